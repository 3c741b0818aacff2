package scriptAPI.core;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;

import engineBase.config.Config;
import engineBase.graphics.GLHelper;
import engineBase.graphics.GraphicImage;
import engineBase.graphics.GraphicsContext;
import engineBase.graphics.TextStyle;

/**
 * Immediate-mode 2D drawing for the game onto the current target: the bound screen context or a
 * String-keyed image (cache or render target). Coordinates are canvas pixels, top-left origin;
 * colours 0xRRGGBB; text y is the top of the line; anchor 0 is top-left; transforms 0 none,
 * 1 vertical flip, 2 horizontal mirror, 3 both. Synonyms used by the game are one-line delegates.
 */
public class ClipGraphics {
	/** Side of the grey rectangle drawn for an image whose asset is missing. */
	public static final int MISSING_SIZE = 32;
	static final int MISSING_COLOR = 0x7F7F7F;

	static GraphicsContext target;
	static final ArrayDeque<GraphicsContext> targets = new ArrayDeque<GraphicsContext>();
	static final HashMap<String, GraphicImage> images = new HashMap<String, GraphicImage>();
	static final HashSet<String> missing = new HashSet<String>();
	static int imagesMode = -1;
	static final HashMap<Integer, TextStyle> fonts = new HashMap<Integer, TextStyle>();
	static TextStyle font;
	static TextStyle fallbackStyle;
	static int color;

	protected ClipGraphics() {
	}

	/**
	 * Hook for the game loop: the context the frame draws into (the back buffer). Called at the
	 * start of each frame it also gives the frame a full-canvas clip, as a J2ME paint does.
	 */
	public static void bind(GraphicsContext g) {
		targets.clear();
		use(g);
		setClip(0, 0, Config.canvasWidth, Config.canvasHeight);
	}

	/** The context drawing goes to now (screen or image), null before bind. */
	public static GraphicsContext current() {
		return target;
	}

	static void use(GraphicsContext g) {
		target = g;
		if (g != null) {
			g.setStyle(style());
			g.setColor(color);
		}
	}

	static TextStyle style() {
		if (font != null) {
			return font;
		}
		if (Config.defaultStyle != null) {
			return Config.defaultStyle;
		}
		if (fallbackStyle == null) {
			fallbackStyle = new TextStyle(0, GraphicsContext.STYLE_NONE, 16);
		}
		return fallbackStyle;
	}

	// ---- colour, clip, rectangles

	public static void setColor(int rgb) {
		color = rgb;
		if (target != null) {
			target.setColor(rgb);
		}
	}

	/** Replaces the clip (no intersection). */
	public static void setClip(int x, int y, int w, int h) {
		if (target == null) {
			return;
		}
		w = Math.max(0, w);
		h = Math.max(0, h);
		if (GLHelper.getRenderMode() == 0) {
			target.getCanvasRenderer().setClip(x, y, w, h);
		} else {
			target.getGlRenderer().setClip(x, y, w, h);
		}
	}

	/** A new int[4] {x, y, w, h}. */
	public static int[] getClip() {
		if (target == null) {
			return new int[] { 0, 0, Config.canvasWidth, Config.canvasHeight };
		}
		return new int[] { target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight() };
	}

	public static void fillRect(int x, int y, int w, int h) {
		if (target != null) {
			target.fillRect(x, y, w, h);
		}
	}

	/** Fills with rgb at alphaPercent (0..100); the current colour stays. */
	public static void fillAlphaRect(int rgb, int alphaPercent, int x, int y, int w, int h) {
		if (target == null) {
			return;
		}
		target.setColor(rgb & 0xFFFFFF);
		target.setAlpha(Math.max(0, Math.min(100, alphaPercent)) * 255 / 100);
		target.fillRect(x, y, w, h);
		target.setAlpha(255);
		target.setColor(color);
	}

	/** An underline one pixel high; style is unused (always 0). */
	public static void drawHorizontalLine(int x, int y, int width, int style) {
		fillRect(x, y, width, 1);
	}

	// ---- text

