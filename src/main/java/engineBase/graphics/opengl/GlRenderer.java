/*
 * Draws 2D text, textures, lines, rectangles and ellipses through OpenGL ES 1.x, either to the
 * screen or to an offscreen framebuffer object. A caller picks a target with setFramebuffer, then
 * wraps offscreen drawing in beginTarget and endTarget. The static currentFramebuffer records the
 * bound framebuffer, and each draw method reads it to choose coordinates. On the screen (handle
 * 0), y is flipped with viewHeight so that it grows downward; offscreen, each method adjusts
 * height or the flip bit instead. Color and alpha from setColor and setAlpha tint the untextured
 * shapes. Text comes from FontCache textures, per character or per string depending on textMode.
 */
package engineBase.graphics.opengl;

import android.graphics.Paint;
import android.opengl.GLU;

import engineBase.graphics.opengl.base.util.GLUtil;
import engineBase.graphics.opengl.base.geometry.Point;
import engineBase.graphics.opengl.base.geometry.Size;
import engineBase.graphics.opengl.base.MainRenderer;
import engineBase.graphics.opengl.base.SpriteTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class GlRenderer {
	public static final byte FLAG_A = 1;
	public static final byte FLAG_B = 2;
	public static final byte FLAG_C = 4;
	public static final byte FLAG_D = 8;
	public static final byte FLAG_E = 16;
	public static final byte FLAG_F = 32;
	public static final byte FLAG_G = 64;

	/**
	 * textMode chooses how drawString renders and how FontCache limits its cache. MODE_NONE draws
	 * each character as its own texture, and the other modes draw one texture per whole string.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_LOW = 1;
	public static final int MODE_MID = 2;
	public static final int MODE_HIGH = 3;
	public static int textMode = MODE_NONE;

	private float colorR;
	private float colorG;
	private float colorB;

	/**
	 * Opacity as a percentage from 0 to 100, divided by 100 for glColor4f.
	 */
	private int alpha;
	/**
	 * RGB only, used as the color key for text textures.
	 */
	private int colorRgb;
	/**
	 * The clip is kept in the top-left coordinates it was given, so it can be reapplied after a
	 * framebuffer switch.
	 */
	private int clipX;
	private int clipY;

	private int viewWidth;
	private int viewHeight;

	private int clipW;
	private int clipH;

	/**
	 * Handle of the framebuffer these methods last bound, static so every instance sees it. A
	 * value of 0 means the screen and turns on the y flip.
	 */
	static private int currentFramebuffer;

	/**
	 * previousFramebuffer receives the binding found when a target begins, and endTarget rebinds
	 * it.
	 */
	private int[] previousFramebuffer = new int[1];
	private int[] targetFramebuffer = new int[1];

	/**
	 * Field initializers run before the constructor body, so this font first reads sharedPaint at
	 * its default size, and the constructor then resets its metrics at size 16.
	 */
	private FontCache font = new FontCache(16);

	private GL10 gl;

	/**
	 * One Paint shared by every FontCache given to setFont, so sizing it for one font changes what
	 * the others measure.
	 */
	static Paint sharedPaint = new Paint();

	public GlRenderer() {
		sharedPaint.setTextSize(font.textSize);
		font.setPaint(sharedPaint);
		sharedPaint.getFontMetrics();

		ByteBuffer vbb = ByteBuffer.allocateDirect(60);
		vbb.order(ByteOrder.nativeOrder());
		vbb.asFloatBuffer();

		ByteBuffer cbb = ByteBuffer.allocateDirect(60);
		cbb.order(ByteOrder.nativeOrder());
		cbb.asFloatBuffer();

		// Captures MainRenderer.gl at construction, so later assignments to that field don't reach
		// this instance.
		gl = MainRenderer.gl;
	}

	/**
	 * Draws the vertices as a closed line loop, or as a filled triangle fan
	 * when close is false.
	 */
	public static void drawVertices(GL10 gl, Point vertices[],
			int vertexCount, boolean close) {
		// Two 4-byte floats per vertex give 8 bytes each. The direct buffer uses native order so
		// that GL reads the floats correctly.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCount * 8);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = vbb.asFloatBuffer();
		for (int i = 0; i < vertexCount; i++) {
			vertexBuffer.put(vertices[i].x);
			vertexBuffer.put(vertices[i].y);
		}
		// Rewinds so GL reads from the first vertex.
		vertexBuffer.position(0);

		// Texturing and the per-vertex color array are switched off so the current glColor4f color
		// fills the shape. Both are switched back on afterwards, as textured draws expect.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		if (close) {
			gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, vertexCount);
		} else {
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, vertexCount);
		}

		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		SpriteTexture.mipmapEnabled = true;
	}

	public void bindTarget() {
		// Binds only when the target differs from currentFramebuffer, so repeated calls do
		// nothing. Unlike beginTarget, it neither clears depth nor reapplies the clip.
		if (currentFramebuffer != targetFramebuffer[0]) {
			currentFramebuffer = targetFramebuffer[0];

			GLUtil.disableClientStates(gl);

			gl.glPushMatrix();
			// orthographic projection over the target size
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();

			GLU.gluOrtho2D(gl, 0, viewWidth, 0, viewHeight);
			gl.glViewport(0, 0, viewWidth, viewHeight);

			// The current binding has to be read before the new bind so that endTarget can return
			// to it.
			gl.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, previousFramebuffer, 0);
			((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, targetFramebuffer[0]);

			GLUtil.enableClientStates(gl);
		}
	}

	public void beginTarget() {
		// Switches to the target unconditionally. It takes the same steps as bindTarget, then adds
		// a depth clear and a clip reapply.
		currentFramebuffer = targetFramebuffer[0];

		GLUtil.disableClientStates(gl);

		gl.glPushMatrix();
		// orthographic projection over the target size
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		GLU.gluOrtho2D(gl, 0, viewWidth, 0, viewHeight);
		gl.glViewport(0, 0, viewWidth, viewHeight);

		gl.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, previousFramebuffer, 0);
		((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, targetFramebuffer[0]);
		
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

		GLUtil.enableClientStates(gl);

		// Reapplies the stored clip now that currentFramebuffer is the target, so the scissor y is
		// no longer flipped.
		setClip(clipX, clipY, clipW, clipH);
	}

	public void endTarget() {
		// Records the restored handle, so the draw methods go back to screen coordinates when it
		// is 0.
		currentFramebuffer = previousFramebuffer[0];

		((GL11ExtensionPack) gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, previousFramebuffer[0]);

		gl.glPopMatrix();

		// Restores the main viewport from MainRenderer, because beginTarget set it to the target
		// size.
		Size viewport = MainRenderer.getInstance().getViewport();
		gl.glViewport(0, 0, (int)viewport.width, (int)viewport.height);

		gl.glColorMask(true, true, true, true);

		// The scissor is reapplied now that currentFramebuffer has changed back.
		setClip(clipX, clipY, clipW, clipH);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(c + "", x, y, anchor);
	}

	public void setColor(int argb) {
		// If the top byte is 0, the color is treated as opaque. Otherwise that byte is taken as
		// the percentage, clamped to 100, e.g. 0x14FF0000 gives 20.
		if ((~0x00FFFFFF & argb) == 0) {
			this.alpha = 100;
		} else {
			this.alpha = (argb >> 24) & 0xFF;
			if (this.alpha > 100) {
				this.alpha = 100;
			}
		}

		// The float channels feed glColor4f. For example, 0xFF8000 gives 1.0, about 0.5, and 0.
		colorRgb = 0x00FFFFFF & argb;
		colorR = ((argb >> 16) & 0xFF) / 255.0f;
		colorG = ((argb >> 8) & 0xFF) / 255.0f;
		colorB = (argb & 0xFF) / 255.0f;
	}

	/**
	 * Alpha stays as it was set before.
	 */
	public void setColor(int r, int g, int b) {
		colorR = r / 255.0f;
		colorG = g / 255.0f;
		colorB = b / 255.0f;
		colorRgb = ((r << 16) & 0xFF0000) + ((g << 8) & 0xFF00) + (b & 0xFF);
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipW = width;
		clipH = height;

		// The scissor origin is bottom-left on screen, so y is flipped. With viewHeight 480, y 10
		// and height 100, the scissor y is 370.
		if (currentFramebuffer == 0) {
			y = viewHeight - y - height;
		}
		gl.glScissor(x, y, width, height);
	}

	public void setFont(FontCache font) {
		// The font takes the shared paint, sized to its own textSize.
		sharedPaint.setTextSize(font.textSize);
		font.setPaint(sharedPaint);
		this.font = font;
		sharedPaint.getFontMetrics();
	}

	public void drawTexture(GlTexture tex, int x, int y, int anchor) {
		// Draws the whole texture with no flip bits set; drawTexturePart then toggles the lowest
		// bit when offscreen.
		drawTexturePart(tex, 0, 0, tex.getWidth(), tex.getHeight(), 0, x, y,
				anchor);
	}

	public void drawTexture(GlTexture tex, int x, int y, int flip, int anchor) {
		drawTexturePart(tex, 0, 0, tex.getWidth(), tex.getHeight(), flip, x, y,
				anchor);
	}

	public void drawTexture(GlTexture tex, int x, int y, int width, int height,
			int anchor) {
		SpriteTexture skin = tex.texture;
		if (currentFramebuffer == 0) {
			// On screen, y is flipped to GL's bottom-up axis before drawRect.
			y = viewHeight - y;
		} else {
			// offscreen y runs down the target as on screen: from the bottom edge y up to
			// y - height, with the first row at the top, as drawTexturePart flips it
			height = -height;
		}
		skin.drawRect(gl, x, y, width, height);
	}

	public void drawTexturePart(GlTexture tex, int srcX, int srcY, int width,
			int height, int flip, int x, int y, int anchor) {
		SpriteTexture skin = tex.texture;
		int offsetY;
		if (currentFramebuffer == 0) {
			// On screen, offsetY = viewHeight - y, so 480 - 100 = 380. Offscreen, it is the bottom
			// edge y + height.
			offsetY = viewHeight;
			offsetY -= y;
		} else {
			offsetY = y + height;
			// offscreen targets are upside down, so toggle the lowest flip bit
			flip = (flip & 1) == 1 ? flip & ~1
					: flip | 1;
		}

		skin.drawPart(gl, x, offsetY, srcX, srcY, width, height, flip);
	}

	public void drawString(String string, int x, int y, int anchor) {
		if (string == null || string.equals("")) {
			return;
		}
		// MODE_NONE caches each character separately. The other modes cache one texture per whole
		// string, keyed by colorRgb.
		if (textMode == MODE_NONE) {
			drawChars(string.toCharArray(), 0, string.length(), x, y, anchor);
		} else {
			GlTexture texture = font.getTexture(string, colorRgb);
			if (texture != null) {
				drawTexture(texture, x, y, anchor);
			}
		}
	}

	public void drawSubstring(String string, int offset, int len, int x, int y,
			int anchor) {
		// offset + len is exclusive, as in String.substring.
		String str = string.substring(offset, offset + len);
		drawString(str, x, y, anchor);
	}

	public void drawChars(char[] chars, int offset, int len, int x, int y,
			int anchor) {
		int textLen = chars.length;

		// Indices past the array end are skipped. x advances by each texture's width, and a
		// character with no texture (zero width) doesn't advance it.
		for (int i = 0; i < len; i++) {
			if (offset + i < textLen) {
				GlTexture tex = font.getTexture(chars[offset + i] + "", colorRgb);
				if (tex != null) {
					drawTexture(tex, x, y, anchor);
					x += tex.getWidth();
				}
			}
		}
	}

	public void setFramebuffer(int framebufferHandle[], int width, int height) {
		// The array is kept, not copied, so a handle written into it later is what the next bind
		// uses. height also sets viewHeight, which drives the on-screen y flip.
		targetFramebuffer = framebufferHandle;
		viewHeight = height;
		viewWidth = width;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		gl.glColor4f(colorR, colorG, colorB, alpha / 100.0f);
		// 2 points × 2 floats × 4 bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(2 * 2 * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = vbb.asFloatBuffer();

		if (currentFramebuffer == 0) {
			y1 = viewHeight - y1;
			y2 = viewHeight - y2;
		}

		vertexBuffer.put(x1);
		vertexBuffer.put(y1);
		vertexBuffer.put(x2);
		vertexBuffer.put(y2);
		vertexBuffer.position(0);

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);

		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Resets to opaque white so later textured draws aren't tinted.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	public void strokeRect(int x, int y, int width, int height) {
		gl.glLineWidth(1.0f);
		gl.glColor4f(colorR, colorG, colorB, alpha / 100.0f);

		Point[] points = new Point[4];

		int rectBottom;
		// rectBottom is the GL y of one horizontal edge, and the other edge is rectBottom -
		// height. On screen with viewHeight 480, y 10 and height 20, the edges are 470 and 450;
		// offscreen they are y + height and y.
		if (currentFramebuffer == 0) {
			rectBottom = viewHeight - y;
		} else {
			rectBottom = y + height;
		}

		points[0] = Point.create(x, rectBottom);
		points[1] = Point.create(x + width, rectBottom);
		points[2] = Point.create(x + width, rectBottom - height);
		points[3] = Point.create(x, rectBottom - height);

		GlRenderer.drawVertices(gl, points, points.length, true);

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/** A filled ellipse inside the rectangle, as a triangle fan. */
	public void drawOval(int x, int y, int width, int height) {
		gl.glColor4f(colorR, colorG, colorB, alpha / 100.0f);
		Point[] points = new Point[24];
		// On screen the center is viewHeight - y - height / 2, so 480 - 0 - 50 = 430 for y 0 and
		// height 100.
		float centerY = currentFramebuffer == 0 ? viewHeight - y - height / 2f : y + height / 2f;
		// 24 rim points at 15-degree steps approximate the ellipse, and the fan starts from the
		// first rim point.
		for (int i = 0; i < points.length; i++) {
			double angle = 2 * Math.PI * i / points.length;
			points[i] = Point.create(x + width / 2f + (float) Math.cos(angle) * width / 2f,
					centerY + (float) Math.sin(angle) * height / 2f);
		}
		GlRenderer.drawVertices(gl, points, points.length, false);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	public FontCache getFont() {
		return font;
	}

	public void fillRect(int x, int y, int width, int height) {
		gl.glColor4f(colorR, colorG, colorB, alpha / 100.0f);

		Point[] points = new Point[4];

		int rectBottom;
		// Edges are chosen as in strokeRect.
		if (currentFramebuffer == 0) {
			rectBottom = viewHeight - y;
		} else {
			rectBottom = y + height;
		}

		points[0] = Point.create(x, rectBottom);
		points[1] = Point.create(x + width, rectBottom);
		points[2] = Point.create(x + width, rectBottom - height);
		points[3] = Point.create(x, rectBottom - height);

		// With close false, drawVertices fills the rectangle as a triangle fan.
		GlRenderer.drawVertices(gl, points, points.length, false);

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	
	public int getLineHeight() {
		return font != null ? font.getLineHeight() : 0;
	}


	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipW() {
		return clipW;
	}

	public int getClipH() {
		return clipH;
	}


	public void setAlpha(int i) {
		// Takes 0 to 255 and stores a percentage. 255 gives 100, and 128 gives 12800 / 255 = 50.
		this.alpha = i * 100 / 255;
	}
}
