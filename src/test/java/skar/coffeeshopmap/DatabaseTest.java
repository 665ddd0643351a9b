/*
 * Checks DBAdapter against the database the app builds on its first start: shop rows loaded from
 * the bundled XML, lookups by zone, location and id, whole-row updates, and the updates table of
 * per-section dates. Each test starts MainMenu with no network, so nothing is downloaded, then
 * opens its own adapter on that same database.
 */
package skar.coffeeshopmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private MainMenu menu;
	private DBAdapter db;

	@Before
	public void setUp() throws Exception {
		AppRun.offline();
		menu = AppRun.startMenu();
		// open() returns the adapter itself, so construction and opening chain.
		db = new DBAdapter(menu).open();
	}

	@Test
	public void firstStartFillsTheShopsFromTheBundledXml() {
		assertEquals(5, db.GetCoffees().size());
		assertEquals(2, db.GetCoffeesZ("Harbour").size());
		assertEquals(0, db.GetCoffeesZ("Nowhere").size());

		Coffeeshop kind = db.GetCoffee("Harbour Lane 12");
		assertEquals("Kind and Co", kind.getName());
		assertEquals("Harbour", kind.getZone());
		assertEquals("4.9021,52.3790", kind.getCoord());
		assertEquals("[Haze, Skunk, Kush]", kind.getWeeds().toString());
		assertEquals("[Maroc, Nepal]", kind.getHashs().toString());
		assertEquals("7-10", kind.getHprice());
		assertEquals("Kind and Co", db.GetCoffee(kind.getID()).getName());
		// An unknown location gives a Coffeeshop with id 0, not null.
		assertEquals(0, db.GetCoffee("Nowhere 1").getID());
		assertEquals("Tom's Corner", db.GetCoffeesZ("Centrum").get(0).getName());

		Cursor cursor = db.getCursor();
		assertEquals(5, cursor.getCount());
		assertEquals(10, cursor.getColumnCount());
		cursor.close();

		// updateTodo returns true when a row with that id was changed. No row has id 999, so that
		// call returns false.
		assertTrue(db.updateTodo(kind.getID(), "Kind", "Harbour Lane 14", "New", "Harbour", "4.9,52.3", "Haze", "Ice", "9", "8"));
		assertEquals("Harbour Lane 14", db.GetCoffee(kind.getID()).getLocation());
		assertFalse(db.updateTodo(999, "None", "", "", "", "", "", "", "", ""));
	}

	@Test
	public void updatesTableStartsWithNoDataAndKeepsTheDates() {
		Cursor updates = db.getUpdates();
		assertEquals(3, updates.getCount());
		updates.moveToFirst();
		assertEquals("info", updates.getString(1));
		assertEquals("no data", updates.getString(2));
		updates.moveToLast();
		assertEquals("imagenes", updates.getString(1));
		updates.close();
		// While every section reads "no data", checkUpdatesDB reports true. Once info has a date,
		// it reports false.
		assertTrue(db.checkUpdatesDB());

		assertTrue(db.updateControl("info", "2026-11-20"));
		// updateControl returns false for a section name that has no row.
		assertFalse(db.updateControl("nothing", "2026-11-20"));
		assertFalse(db.checkUpdatesDB());

		// with a single row left, the dates are checked again whatever it says
		SQLiteDatabase file = SQLiteDatabase.openDatabase(menu.getDatabasePath("coffeeshopsdata.db").getPath(), null, 0);
		// Deletes every row but info straight in the SQLite file behind the adapter, bypassing
		// DBAdapter.
		file.delete("updates", "name <> ?", new String[] {"info"});
		file.close();
		assertTrue(db.checkUpdatesDB());
	}
}
