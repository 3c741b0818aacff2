/*
 * Exposes one drawing API over two renderers and chooses the renderer on every call by reading
 * GLHelper.getRenderMode(), so the mode in force when a method runs decides which one is used.
 * Contexts come from createGl, createCanvas, or GraphicImage.getGraphics, which gives the context
 * the renderer of its image for the current mode. A few operations map to a differently named
 * renderer method, and some exist only for Canvas and do nothing under OpenGL. A context set up
 * for one mode must not be used after the mode changes, because the renderer for the other mode
 * may be missing.
 */
package engineBase.graphics;

import android.graphics.Canvas;

import engineBase.config.Config;
import engineBase.graphics.a.CanvasRenderer;
import engineBase.graphics.opengl.GlRenderer;

/**
 * Render mode 0 draws through the Canvas renderer, any other mode through OpenGL.
 */
public class GraphicsContext {
	/**
	 * Style values are bit flags: STYLE_BOTH (3) is STYLE_FIRST | STYLE_SECOND (1 | 2).
	 */
	public final static int STYLE_NONE = 0;
	public final static int STYLE_BOTH = 3;
	public final static int STYLE_FIRST = 1;
	public final static int STYLE_SECOND = 2;
	/**
	 * Anchor values are distinct powers of two, so callers combine a horizontal and a vertical
	 * flag with OR, for example ANCHOR_TOP | ANCHOR_LEFT = 16 | 4 = 20.
	 */
	public final static byte ANCHOR_TOP = 16;
	public final static byte ANCHOR_LEFT = 4;
	public static final byte ANCHOR_BASELINE = 64;;
	public final static byte ANCHOR_BOTTOM = 32;
	public final static byte ANCHOR_RIGHT = 8;
	public final static byte ANCHOR_HCENTER = 1;
	public final static byte ANCHOR_VCENTER = 2;

	/**
	 * Created even for Canvas contexts; createGl replaces it with a fresh instance, and
	 * GraphicImage.getGraphics replaces it with the texture's renderer.
	 */
	GlRenderer glRenderer = new GlRenderer();
	/**
	 * Null until createCanvas or GraphicImage.getGraphics sets it, so any Canvas-mode call made
	 * before then throws NullPointerException.
	 */
	CanvasRenderer canvasRenderer;

	/**
	 * Starts as the shared default style, but neither renderer receives it until setStyle runs, so
	 * getStyle can report a style that no renderer has applied yet.
	 */
	TextStyle style = Config.defaultStyle;

	/**
	 * Protected so that instances come from the factory methods or from same-package code that
	 * also sets a renderer.
	 */
	protected GraphicsContext() {
	}

	public static GraphicsContext createGl() {
		GraphicsContext out = new GraphicsContext();
		out.glRenderer = new GlRenderer();
		return out;
	}

	public static GraphicsContext createCanvas(Canvas canvas) {
		GraphicsContext out = new GraphicsContext();
		out.canvasRenderer = new CanvasRenderer(canvas);
		return out;
	}

