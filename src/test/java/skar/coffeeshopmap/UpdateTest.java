/*
 * Checks the start-up update against a SiteServer serving stubs/site, set as proxy before each
 * test and stopped after it. A first online start fetches control.txt, then the shop XML and
 * banner files, dates the info and publi sections, and the new data reaches the detail screen. A
 * second start fetches only control.txt and changes nothing. Offline, nothing is fetched and every
 * section stays at "no data".
 */
package skar.coffeeshopmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {
	private SiteServer site;

	@Before
	public void setUp() throws Exception {
		site = new SiteServer(new File("stubs/site"));
		site.useAsProxy();
	}

	@After
	public void tearDown() {
		site.stop();
	}

	/**
	 * Joins each updates row as "name;value", in cursor order, separated by spaces.
	 */
	private static String updates(DBAdapter db) {
		StringBuilder days = new StringBuilder();
		Cursor c = db.getUpdates();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			days.append(c.getString(1)).append(';').append(c.getString(2)).append(' ');
		}
		c.close();
		return days.toString().trim();
	}

	private static String[] banners(MainMenu menu) {
		// File.list returns null for a missing directory, which Arrays.sort rejects. The offline
		// test's length 0 therefore shows that the directory exists even when nothing was
		// downloaded.
		String[] files = new File(menu.getFilesDir(), "coffeeshopmap/publi").list();
		Arrays.sort(files);
		return files;
	}

	@Test
	public void firstStartTakesTheSitesDataAndASecondFetchesNothingMore() throws Exception {
		MainMenu menu = AppRun.startMenu();
		// served lists paths in fetch order, with the control file first.
		assertEquals("[control.txt, info/prueba.xml, publi/links.txt, publi/publi1.png, publi/publi2.png]",
				site.served.toString());
		assertEquals("[links.txt, publi1.png, publi2.png]", Arrays.toString(banners(menu)));
		DBAdapter db = new DBAdapter(menu).open();
		assertEquals(5, db.GetCoffees().size());
		// The downloaded XML changed this price, while the offline test still sees the bundled
		// 8-12.
		assertEquals("9-13", db.GetCoffee("Harbour Lane 12").getWprice());
		// imagenes keeps "no data" because no image section was fetched.
		assertEquals("info;2026-11-20 publi;2026-11-20 imagenes;no data", updates(db));
		db.close();

		AppRun.press(menu, "All zones", R.id.btnShowList);
		MainActivity list = AppRun.follow(menu, MainActivity.class);
		ImageView banner = (ImageView) list.findViewById(R.id.imageView1);
		assertTrue(AppRun.shows(banner, 0x20C0C0) || AppRun.shows(banner, 0xD020A0));
		DetalleActivity detail = AppRun.tapRow(list, 2);
		ExpandableListView groups = (ExpandableListView) detail.findViewById(R.id.expListView);
		assertEquals("Weed - 9-13", groups.getExpandableListAdapter().getGroup(1));

		// Cleared so that the second start's fetches are seen alone.
		site.served.clear();
		menu = AppRun.startMenu();
		assertEquals("[control.txt]", site.served.toString());
		db = new DBAdapter(menu).open();
		assertEquals(5, db.GetCoffees().size());
		assertEquals("9-13", db.GetCoffee("Harbour Lane 12").getWprice());
		assertEquals("info;2026-11-20 publi;2026-11-20 imagenes;no data", updates(db));
		db.close();
	}

	@Test
	public void offlineStartDownloadsNothing() throws Exception {
		// Offline has to be set before startMenu, because the update runs as the menu starts.
		AppRun.offline();
		MainMenu menu = AppRun.startMenu();
		assertEquals("[]", site.served.toString());
		assertEquals(0, banners(menu).length);
		DBAdapter db = new DBAdapter(menu).open();
		assertEquals("8-12", db.GetCoffee("Harbour Lane 12").getWprice());
		assertEquals("info;no data publi;no data imagenes;no data", updates(db));
		db.close();
	}
}
