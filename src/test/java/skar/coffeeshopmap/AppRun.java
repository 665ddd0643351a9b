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
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(60, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a zone in the menu and presses one of its buttons. */
	static Intent press(MainMenu menu, String zone, int button) {
		Spinner spinner = (Spinner) menu.findViewById(R.id.spinner1);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(zone)) spinner.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Starts the activity that the other one asked for. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The colour at the middle of what an ImageView shows. */
	static int colour(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
	}
}
