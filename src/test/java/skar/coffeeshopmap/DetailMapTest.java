/*
 * Drives the detail and map screens from the main menu, offline, as a user would. It checks the
 * detail's text, photo, expandable groups and single centred marker, the photo popup, the fallback
 * picture for a shop with no photo, the link to the shop's page, and the map screen's markers,
 * whose info window opens the detail. Map state is read back from the GoogleMap that each
 * SupportMapFragment records into.
 */
package skar.coffeeshopmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailMapTest {
	private MainMenu menu;

	@Before
	public void setUp() throws Exception {
		AppRun.offline();
		menu = AppRun.startMenu();
	}

	/** Opens the list of all zones and taps its row for "Kind and Co". */
	private DetalleActivity openKindAndCo() {
		AppRun.press(menu, "All zones", R.id.btnShowList);
		// Row 2 of the name-sorted all-zones list, so adding or renaming shops shifts which shop
		// this opens.
		return AppRun.tapRow(AppRun.follow(menu, MainActivity.class), 2);
	}

	private static GoogleMap map(FragmentActivity activity, int id) {
		// getMap returns the fragment's one GoogleMap, so repeated calls see the same markers and
		// camera.
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	private static String text(DetalleActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheShopItsGroupsAndItsMarker() {
		DetalleActivity detail = openKindAndCo();
		// The detail shows the name with an ampersand, while the marker title keeps the stored
		// spelling with "and".
		assertEquals("Kind & Co", text(detail, R.id.txtNombre));
		assertEquals("Harbour Lane 12", text(detail, R.id.txtCalle));
		assertTrue(AppRun.shows((ImageView) detail.findViewById(R.id.imageView1), 0xE07020));

		ExpandableListAdapter groups = ((ExpandableListView) detail.findViewById(R.id.expListView)).getExpandableListAdapter();
		// The three groups are description, weeds and hash, and the price ranges are part of the
		// weed and hash titles.
		assertEquals(3, groups.getGroupCount());
		assertEquals("Description", groups.getGroup(0));
		assertEquals("Quiet place by the water.", groups.getChild(0, 0));
		assertEquals("Weed - 8-12", groups.getGroup(1));
		assertEquals(3, groups.getChildrenCount(1));
		assertEquals("Kush", groups.getChild(1, 2));
		assertEquals("Hash - 7-10", groups.getGroup(2));
		assertEquals(2, groups.getChildrenCount(2));
		assertEquals("Nepal", groups.getChild(2, 1));

		GoogleMap map = map(detail, R.id.mapDetalle);
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals("Kind and Co", marker.getTitle());
		// The stored coordinate is "longitude,latitude", so "4.9021,52.3790" gives latitude
		// 52.3790 and longitude 4.9021.
		assertEquals(52.3790, marker.getPosition().latitude, 1e-9);
		assertEquals(4.9021, marker.getPosition().longitude, 1e-9);
		assertEquals(52.3790, map.getCamera().target.latitude, 1e-9);
		assertEquals(4.9021, map.getCamera().target.longitude, 1e-9);
		// The camera is centred on the shop at zoom 13.
		assertEquals(13f, map.getCamera().zoom, 0f);
	}

	@Test
	public void touchOnThePhotoOpensThePopupAndATapClosesIt() {
		DetalleActivity detail = openKindAndCo();
		// A lone ACTION_DOWN at (10,10), with no UP after it, is enough to open the popup.
		detail.findViewById(R.id.imageView1).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ImageView large = (ImageView) popup.getContentView().findViewById(R.id.fotogrande);
		assertTrue(AppRun.shows(large, 0xE07020));
		// Clicking the large image dismisses the popup.
		large.performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void aShopWithoutAPhotoShowsGato2AlsoInThePopup() throws Exception {
		DBAdapter db = new DBAdapter(menu).open();
		// Renames one shop to "Zero" with the short location "Dam" and blanks its text fields, so
		// no photo matches it and it sorts last, at row 4.
		db.updateTodo(db.GetCoffee("Dock Street 7").getID(), "Zero", "Dam", "", "Harbour", "4.9,52.3", "", "", "", "");
		db.close();
		AppRun.press(menu, "All zones", R.id.btnShowList);
		DetalleActivity detail = AppRun.tapRow(AppRun.follow(menu, MainActivity.class), 4);
		ImageView photo = (ImageView) detail.findViewById(R.id.imageView1);
		// The fallback picture is expected in the thumbnail and again in the popup's large image.
		assertTrue(AppRun.shows(photo, 0x6D4C41));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(AppRun.shows((ImageView) popup.getContentView().findViewById(R.id.fotogrande), 0x6D4C41));
	}

	@Test
	public void moreInfoOpensTheShopsPage() {
		DetalleActivity detail = openKindAndCo();
		// Tapping the info text starts an ACTION_VIEW intent for the shop's own page.
		detail.findViewById(R.id.txtInfo).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.cafeguide.example/coffeeshops/harbour/kindandco/index.html", page.getDataString());
	}

	@Test
	public void mapMarksTheZonesShopsAndAnInfoWindowOpensTheDetail() {
		AppRun.press(menu, "All zones", R.id.btnShowMap);
		// "All zones" puts one marker on the map for each of the five shops.
		assertEquals(5, map(AppRun.follow(menu, Mapa.class), R.id.map).getMarkers().size());

		AppRun.press(menu, "Centrum", R.id.btnShowMap);
		Mapa mapa = AppRun.follow(menu, Mapa.class);
		List<Marker> markers = map(mapa, R.id.map).getMarkers();
		assertEquals(2, markers.size());
		// Markers keep the order in which the map screen added them, so index 1 is the second
		// Centrum shop.
		Marker leaf = markers.get(1);
		assertEquals("Green Leaf", leaf.getTitle());
		assertEquals("Canal Street 4", leaf.getSnippet());
		assertEquals(52.3702, leaf.getPosition().latitude, 1e-9);
		assertEquals(4.8890, leaf.getPosition().longitude, 1e-9);
		// The icon is recorded as a drawable resource id, which lets the test compare it directly.
		assertEquals(R.drawable.gato2_ic, leaf.getIcon().resourceId);

		// Calls the listener that Mapa registered, which starts the detail for this marker.
		map(mapa, R.id.map).clickInfoWindow(leaf);
		DetalleActivity detail = AppRun.follow(mapa, DetalleActivity.class);
		assertEquals("Green Leaf", text(detail, R.id.txtNombre));
		// the photo by name and the first four letters of the location
		assertTrue(AppRun.shows((ImageView) detail.findViewById(R.id.imageView1), 0x20A040));
	}
}
