/*
 * Draws shapes, text and bitmap regions onto one Canvas that it is handed, not one it creates. A
 * single Paint holds the colour and alpha for shapes, and drawString copies that colour into the
 * text Paint on each call, so setColor and setAlpha also affect text. Images use their own
 * filtering Paint. Every clip is set from the save level recorded in the constructor, and all text
 * and image calls end up in drawString or drawImageTransform, which apply the anchor bits.
 */
package engineBase.graphics.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The Canvas-mode renderer: J2ME-style drawing (anchors, transforms, clip) on an Android Canvas.
 * Anchors: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32, BASELINE 64 (0 = top-left).
 * Transforms: 0 none, 1 vertical flip, 2 horizontal mirror, 3 both.
 */
public class CanvasRenderer {
	private final Canvas canvas;
	/**
	 * Save count taken at construction; restoring to it returns the canvas to the state it had
	 * when this renderer was made.
	 */
	private final int baseSave;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Mirror of the last clip for the getters; before any setClip it is the whole canvas at 0,0.
	 */
	private int clipX, clipY, clipW, clipH;

	public CanvasRenderer(Canvas canvas) {
		this.canvas = canvas;
		baseSave = canvas.save();
		clipW = canvas.getWidth();
		clipH = canvas.getHeight();
		paint.setColor(0xFF000000);
		textPaint.setTextSize(16);
	}

	public void setClip(int x, int y, int width, int height) {
		// Returning to the base level drops the previous clip, so the new rectangle replaces it
		// instead of intersecting with it; the save that follows lets the next setClip undo this
		// one.
		canvas.restoreToCount(baseSave);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipW = width;
		clipH = height;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	/** Top byte 0 is opaque; otherwise it is a percentage, clamped to 100, as in GlRenderer. */
	public void setColor(int argb) {
		// Example: 0x32FF0000 has top byte 50, giving alpha 50*255/100 = 127; 0x00FF0000 stays
		// fully opaque at 255; a top byte of 0xFF is clamped to 100 and so gives 255.
		int alpha = (argb & 0xFF000000) == 0 ? 255 : Math.min(100, (argb >> 24) & 0xFF) * 255 / 100;
		paint.setColor((argb & 0xFFFFFF) | (alpha << 24));
	}

	public void setRgb(int r, int g, int b) {
		// Keeps the current alpha, so an earlier setAlpha survives a colour change.
		paint.setColor((paint.getAlpha() << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
	}

	/** 0..255 */
	public void setAlpha(int alpha) {
		paint.setAlpha(Math.max(0, Math.min(255, alpha)));
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		// Width 0 gives a hairline; the half-pixel offset puts the stroke on pixel centres so each
		// edge lights a single pixel column or row.
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
	}

	/** A filled rectangle with rounded corners of arcWidth x arcHeight. */
	public void drawRegion(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint);
	}

	/** A line from (x1, y1) to (x2, y2). */
	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	/** J2ME angles: degrees counter-clockwise from three o'clock. */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		// Canvas angles run clockwise, so both are negated; start 90, arc 180 becomes -90, -180,
		// which sweeps from twelve o'clock counter-clockwise through nine to six.
		canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, false, paint);
	}

	public void drawOval(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawOval(new RectF(x, y, x + width, y + height), paint);
	}

	public void setStyle(Paint style) {
		if (style != null) {
			textPaint = new Paint(style);
		}
	}

	public void drawString(String text, int x, int y, int anchor) {
		if (text == null || text.length() == 0) {
			return;
		}
		// Text uses the shape colour, including its alpha.
		textPaint.setColor(paint.getColor());
		float width = textPaint.measureText(text);
		Paint.FontMetrics m = textPaint.getFontMetrics();
		float drawX = x;
		// HCENTER takes priority over RIGHT; LEFT or no horizontal bit leaves x unchanged.
		if ((anchor & 1) != 0) {
			drawX -= width / 2;
		} else if ((anchor & 8) != 0) {
			drawX -= width;
		}
		float drawY;
		// BASELINE is checked first, then BOTTOM, then VCENTER, otherwise top. Ascent is negative,
		// so with ascent -12, descent 4 and y 100 the baseline is 112 for top, 104 for VCENTER and
		// 96 for BOTTOM.
		if ((anchor & 64) != 0) {
			drawY = y;
		} else if ((anchor & 32) != 0) {
			drawY = y - m.descent;
		} else if ((anchor & 2) != 0) {
			drawY = y - (m.ascent + m.descent) / 2;
		} else {
			drawY = y - m.ascent;
		}
		canvas.drawText(text, drawX, drawY, textPaint);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}

	public void drawChars(char[] chars, int offset, int length, int x, int y, int anchor) {
		drawString(new String(chars, offset, length), x, y, anchor);
	}

	/** J2ME drawSubstring. */
	public void drawSubstring(String text, int offset, int length, int x, int y, int anchor) {
		// offset and length must lie inside text, or String.substring throws.
		drawString(text.substring(offset, offset + length), x, y, anchor);
	}

	public void drawImage(CanvasImage image, int x, int y, int anchor) {
		drawImageRegion(image, x, y, 0, anchor);
	}

	/** The whole image with a transform. */
	public void drawImageRegion(CanvasImage image, int x, int y, int transform, int anchor) {
		if (image == null || image.bitmap == null) {
			return;
		}
		drawImageTransform(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}

	/** J2ME drawRegion: the source rectangle with a transform, anchored at (x, y). */
	public void drawImageTransform(CanvasImage image, int srcX, int srcY, int width, int height,
			int transform, int x, int y, int anchor) {
		Bitmap bitmap = image == null ? null : image.bitmap;
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		// Anchor shifts use the source width and height, which a flip leaves unchanged.
		if ((anchor & 1) != 0) {
			x -= width / 2;
		} else if ((anchor & 8) != 0) {
			x -= width;
		}
		if ((anchor & 2) != 0) {
			y -= height / 2;
		} else if ((anchor & 32) != 0) {
			y -= height;
		}
		Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
		Rect dst = new Rect(x, y, x + width, y + height);
		// Only the two low transform bits are read.
		if ((transform & 3) == 0) {
			canvas.drawBitmap(bitmap, src, dst, imagePaint);
			return;
		}
		// save and restore keep the flip matrix from affecting later draws while leaving the clip
		// level set by setClip in place.
		canvas.save();
		Matrix flip = new Matrix();
		// Scaling by -1 about the centre of dst mirrors the bitmap in place, so the flipped image
		// still fills the same destination rectangle.
		flip.setScale((transform & 2) != 0 ? -1 : 1, (transform & 1) != 0 ? -1 : 1, x + width / 2f, y + height / 2f);
		canvas.concat(flip);
		canvas.drawBitmap(bitmap, src, dst, imagePaint);
		canvas.restore();
	}
}
