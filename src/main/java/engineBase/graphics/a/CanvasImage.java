/*
 * Wraps an Android Bitmap and builds one from a size, an existing bitmap, a stream, an app asset,
 * an int ARGB pixel array, or a tinted copy of another bitmap. loadAsset reads through the
 * Activity stored by setActivity. cropCopy and loadStream also call it, so setActivity has to run
 * before any of the three. Pixel access passes straight to the bitmap. Drawing goes through
 * getRenderer, which binds a Canvas to that same bitmap on first use.
 */
package engineBase.graphics.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.InputStream;

public class CanvasImage {
	/**
	 * Shared by every instance and read by the asset-loading factories.
	 */
	private static Activity activity;
	
	protected Bitmap bitmap;
	CanvasRenderer renderer;
	Canvas canvas;
	
	public static CanvasImage create(int width, int height, boolean hasAlpha) {
		CanvasImage img = new CanvasImage();
		// ARGB_8888 keeps a full alpha byte in four bytes per pixel. RGB_565 has no alpha channel
		// and uses two bytes per pixel.
		img.bitmap = Bitmap.createBitmap(width, height, hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		return img;
	}
	
	public static CanvasImage wrap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		CanvasImage img = new CanvasImage();
		img.bitmap = bitmap;
		return img;
	}
	
	public static CanvasImage tint(Bitmap bitmap, int tintA, int tintR, int tintG, int tintB) {
		if (bitmap == null) {
			return null;
		}
		try {
			// tintA is a percentage, so 50 becomes 50 * 255 / 100 = 127. A negative tintA leaves
			// each pixel's alpha as it was.
			if (tintA >= 0) {
				tintA = tintA * 255 / 100;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			int[] pixels = new int[width * height];
			// Copies the whole bitmap into the array with stride width, so pixel (x, y) sits at y
			// * width + x. The source bitmap itself is not modified.
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int index = y * width + x;
					int pixel = pixels[index];
					// Each channel gets its tint added and is capped at 255. For example, red 200
					// with tintR 100 gives 255.
					int r = ((pixel >> 16) & 0xFF) + tintR;
					r = (r > 255 ? 255 : r);
					int g = ((pixel >> 8) & 0xFF) + tintG;
					g = (g > 255 ? 255 : g);
					int b = (pixel & 0xFF) + tintB;
					b = (b > 255 ? 255 : b);
					int a = pixel;
					if (a != 0 && tintA >= 0) { // non-transparent pixels take the given alpha
						a = tintA << 24;
					}

					pixels[index] = (a & 0xFF000000) + ((r << 16) & 0xFF0000) + ((g << 8) & 0xFF00) + (b & 0xFF);
				}
			}
			// The result is a new ARGB_8888 bitmap. Any exception on the way makes the method
			// return null.
			return CanvasImage.fromPixels(pixels, width, height);
		} catch (Exception e) {
		e.printStackTrace();
		}
		return null;
	}
	
	public static CanvasImage cropCopy(CanvasImage src, int crop_x, int crop_y,
			int crop_w, int crop_h, int type) {
		CanvasImage img = new CanvasImage();
		try {
			activity.getAssets();
			img.bitmap = Bitmap.createBitmap(src.bitmap, crop_x, crop_y, crop_w, crop_h);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure the image is still returned, but with a null bitmap, so getWidth and
		// getHeight report 0.
		return img;
	}
	
	public static CanvasImage loadStream(InputStream stream) {
		CanvasImage img = new CanvasImage();
		try {
			activity.getAssets();
			img.bitmap = BitmapFactory.decodeStream(stream);
			// The stream is closed here, so the caller must not reuse it. If decoding throws, the
			// close is skipped.
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}
	
	public static CanvasImage loadAsset(String name) {
		CanvasImage img = new CanvasImage();
		try {
			// If setActivity was never called, the resulting exception is caught and, as in
			// cropCopy, the bitmap stays null.
			InputStream stream = activity.getAssets().open(name);
			img.bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}
	
	public static CanvasImage fromPixels(int[] pixels, int w, int h) {
		try {
			CanvasImage img = new CanvasImage();
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			img.bitmap = bitmap;
			return img;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null rather than an empty image, for example when the size is not positive or
		// the array is shorter than w * h.
		return null;
	}
	
	/**
	 * Unlike fromPixels, any exception from createBitmap or setPixels reaches the caller.
	 */
	public static CanvasImage fromPixelsUnchecked(int[] pixels, int w, int h, boolean alpha) {
		CanvasImage img = new CanvasImage();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		img.bitmap = bitmap;
		return img;
	}
	
	public static void setActivity(Activity activity2) {
		activity = activity2;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(pixels, offset, scanlength, x, y, width, height);
	}
	
	/** Writes pixels into the bitmap; only a mutable (createBlank) bitmap takes them. */
	public void setPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.setPixels(pixels, offset, scanlength, x, y, width, height);
	}
	
	/**
	 * Creates the Canvas and CanvasRenderer once and returns the same renderer afterwards.
	 * Canvas.setBitmap needs a mutable bitmap, such as the one create makes.
	 */
	public CanvasRenderer getRenderer() {
		if (renderer == null) {
			if (canvas == null) {
				canvas = new Canvas();
				canvas.setBitmap(bitmap);
			}
			renderer = new CanvasRenderer(canvas);
		}
		return renderer;
	}
	
	public int getWidth() {
		return (bitmap != null ? bitmap.getWidth() : 0);
	}
	
	public int getHeight() {
		return (bitmap != null ? bitmap.getHeight() : 0);
	}
	
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
