/*
 * Wraps the app's SQLite database. open, with or without an XML Document, creates a DataBaseHelper
 * and a writable database, and close releases both, so each query method needs open to have run
 * first. The read methods query the coffeeshops table and rebuild Coffeeshop objects column by
 * column through the setters, which split the stored weeds and hashs text into lists. The updates
 * table holds one dated row per named resource; checkUpdatesDB reads it to decide whether a
 * refresh is due, and updateControl records a new date.
 */
package skar.coffeeshopmap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class DBAdapter {
	/**
	 * These column names must match the literals DataBaseHelper uses in its CREATE TABLE
	 * statements.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_ZONE = "zone";
	public static final String KEY_COORD = "coord";
	public static final String KEY_WEEDS = "weeds";
	public static final String KEY_HASHS = "hashs";
	public static final String KEY_WPRICE = "wprice";
	public static final String KEY_HPRICE = "hprice";
	public static final String KEY_DAY = "day";
	
	private static final String DATABASE_TABLE = "coffeeshops";
	private static final String DATABASE_UPDATE = "updates";
	private SQLiteDatabase database;
	private DataBaseHelper dbHelper;
	private Context contexto;
	
	/**
	 * The fragment must be attached when this runs, since its activity becomes the context kept
	 * for open.
	 */
	public DBAdapter(Fragment context) {
	    this.contexto = context.getActivity();
	}
	
	public DBAdapter(Context context) {
	    this.contexto = context;
	}
	
	/**
	 * Builds a helper without a document, so a database created for the first time is filled from
	 * the bundled asset, and an existing one is left as it is.
	 */
	public DBAdapter open() throws SQLException {
		dbHelper = new DataBaseHelper(contexto);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Passing a Document lets DataBaseHelper fill the coffeeshops from that document instead of the
	 * bundled asset, or refill them when the database already exists.
	 */
	public DBAdapter open(Document doc) throws SQLException {
		dbHelper = new DataBaseHelper(contexto, doc);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Only valid after open, because both fields stay null until then.
	 */
	public void close() {
		dbHelper.close();
		database.close();
	}

	public boolean checkUpdatesDB() {
		Cursor cur = database.rawQuery("SELECT name, day FROM updates", null);
		// True if there is exactly one row, or the first row still has no date
		boolean mustUpd = false;
		if ((cur != null)){
			cur.moveToFirst();
			// With the three rows onCreate inserts (info, publi, imagenes), the count test fails,
			// so the answer rests on the first row returned: true while its day is "no data", and
			// false once updateControl has stored a date for it.
			if(cur.getCount()==1){
				mustUpd = true;
			}else if(cur.getString(1).equals("no data")){
				mustUpd = true;
			}
		}else{
			mustUpd = true;
		}
		cur.close();
		return mustUpd;
	}
	
	/**
	 * rowId is joined into the WHERE text. The result is true when at least one row changed and
	 * false for an unknown id.
	 */
	public boolean updateTodo(long rowId, String name, String location, String description, String zone, String coord, String weeds, String hashs, String wprice, String hprice){
		ContentValues updateValues = createContentValues(name, location, description, zone, coord, weeds, hashs, wprice, hprice);
		return database.update(DATABASE_TABLE, updateValues, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Changes only the day of the updates row with this name. It returns false when no row has
	 * that name, because nothing is inserted.
	 */
	public boolean updateControl(String name, String update){
		ContentValues updateValues = createContentValues(update);
		return database.update(DATABASE_UPDATE, updateValues, KEY_NAME + "= ?", new String[] { String.valueOf(name) }) > 0;
	}
	
	/**
	 * Returns every row; an empty table gives an empty list, not null.
	 */
	public ArrayList<Coffeeshop> GetCoffees(){
		ArrayList<Coffeeshop> listaCoffees = new  ArrayList<Coffeeshop>();
		Cursor c = database.query(DATABASE_TABLE, new String[] { KEY_ROWID,KEY_NAME,KEY_LOCATION,KEY_DESCRIPTION,KEY_ZONE,KEY_COORD,KEY_WEEDS, KEY_HASHS, KEY_WPRICE, KEY_HPRICE }, null, null, null, null, null);
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
			Coffeeshop coffee = new Coffeeshop();
			coffee.setID(c.getInt(0));
			coffee.setName(c.getString(1));
			coffee.setLocation(c.getString(2));
			coffee.setDescription(c.getString(3));
			coffee.setZone(c.getString(4));
			coffee.setCoord(c.getString(5));
			coffee.setWeeds(c.getString(6));
			coffee.setHashs(c.getString(7));
			coffee.setWprice(c.getString(8));
			coffee.setHprice(c.getString(9));
			listaCoffees.add(coffee);
		}	
		c.close();
		return listaCoffees;
	}
	
	/**
	 * The zone must match exactly; String.valueOf turns a null zone into the text "null", so no
	 * real zone matches it.
	 */
	public ArrayList<Coffeeshop> GetCoffeesZ(String zona){
		ArrayList<Coffeeshop> listaCoffees = new  ArrayList<Coffeeshop>();
		Cursor c = database.query(DATABASE_TABLE, new String[] { KEY_ROWID,KEY_NAME,KEY_LOCATION,KEY_DESCRIPTION,KEY_ZONE,KEY_COORD,KEY_WEEDS, KEY_HASHS,  KEY_WPRICE, KEY_HPRICE }, KEY_ZONE + " = ?", new String[] { String.valueOf(zona) }, null, null, null);
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
			Coffeeshop coffee = new Coffeeshop();
			coffee.setID(c.getInt(0));
			coffee.setName(c.getString(1));
			coffee.setLocation(c.getString(2));
			coffee.setDescription(c.getString(3));
			coffee.setZone(c.getString(4));
			coffee.setCoord(c.getString(5));
			coffee.setWeeds(c.getString(6));
			coffee.setHashs(c.getString(7));
			coffee.setWprice(c.getString(8));
			coffee.setHprice(c.getString(9));
			listaCoffees.add(coffee);
		}	
		c.close();
		return listaCoffees;
	}
	
	/**
	 * _id is the primary key, so at most one row matches. With no match, the blank Coffeeshop from
	 * the no-argument constructor is returned, with ID 0 and empty strings.
	 */
	public Coffeeshop GetCoffee(int idCoffee){
		Coffeeshop coffee = new Coffeeshop();
		Cursor c = database.query(DATABASE_TABLE, new String[] { KEY_ROWID,KEY_NAME,KEY_LOCATION,KEY_DESCRIPTION,KEY_ZONE,KEY_COORD,KEY_WEEDS, KEY_HASHS,  KEY_WPRICE, KEY_HPRICE }, KEY_ROWID + " = " + idCoffee, null, null, null, null);
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
			coffee = new Coffeeshop();
			coffee.setID(c.getInt(0));
			coffee.setName(c.getString(1));
			coffee.setLocation(c.getString(2));
			coffee.setDescription(c.getString(3));
			coffee.setZone(c.getString(4));
			coffee.setCoord(c.getString(5));
			coffee.setWeeds(c.getString(6));
			coffee.setHashs(c.getString(7));
			coffee.setWprice(c.getString(8));
			coffee.setHprice(c.getString(9));
		}	
		c.close();
		return coffee;
	}
	
	/**
	 * The caller owns this cursor and must close it; it has the same ten columns, in the same
	 * order, as the GetCoffees query.
	 */
	public Cursor getCursor(){ 
		return database.query(DATABASE_TABLE, new String[] { KEY_ROWID,KEY_NAME,KEY_LOCATION,KEY_DESCRIPTION,KEY_ZONE,KEY_COORD,KEY_WEEDS, KEY_HASHS, KEY_WPRICE, KEY_HPRICE }, null, null, null, null, null);
	}
	
	public Cursor getUpdates(){ 
		return database.query(DATABASE_UPDATE, new String[] { KEY_ROWID,KEY_NAME,KEY_DAY }, null, null, null, null, null);
	}

	/**
	 * The row id is not included, so updateTodo never changes _id.
	 */
	private ContentValues createContentValues(String name,
			String location, String description, String zone, String coord, String weeds, String hashs, String wprice, String hprice) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_LOCATION, location);
		values.put(KEY_DESCRIPTION, description);
		values.put(KEY_ZONE, zone);
		values.put(KEY_COORD, coord);
		values.put(KEY_WEEDS, weeds);
		values.put(KEY_HASHS, hashs);
		values.put(KEY_WPRICE, wprice);
		values.put(KEY_HPRICE, hprice);
		return values;
	}
	
	/**
	 * Only day is put, so updateControl leaves the name column untouched.
	 */
	private ContentValues createContentValues(String date) {
		ContentValues values = new ContentValues();
		values.put(KEY_DAY, date);
		return values;
	}
	
	/**
	 * The location must match exactly; if several shops share it, the last row read is returned,
	 * and a blank Coffeeshop if none does.
	 */
	public Coffeeshop GetCoffee(String loc){
		Coffeeshop coffee = new Coffeeshop();
		Cursor c = database.query(DATABASE_TABLE, new String[] { KEY_ROWID,KEY_NAME,KEY_LOCATION,KEY_DESCRIPTION,KEY_ZONE,KEY_COORD,KEY_WEEDS, KEY_HASHS,  KEY_WPRICE, KEY_HPRICE }, KEY_LOCATION + " = ?", new String[] { String.valueOf(loc) }, null, null, null);
		for(c.moveToFirst();!c.isAfterLast();c.moveToNext()){
			coffee = new Coffeeshop();
			coffee.setID(c.getInt(0));
			coffee.setName(c.getString(1));
			coffee.setLocation(c.getString(2));
			coffee.setDescription(c.getString(3));
			coffee.setZone(c.getString(4));
			coffee.setCoord(c.getString(5));
			coffee.setWeeds(c.getString(6));
			coffee.setHashs(c.getString(7));
			coffee.setWprice(c.getString(8));
			coffee.setHprice(c.getString(9));
		}	
		c.close();
		return coffee;
	}
}
