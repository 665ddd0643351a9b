package skar.coffeeshopmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as a user would, from the launcher activity on. */
class AppRun {

	static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app downloads nothing and keeps its bundled data.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Starts MainMenu and waits for its update task to end. */
	static MainMenu startMenu() throws InterruptedException {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		settle();
		return menu;
	}

	/** Waits for the background tasks queued so far, then runs what they posted to the UI. */
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this one ends after every task queued before
		// it. A timeout is not reported; the test goes on.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(60, TimeUnit.SECONDS);
		// Runs what those tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a zone in the menu and presses one of its buttons. */
	static void press(MainMenu menu, String zone, int button) {
		Spinner spinner = (Spinner) menu.findViewById(R.id.spinner1);
		for (int i = 0; i < spinner.getCount(); i++) {
			// A zone not in the spinner leaves the selection as it was.
			if (spinner.getItemAtPosition(i).equals(zone)) spinner.setSelection(i);
		}
		// Runs the selection's pending callbacks before the click.
		shadowOf(Looper.getMainLooper()).idle();
		menu.findViewById(button).performClick();
	}

	/** Starts the activity that the other one asked for. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Takes the started intent off the queue, so each started activity can be followed only
		// once.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps a row of the shop list, which opens its detail. */
	static DetalleActivity tapRow(MainActivity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.LstListado);
		// getChildAt counts visible rows, so position works only while the list is not scrolled.
		rows.performItemClick(rows.getChildAt(position), position, position);
		return follow(list, DetalleActivity.class);
	}

	/** Whether the middle of what an ImageView shows has that colour, give or take JPEG's loss. */
	static boolean shows(ImageView view, int rgb) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Checks blue, green and red, ignoring alpha, each within 12. For example, 0xDA7529 passes
		// for 0xE07020, off by 6, 5 and 9.
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 12) return false;
		}
		return true;
	}
}
