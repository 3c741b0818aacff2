package engineBase.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

import engineBase.graphics.opengl.FontCache;

/**
 * A font (face, style bits, pixel size) for both back ends: a Paint for the canvas and a
 * FontCache for GL. Text is measured with the Paint in either mode.
 */
public class TextStyle {
	public final Paint canvasStyle;
	public final FontCache glStyle;
	public final int size;

	public TextStyle(int face, int style, int size) {
		this.size = size;
		canvasStyle = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvasStyle.setTextSize(size);
		int typeface = ((style & GraphicsContext.STYLE_FIRST) != 0 ? Typeface.BOLD : 0)
				| ((style & GraphicsContext.STYLE_SECOND) != 0 ? Typeface.ITALIC : 0);
		canvasStyle.setTypeface(Typeface.defaultFromStyle(typeface));
		glStyle = FontCache.create(face, style, size);
	}

	public int stringWidth(String text) {
		return text == null ? 0 : (int) Math.ceil(canvasStyle.measureText(text));
	}

	public int charWidth(char c) {
		return (int) Math.ceil(canvasStyle.measureText(String.valueOf(c)));
	}

	/** Line height; the pixel size where the font reports no metrics. */
	public int getHeight() {
		Paint.FontMetrics m = canvasStyle.getFontMetrics();
		int h = (int) Math.ceil(m.descent - m.ascent);
		return h > 0 ? h : size;
	}

	/** Distance from the top of the line to the baseline. */
	public int getAscent() {
		int a = (int) Math.ceil(-canvasStyle.getFontMetrics().ascent);
		return a > 0 ? a : size * 4 / 5;
	}
}
