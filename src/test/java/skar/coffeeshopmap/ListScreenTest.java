/*
 * Exercises the list screen reached through the menu's list button, offline. It covers name-sorted
 * rows with address, zone and thumbnail, zone filtering, and recreation of the screen. It also
 * covers the banner, taken from bundled resources or from files in coffeeshopmap/publi, and the
 * options menu. Banner tests copy files from stubs/site/publi before opening the list, as a
 * download would have left them.
 */
package skar.coffeeshopmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListScreenTest {
	private MainMenu menu;

	@Before
	public void setUp() throws Exception {
		AppRun.offline();
		menu = AppRun.startMenu();
	}

	private MainActivity openList(String zone) {
		AppRun.press(menu, zone, R.id.btnShowList);
		return AppRun.follow(menu, MainActivity.class);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheZoneSortedWithThumbnails() throws Exception {
		DBAdapter db = new DBAdapter(menu).open();
		Coffeeshop sunset = db.GetCoffee("Dock Street 7");
		// Makes one Harbour shop "Zero" with a short location, so it sorts last and has no photo.
		db.updateTodo(sunset.getID(), "Zero", "Dam", "", "Harbour", "4.9,52.3", "", "", "", "");
		db.close();

		ListView list = (ListView) openList("All zones").findViewById(R.id.LstListado);
		assertEquals(5, list.getCount());
		// Expected order is alphabetical by shown name.
		String[] names = {"Blue Moon", "Green Leaf", "Kind & Co", "Tom's Corner", "Zero"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(list.getChildAt(i), R.id.nombre));
		}
		View kind = list.getChildAt(2);
		assertEquals("Harbour Lane 12", text(kind, R.id.direccion));
		assertEquals("Harbour", text(kind, R.id.zona));
		assertTrue(AppRun.shows((ImageView) kind.findViewById(R.id.foto), 0xE07020));
		// by name and the first four letters of the location, and else gato2, a short location too
		assertTrue(AppRun.shows((ImageView) list.getChildAt(1).findViewById(R.id.foto), 0x20A040));
		assertTrue(AppRun.shows((ImageView) list.getChildAt(4).findViewById(R.id.foto), 0x6D4C41));

		// The renamed shop keeps zone Harbour, so the Harbour filter still shows it, after the
		// ampersand-named shop.
		list = (ListView) openList("Harbour").findViewById(R.id.LstListado);
		assertEquals(2, list.getCount());
		assertEquals("Kind & Co", text(list.getChildAt(0), R.id.nombre));
		assertEquals("Zero", text(list.getChildAt(1), R.id.nombre));
	}

	@Test
	public void bannerComesFromTheBundleWhenNothingWasDownloaded() {
		ImageView banner = (ImageView) openList("All zones").findViewById(R.id.imageView1);
		// With nothing downloaded, the banner is the bundled image.
		assertTrue(AppRun.shows(banner, 0xF0D020));
	}

	@Test
	public void downloadedBannerOpensItsLink() throws Exception {
		File publi = new File(menu.getFilesDir(), "coffeeshopmap/publi");
		for (String name : new String[] {"links.txt", "publi1.png", "publi2.png"}) {
			// Files.copy throws if the target directory is missing, so this relies on the menu's
			// start having created coffeeshopmap/publi.
			Files.copy(new File("stubs/site/publi", name).toPath(), new File(publi, name).toPath());
		}
		MainActivity activity = openList("All zones");
		ImageView banner = (ImageView) activity.findViewById(R.id.imageView1);
		// Either downloaded banner may be shown. The test remembers which one it is and expects
		// the matching link.
		boolean first = AppRun.shows(banner, 0x20C0C0);
		assertTrue(first || AppRun.shows(banner, 0xD020A0));

		banner.performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The first banner links to the site's main page and the second to a shop's page.
		assertEquals(first ? "http://www.cafeguide.example/coffeeshops/index.html"
				: "http://www.cafeguide.example/coffeeshops/harbour/kindandco/index.html", link.getDataString());
	}

	@Test
	public void downloadedLinksWithoutBannersLeaveTheBannerEmpty() throws Exception {
		File publi = new File(menu.getFilesDir(), "coffeeshopmap/publi");
		Files.copy(new File("stubs/site/publi/links.txt").toPath(), new File(publi, "links.txt").toPath());
		ImageView banner = (ImageView) openList("All zones").findViewById(R.id.imageView1);
		// Links without their images leave the banner with no drawable at all, rather than falling
		// back to the bundled one.
		assertNull(banner.getDrawable());
	}

	@Test
	public void recreatingTheListScreenKeepsOneList() {
		AppRun.press(menu, "Harbour", R.id.btnShowList);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.FrgContainer);
		assertEquals(1, container.getChildCount());
		// The rebuilt list keeps the Harbour filter from the intent, so it has two rows.
		assertEquals(2, ((ListView) container.findViewById(R.id.LstListado)).getCount());
	}

	@Test
	public void menuOpensMapAboutAndWeb() {
		MainActivity activity = openList("Harbour");
		shadowOf(activity).clickMenuItem(R.id.vermapa);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Mapa.class.getName(), map.getComponent().getClassName());
		// The map item passes the list's current zone on under "filtro".
		assertEquals("Harbour", map.getStringExtra("filtro"));

		shadowOf(activity).clickMenuItem(R.id.action_info);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("About", shadowOf(about).getTitle());

		shadowOf(activity).clickMenuItem(R.id.action_web);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.cafeguide.example/coffeeshops/index.html", web.getDataString());
	}

	@Test
	public void checkIfInAssetsLooksInImagenes() {
		ListView list = (ListView) openList("All zones").findViewById(R.id.LstListado);
		CoffeeAdapter adapter = (CoffeeAdapter) list.getAdapter();
		// Names are looked up under imagenes in the assets, and the _mini thumbnail name is not
		// there.
		assertTrue(adapter.checkIfInAssets("kindandcop.jpg"));
		assertFalse(adapter.checkIfInAssets("kindandcop_mini.jpg"));
	}
}