	public void drawChar(char character, int x, int y, int anchor) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawChar(character, x, y, anchor);
		} else {
			glRenderer.drawChar(character, x, y, anchor);
		}
	}

	public void setColor(int rgb) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.setColor(rgb);
		} else {
			glRenderer.setColor(rgb);
		}
	}

	public void setRgb(int r, int g, int b) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.setRgb(r, g, b);
		} else {
			glRenderer.setColor(r, g, b);
		}
	}

	public void fillRect(int x, int y, int width, int height) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.fillRect(x, y, width, height);
		} else {
			glRenderer.fillRect(x, y, width, height);
		}
	}

	/**
	 * Only the Canvas renderer supports this call; in OpenGL mode it draws nothing.
	 */
	public void drawRegion(int x, int y, int width, int height, int clip, int transform) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawRegion(x, y, width, height, clip, transform);
		}
	}

	/**
	 * Reads the image field for the current mode, so the image must have been created under the
	 * same render mode as this context, or that field is null.
	 */
	public void drawImage(GraphicImage image, int x, int y, int anchor) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawImage(image.canvasImage, x, y, anchor);
		} else {
			glRenderer.drawTexture(image.glImage, x, y, anchor);
		}
	}

	public void drawImageRegion(GraphicImage found, int posx, int posy, int width, int height) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawImageRegion(found.canvasImage, posx, posy, width, height);
		} else {
			glRenderer.drawTexture(found.glImage, posx, posy, width, height);
		}
	}

	public void drawImageTransform(GraphicImage found, int x, int y, int width, int height, int clip,
			int anchor, int posx, int posy) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawImageTransform(found.canvasImage, x, y, width, height, clip, anchor, posx, posy);
		} else {
			glRenderer.drawTexturePart(found.glImage, x, y, width, height, clip, anchor, posx, posy);
		}
	}

	public void setStyle(TextStyle style) {
		// The style is stored before it is dispatched so getStyle returns the latest value; each
		// renderer takes only its own part of the TextStyle.
		this.style = style;
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.setStyle(style.canvasStyle);
		} else {
			glRenderer.setFont(style.glStyle);
		}
	}

	public void drawString(String text, int x, int y, int anchor) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawString(text, x, y, anchor);
		} else {
			glRenderer.drawString(text, x, y, anchor);
		}
	}

	public void drawSubstring(String text, int offset, int length, int x, int y, int anchor) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawSubstring(text, offset, length, x, y, anchor);
		} else {
			glRenderer.drawSubstring(text, offset, length, x, y, anchor);
		}
	}

	public void drawChars(char[] charArray, int offset, int i, int x, int y, int anchor) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawChars(charArray, offset, i, x, y, anchor);
		} else {
			glRenderer.drawChars(charArray, offset, i, x, y, anchor);
		}
	}

	public GlRenderer getGlRenderer() {
		return glRenderer;
	}

	public void setAlpha(int i) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.setAlpha(i);
		} else {
			glRenderer.setAlpha(i);
		}
	}

	public void drawRect(int x, int y, int width, int height) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawRect(x, y, width, height);
		} else {
			glRenderer.strokeRect(x, y, width, height);
		}
	}

	/**
	 * Canvas-only like drawRegion; in OpenGL mode the call is ignored.
	 */
	public void drawArc(int x, int y, int width, int height, int i, int x1) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawArc(x, y, width, height, i, x1);
		}
	}

	public CanvasRenderer getCanvasRenderer() {
		return canvasRenderer;
	}

	public void drawOval(int x, int y, int width, int height) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawOval(x, y, width, height);
		} else {
			glRenderer.drawOval(x, y, width, height);
		}
	}

	public TextStyle getStyle() {
		return style;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		if (GLHelper.getRenderMode() == 0) {
			canvasRenderer.drawLine(x1, y1, x2, y2);
		} else {
			glRenderer.drawLine(x1, y1, x2, y2);
		}
	}

	public int getClipX() {
		return GLHelper.getRenderMode() == 0 ? canvasRenderer.getClipX() : glRenderer.getClipX();
	}

	public int getClipY() {
		return GLHelper.getRenderMode() == 0 ? canvasRenderer.getClipY() : glRenderer.getClipY();
	}

	public int getClipWidth() {
		return GLHelper.getRenderMode() == 0 ? canvasRenderer.getClipWidth() : glRenderer.getClipW();
	}

	public int getClipHeight() {
		return GLHelper.getRenderMode() == 0 ? canvasRenderer.getClipHeight() : glRenderer.getClipH();
	}

	/**
	 * beginFrame and endFrame open and close drawing into the OpenGL target and do nothing in
	 * Canvas mode; call them as a pair around the drawing calls.
	 */
	public void beginFrame() {
		if (GLHelper.getRenderMode() != 0) {
			glRenderer.beginTarget();
		}
	}

	public void endFrame() {
		if (GLHelper.getRenderMode() != 0) {
			glRenderer.endTarget();
		}
	}
	
}
