package skar.coffeeshopmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Drawing helpers shared by the menu, the list and the detail screen.
 */
public class SharedFunctions {

	/**
	 * Draws the drawable at its own size into a bitmap whose corners are rounded off with the given
	 * radius in pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Drawable drawable, int pixels) {
		// A drawable without an intrinsic size reports -1, and createBitmap then throws.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(source));

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rectangle matches the bitmap size, so the shader maps pixels one to one; outside the
		// rounded corners the output stays transparent.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), pixels, pixels, paint);
		return output;
	}
}
