/*
 * Checks the main menu offline: its zone spinner has four entries with "All zones" first, and each
 * button starts its screen, the list or the map, with the chosen zone in the "filtro" extra.
 */
package skar.coffeeshopmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		AppRun.offline();
	}

	@Test
	public void menuListsZonesAndSendsTheChosenOne() throws Exception {
		MainMenu menu = AppRun.startMenu();
		Spinner spinner = (Spinner) menu.findViewById(R.id.spinner1);
		assertEquals(4, spinner.getCount());
		assertEquals("All zones", spinner.getItemAtPosition(0));
		assertEquals("Harbour", spinner.getItemAtPosition(2));

		AppRun.press(menu, "All zones", R.id.btnShowList);
		// getNextStartedActivity takes the intent off the queue, so the map press below is read on
		// its own.
		Intent list = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("All zones", list.getStringExtra("filtro"));

		AppRun.press(menu, "Harbour", R.id.btnShowMap);
		Intent map = shadowOf(menu).getNextStartedActivity();
		assertEquals(Mapa.class.getName(), map.getComponent().getClassName());
		assertEquals("Harbour", map.getStringExtra("filtro"));
	}
}
