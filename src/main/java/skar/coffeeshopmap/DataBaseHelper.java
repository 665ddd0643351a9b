/*
 * Creates and fills the app's SQLite file with two tables: coffeeshops, loaded from the <coffee>
 * elements of an XML Document, and updates, seeded with three rows marked "no data". Without a
 * Document, the first creation parses a bundled asset. A helper given a Document reloads
 * coffeeshops through onUpgrade when an existing database is opened. rellenarDatos clears dom
 * after use, so a fresh database created with a Document is filled once, and onOpen then skips the
 * reload.
 */
package skar.coffeeshopmap;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "coffeeshopsdata.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, which rebuilds
	 * coffeeshops, from the asset when no Document was given.
	 */
	private static final int DATABASE_VERSION = 1;
	public static String TABLE_NAME = "coffeeshops"; 
	public static String TABLE_UPDATE = "updates";
	public static String ID = "_id";
	public static String NAME = "name";
	private static String LOCATION = "location";
	private static String DESCRIPTION = "description";
	private static String ZONE = "zone";
	private static String COORD = "coord";
	private static String WEEDS = "weeds";
	private static String HASHS = "hashs"; 
	private static String WPRICE = "wprice";
	private static String HPRICE = "hprice";
	private static String DAY = "day";
	
	private Document dom;
	private Context ctx;
	
	private static final String DATABASE_COFFEESHOPS_CREATE = "CREATE TABLE "+ TABLE_NAME +" ( "
												+ ID + " INTEGER PRIMARY KEY, "
												+ NAME + " TEXT, "
												+ LOCATION + " TEXT, " 
												+ DESCRIPTION + " TEXT, "
												+ ZONE + " TEXT, " 
												+ COORD + " TEXT, " 
												+ WEEDS + " TEXT, "
												+ HASHS + " TEXT, "
												+ WPRICE + " TEXT, "
												+ HPRICE + " TEXT);";
	private static final String DATABASE_UPDATES_CREATE = "CREATE TABLE "+ TABLE_UPDATE +" ( "
												+ ID + " INTEGER PRIMARY KEY, "
												+ NAME + " TEXT, " 
												+ DAY + " TEXT);";
	
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Keeps the application context rather than the one passed in; it is used here only to
		// open the bundled asset.
		this.ctx = context.getApplicationContext();
		this.dom = null;
	}
	
	public DataBaseHelper(Context context, Document doc){		 
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = context.getApplicationContext();
		this.dom = doc;
	}

	/**
	 * The tables are dropped first, in case an earlier build left them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) { 
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_UPDATE);
		db.execSQL(DATABASE_COFFEESHOPS_CREATE);
		db.execSQL(DATABASE_UPDATES_CREATE);
		rellenarDatos(db);	
		// One ContentValues is reused; each put replaces name and day, so three separate rows are
		// inserted in the order info, publi, imagenes.
		ContentValues cv = new ContentValues();
		cv.put(NAME, "info");
		cv.put(DAY, "no data");
		db.insert(TABLE_UPDATE, null, cv);
		cv.put(NAME, "publi");
		cv.put(DAY, "no data");
		db.insert(TABLE_UPDATE, null, cv);
		cv.put(NAME, "imagenes");
		cv.put(DAY, "no data");
		db.insert(TABLE_UPDATE, null, cv);
	}

	/**
	 * A document handed to an existing database refills its coffeeshops.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// On a new file onCreate runs first and clears dom, so this test is false and the table is
		// not filled a second time.
		if(this.dom != null) onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION + 1);
	}

	/**
	 * Inserts one coffeeshops row per <coffee> element.
	 */
	private void rellenarDatos(SQLiteDatabase db) {
		// If the asset cannot be opened or parsed, the error is only printed and dom stays null,
		// so getDocumentElement below throws NullPointerException.
		if(this.dom==null){
			try{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				AssetManager assetMan = ctx.getAssets();
				InputStream is = assetMan.open("info/prueba.xml");
				dom = builder.parse(is);
				is.close();
			} catch (IOException e) { 
				e.printStackTrace();
	 		} catch (SAXException e) {
	 			e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
			
		NodeList items = this.dom.getDocumentElement().getElementsByTagName("coffee");
		for(int i = 0; i < items.getLength(); i++){
			ContentValues cv = new ContentValues();
			Node item = items.item(i);
			// Child nodes include the whitespace text between elements; their name "#text" matches
			// no tag, so they are skipped like any unknown tag. A repeated tag overwrites the
			// earlier value.
			NodeList datosCoffee = item.getChildNodes();
			for(int j = 0; j < datosCoffee.getLength(); j++){
				Node dato = datosCoffee.item(j);
				String etiqueta = dato.getNodeName();
				
				if(etiqueta.equals("name")){
					// getFirstChild is the element's text node; an empty element such as <name/>
					// has none, so this throws.
					cv.put(NAME, dato.getFirstChild().getNodeValue().trim());
				}else if(etiqueta.equals("location")){	
					cv.put(LOCATION, dato.getFirstChild().getNodeValue().trim());
				}else if(etiqueta.equals("description")){
					cv.put(DESCRIPTION, dato.getFirstChild().getNodeValue().trim());
				}else if(etiqueta.equals("zone")){
					cv.put(ZONE, dato.getFirstChild().getNodeValue().trim());
				}else if(etiqueta.equals("coord")){
					cv.put(COORD, dato.getFirstChild().getNodeValue().trim());
				}else if(etiqueta.equals("weeds")){
					cv.put(WEEDS, dato.getFirstChild().getNodeValue().trim());
				}else if(etiqueta.equals("hashs")){ 
					cv.put(HASHS, dato.getFirstChild().getNodeValue().trim());
				}else if(etiqueta.equals("wprice")){ 
					cv.put(WPRICE, dato.getFirstChild().getNodeValue().trim());
				}else if(etiqueta.equals("hprice")){ 
					cv.put(HPRICE, dato.getFirstChild().getNodeValue().trim());
				}
			}
			// Tags that are missing leave their columns NULL, and SQLite gives the row a new _id.
			db.insert(TABLE_NAME, null, cv);
		}
		// Clearing dom stops onOpen from reloading again, and makes any later onCreate fall back
		// to the asset.
		this.dom = null;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the coffeeshops table is rebuilt, so the dates in the updates table stay.
		db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
		db.execSQL(DATABASE_COFFEESHOPS_CREATE);
		rellenarDatos(db);
	}
}
