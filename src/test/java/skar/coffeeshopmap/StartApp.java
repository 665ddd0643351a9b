package skar.coffeeshopmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import site.SiteServer;

/**
 * Starts the app: MainMenu under Robolectric, updated from the site stand-in, and saves its screen
 * as a PNG under target/. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Serves the files under stubs/site; served lists the paths the app fetched.
		SiteServer site = new SiteServer(new File("stubs/site"));
		site.useAsProxy();
		try {
			MainMenu menu = AppRun.startMenu();
			View screen = menu.getWindow().getDecorView();
			// The decor view has its size once setup has laid it out; a zero size would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/mainmenu.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Fetched from the site: " + site.served);
			System.out.println("Screen saved to " + png.getAbsolutePath());
		} finally {
			// Stopped even when the run fails, so the site does not outlive it.
			site.stop();
		}
	}
}