	/** Font by pixel size (cached per size); the style argument (0, -1, 20 in the game) selects nothing. */
	public static void setFont(int style, int size) {
		if (size <= 0) {
			font = null;
		} else {
			font = fonts.get(size);
			if (font == null) {
				font = new TextStyle(0, GraphicsContext.STYLE_NONE, size);
				fonts.put(size, font);
			}
		}
		if (target != null) {
			target.setStyle(style());
		}
	}

	public static void resetFont() {
		setFont(0, 0);
	}

	public static void drawString(String s, int x, int y, int anchor) {
		if (target != null && s != null && s.length() > 0) {
			target.drawString(s, x, y, anchor);
		}
	}

	public static int stringWidth(String s) {
		return style().stringWidth(s);
	}

	/** Width of one CJK character. */
	public static int getCharWidth() {
		return style().charWidth('\u56FD');
	}

	public static int getFontHeight() {
		return style().getHeight();
	}

	/**
	 * Text from (x, y) wrapped inside the box (clipX, clipY, clipW, clipH) and clipped to it; later
	 * lines start at clipX. Breaks at "\n", "<br/>" or when the next character would pass the right
	 * edge; the line step is font height + 2. Returns {x after the last character, bottom of the
	 * last line}.
	 */
	public static int[] drawTextFlow(String s, int x, int y, int clipX, int clipY, int clipW, int clipH, int flag) {
		int[] saved = null;
		if (target != null) {
			saved = getClip();
			int x1 = Math.max(clipX, saved[0]), y1 = Math.max(clipY, saved[1]);
			int x2 = Math.min(clipX + clipW, saved[0] + saved[2]), y2 = Math.min(clipY + clipH, saved[1] + saved[3]);
			setClip(x1, y1, x2 - x1, y2 - y1);
		}
		TextStyle st = style();
		int lineHeight = st.getHeight() + 2, right = clipX + clipW;
		int lineX = x, curX = x, curY = y;
		StringBuilder line = new StringBuilder();
		int n = s == null ? 0 : s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			boolean br = c == '\n' || (c == '<' && i + 4 < n && s.startsWith("<br/>", i));
			int w = br ? 0 : st.charWidth(c);
			if (br || curX + w > right) {
				drawString(line.toString(), lineX, curY, 0);
				line.setLength(0);
				curY += lineHeight;
				lineX = curX = clipX;
				if (br) {
					i += c == '<' ? 4 : 0;
					continue;
				}
			}
			line.append(c);
			curX += w;
		}
		drawString(line.toString(), lineX, curY, 0);
		if (saved != null) {
			setClip(saved[0], saved[1], saved[2], saved[3]);
		}
		return new int[] { curX, curY + st.getHeight() };
	}

	/** drawTextFlow returning only the bottom y. */
	public static int drawTextArea(String s, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		return drawTextFlow(s, x, y, clipX, clipY, clipW, clipH, 0)[1];
	}

	// ---- named images: caches, render targets, image files

	/** Images are made for one render mode; a start in the other loads them again. */
	private static void forgetImagesOfOtherMode() {
		if (imagesMode != GLHelper.getRenderMode()) {
			images.clear();
			imagesMode = GLHelper.getRenderMode();
		}
	}

	/** The image under key: a cache/target, or an asset file of that name (loaded on first use). */
	static GraphicImage image(String key) {
		forgetImagesOfOtherMode();
		GraphicImage img = images.get(key);
		if (img == null && key != null && !missing.contains(key)) {
			img = loadAsset(key);
			if (img == null && key.indexOf('.') < 0) {
				img = loadAsset(key + ".png");
			}
			if (img != null) {
				images.put(key, img);
			} else if (PacketCodec.context != null) {
				missing.add(key);
			}
		}
		return img;
	}

	static GraphicImage loadAsset(String path) {
		InputStream in = PacketCodec.openAsset(path);
		if (in == null) {
			return null;
		}
		try {
			GraphicImage img = GraphicImage.createFromStream(in);
			return img != null && img.getWidth() > 0 ? img : null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Draws the source rectangle of img at (x, y) with a transform; a missing image draws a grey
	 * rectangle of w x h instead.
	 */
	static void blit(GraphicImage img, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
		if (target == null || w <= 0 || h <= 0) {
			return;
		}
		if (img == null) {
			target.setColor(MISSING_COLOR);
			target.fillRect(x, y, w, h);
			target.setColor(color);
			return;
		}
		int iw = img.getWidth(), ih = img.getHeight();
		if (srcX < 0) {
			x -= srcX;
			w += srcX;
			srcX = 0;
		}
		if (srcY < 0) {
			y -= srcY;
			h += srcY;
			srcY = 0;
		}
		w = Math.min(w, iw - srcX);
		h = Math.min(h, ih - srcY);
		if (w > 0 && h > 0) {
			target.drawImageTransform(img, srcX, srcY, w, h, transform & 3, x, y, anchor);
		}
	}

	/** True if key already exists; otherwise creates a blank w x h image under key and returns false. */
	public static boolean prepareCache(String key, int w, int h, boolean alpha) {
		forgetImagesOfOtherMode();
		if (images.containsKey(key)) {
			return true;
		}
		images.put(key, GraphicImage.createBlank(Math.max(1, w), Math.max(1, h), alpha));
		return false;
	}

	/** Redirects all drawing (SpriteApi too) into image key until endCache. */
	public static void beginCache(String key) {
		GraphicImage img = image(key);
		if (img != null) {
			targets.push(target);
			use(img.getGraphics());
		}
	}

	public static void endCache() {
		if (!targets.isEmpty()) {
			use(targets.pop());
		}
	}

	/** Marks the cache complete (GL textures are flushed). */
	public static void saveCache(String key) {
		GraphicImage img = images.get(key);
		if (img != null) {
			img.flush();
		}
	}

	/** Replaces image key with a blank one. */
	public static void createImage(String key, int w, int h, boolean alpha) {
		releaseImage(key);
		prepareCache(key, w, h, alpha);
	}

	/** Drawing goes back to the screen, whatever images were begun. */
	public static void resetRenderTarget() {
		if (!targets.isEmpty()) {
			use(targets.getLast());
			targets.clear();
		}
	}

	public static void releaseImage(String key) {
		GraphicImage img = images.remove(key);
		if (img != null) {
			img.dispose();
		}
	}

	/** Loads an asset image (e.g. "combak_800.png") under its file name. */
	public static void loadImage(String file) {
		image(file);
	}

	public static void drawImage(String key, int x, int y, int transform, int anchor) {
		GraphicImage img = image(key);
		int w = img == null ? MISSING_SIZE : img.getWidth(), h = img == null ? MISSING_SIZE : img.getHeight();
		blit(img, 0, 0, w, h, transform, x, y, anchor);
	}

	public static int getImageWidth(String key) {
		GraphicImage img = image(key);
		return img == null ? MISSING_SIZE : img.getWidth();
	}

	public static int getImageHeight(String key) {
		GraphicImage img = image(key);
		return img == null ? MISSING_SIZE : img.getHeight();
	}

	// ---- synonyms used by the game files

	public static int[] saveClip() { return getClip(); }
	public static int fontHeight() { return getFontHeight(); }
	public static int getLineHeight() { return getFontHeight(); }
	public static void pushFont(int style, int size) { setFont(style, size); }
	public static void restoreFont() { resetFont(); }
	public static void popFont() { resetFont(); }
	public static void fillAlpha(int rgb, int a, int x, int y, int w, int h) { fillAlphaRect(rgb, a, x, y, w, h); }
	public static void fillTranslucentRect(int rgb, int a, int x, int y, int w, int h) { fillAlphaRect(rgb, a, x, y, w, h); }
	public static void drawWrappedText(String s, int x, int y, int cx, int cy, int cw, int ch) { drawTextArea(s, x, y, cx, cy, cw, ch); }
	public static boolean hasCache(String key, int w, int h, boolean alpha) { return prepareCache(key, w, h, alpha); }
	public static void endCacheDraw() { endCache(); }
	public static void commitCache(String key) { saveCache(key); }
	public static void drawCache(String key, int x, int y, int t, int anchor) { drawImage(key, x, y, t, anchor); }
	public static int imageWidth(String key) { return getImageWidth(key); }
	public static int imageHeight(String key) { return getImageHeight(key); }
}
