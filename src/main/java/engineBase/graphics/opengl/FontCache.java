/*
 * Measures text with a Paint and caches GlTexture images of strings, keyed first by the string and
 * then by the RGB color. The Paint starts as GlRenderer.sharedPaint, so the line height and every
 * measurement follow that shared object's text size; setPaint recomputes the line height.
 * getTexture builds textures on demand. Depending on GlRenderer.textMode, it destroys the whole
 * cache once it passes a limit.
 */
package engineBase.graphics.opengl;

import android.graphics.Paint;

import java.util.Enumeration;
import java.util.Hashtable;

public class FontCache {
	static public final int FLAG_C = 30;
	static public final byte FLAG_B = 20;
	static public final byte FLAG_A = 16;

	static public byte flagE = 0;
	static public byte flagD = 0;
	static public byte flagF = 0;

	int textSize;

	int lineHeight;

	Paint paint;
	
	private Hashtable cache = new Hashtable();
	
	public FontCache(int sizePixels) {
		this.textSize = sizePixels;
		paint = GlRenderer.sharedPaint;
		android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full line. For example, ascent -14.8
		// and descent 3.9 give ceil(18.7) = 19.
		lineHeight = (int)Math.ceil(metrics.descent - metrics.ascent);
	}
	
	public static FontCache create(int i, int j, int textSize) {
		return new FontCache(textSize);
	}
	
	public int getLineHeight() {
		return lineHeight;
	}
	
	public int measure(char c) {
		return (int)paint.measureText("" + c);
	}
	
	public int measure(String str) {
		return (int)paint.measureText(str);
	}
	
	public int measure(String str, int start, int end) {
		// The third argument counts from start. measure(s, 2, 3) measures the characters at
		// indices 2 to 4.
		return (int)paint.measureText(str, start, start + end);
	}
	
	public int measure(char[] characters, int start, int length) {
		return (int)paint.measureText(characters, start, length);
	}

	public GlTexture getTexture(String str, int color) {
		GlTexture tex = null;
		int size = 0;
		boolean needsClear = false;

		Hashtable textHash = (Hashtable) cache.get(str);
		// The size check and any clearing run only when the string is not cached yet.
		if (textHash == null) {
			// In this mode every string and color texture counts toward the 3000 limit. GlRenderer
			// draws text here one character at a time, so the entries are single characters in
			// various colors.
			if (GlRenderer.textMode == GlRenderer.MODE_NONE) {
				Enumeration enuTexts = cache.elements();
				size = 0;
				Hashtable colorTable;
				while (enuTexts.hasMoreElements()) {
					colorTable = (Hashtable) enuTexts.nextElement();
					size = size + colorTable.size();
				}
				if (size >= 3000) {
					needsClear = true;
				}
			} else if (GlRenderer.textMode == GlRenderer.MODE_LOW) {
				// Here only distinct strings count toward the 1000 limit. MODE_MID and MODE_HIGH
				// never clear.
				size = cache.size();
				if (size >= 1000) {
					needsClear = true;
				}
			}

			if (needsClear) {
				// Every texture is destroyed before the tables are dropped, so textures returned
				// earlier must not be drawn afterwards.
				Enumeration enuTexts = cache.elements();
				Hashtable colorTable;
				while (enuTexts.hasMoreElements()) {
					colorTable = (Hashtable) enuTexts.nextElement();
					Enumeration enuTextures = colorTable.elements();
					while (enuTextures.hasMoreElements()) {
						((GlTexture) enuTextures.nextElement()).destroy();
					}
				}

				cache.clear();
			}

			textHash = new Hashtable();
			// A string that measures 0 pixels wide gets an empty color table and no texture, so
			// this call and later ones return null for it.
			if (measure(str) > 0) {
				tex = GlTexture.createText(str, textSize, color);
				textHash.put(Integer.valueOf(color), tex);
			}
			cache.put(str, textHash);
		} else {
			if (!textHash.containsKey(Integer.valueOf(color)) && measure(str) > 0) {
				tex = GlTexture.createText(str, textSize, color);
				textHash.put(Integer.valueOf(color), tex);
			}
		}

		return (GlTexture) textHash.get(Integer.valueOf(color));
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
		lineHeight = (int)Math.ceil(metrics.descent - metrics.ascent);
	}
}
