package scriptAPI.core;

import java.util.HashMap;

import engineBase.graphics.GraphicImage;

/**
 * Numbered sprites and named animation instances, drawn through ClipGraphics onto its current
 * target.
 * <p>
 * Art rule: sprite {@code id} is the asset {@code sprites/<id>.png}, one frame, the whole image
 * (the frame argument of the size queries is always 0). Animation {@code id} is the asset
 * {@code anims/<id>.png}, a horizontal strip of square frames whose side is the image height
 * (an image narrower than twice its height is one frame); an animation is drawn centred on its
 * position. A missing asset draws a grey 32 x 32 rectangle (ClipGraphics.MISSING_SIZE) and reports
 * that size; a missing animation has one frame.
 */
public class SpriteApi {
	static final class Anim {
		int id, x, y, action, loopsLeft = -1, frame, state;
	}

	static final HashMap<String, Anim> anims = new HashMap<String, Anim>();

	protected SpriteApi() {
	}

	static String path(int id) {
		return "sprites/" + id + ".png";
	}

	static GraphicImage sprite(int id) {
		return ClipGraphics.image(path(id));
	}

	// ---- sprites

	/** Draws sprite id with its top-left at (x, y). */
	public static void drawSprite(int id, int x, int y, int transform) {
		GraphicImage img = sprite(id);
		drawRegion(id, x, y, 0, 0, img == null ? ClipGraphics.MISSING_SIZE : img.getWidth(),
				img == null ? ClipGraphics.MISSING_SIZE : img.getHeight(), transform, false);
	}

	/** Draws the rectangle (srcX, srcY, w, h) of sprite id at (x, y); flag is unused (always false). */
	public static void drawRegion(int id, int x, int y, int srcX, int srcY, int w, int h, int transform, boolean flag) {
		// A negative id is the callers' "no sprite" (e.g. a box style without a centre tile).
		if (id < 0) {
			return;
		}
		ClipGraphics.blit(sprite(id), srcX, srcY, w, h, transform, x, y, 0);
	}

	public static int getWidth(int id, int frame) {
		GraphicImage img = sprite(id);
		return img == null ? ClipGraphics.MISSING_SIZE : img.getWidth();
	}

	public static int getHeight(int id, int frame) {
		GraphicImage img = sprite(id);
		return img == null ? ClipGraphics.MISSING_SIZE : img.getHeight();
	}

	/** True if the sprite's art exists. */
	public static boolean isLoaded(int id) {
		return sprite(id) != null;
	}

	public static void preload(int id) {
		sprite(id);
	}

	/** Drops the sprite from the cache; it loads again on next use. */
	public static void release(int id) {
		ClipGraphics.images.remove(path(id));
	}

	// ---- named animations

	static GraphicImage strip(Anim a) {
		return ClipGraphics.image("anims/" + a.id + ".png");
	}

	static int frames(GraphicImage img) {
		return img == null ? 1 : Math.max(1, img.getWidth() / Math.max(1, img.getHeight()));
	}

	/** Creates animation name from art animId at (x, y), looping; returns 2 if it exists already, else 0. */
	public static int createAnimation(String name, int animId, int x, int y) {
		if (anims.containsKey(name)) {
			return 2;
		}
		Anim a = new Anim();
		a.id = animId;
		a.x = x;
		a.y = y;
		anims.put(name, a);
		return 0;
	}

	/** Restarts the animation at frame 0; loops -1 repeats forever, otherwise it runs max(1, loops) times and then reports state 1. */
	public static void setAnimationAction(String name, int action, int loops) {
		Anim a = anims.get(name);
		if (a != null) {
			a.action = action;
			a.loopsLeft = loops < 0 ? -1 : Math.max(1, loops);
			a.frame = 0;
			a.state = 0;
		}
	}

	public static void setAnimationPosition(String name, int x, int y) {
		Anim a = anims.get(name);
		if (a != null) {
			a.x = x;
			a.y = y;
		}
	}

	public static void setAnimationFrame(String name, int frame) {
		Anim a = anims.get(name);
		if (a != null) {
			a.frame = Math.max(0, Math.min(frame, frames(strip(a)) - 1));
		}
	}

	/** One tick: the next frame; the end of a finite run holds the last frame with state 1. */
	public static void updateAnimation(String name) {
		Anim a = anims.get(name);
		if (a == null || a.state == 1) {
			return;
		}
		int count = frames(strip(a));
		if (++a.frame >= count) {
			if (a.loopsLeft < 0 || --a.loopsLeft > 0) {
				a.frame = 0;
			} else {
				a.frame = count - 1;
				a.state = 1;
			}
		}
	}

	/** Draws the current frame centred on (x, y). */
	public static void drawAnimation(String name, int x, int y) {
		drawAnimationAt(name, x, y, 0);
	}

	static void drawAnimationAt(String name, int x, int y, int transform) {
		Anim a = anims.get(name);
		if (a == null) {
			return;
		}
		GraphicImage img = strip(a);
		int count = frames(img);
		int h = img == null ? ClipGraphics.MISSING_SIZE : img.getHeight();
		int w = img == null ? ClipGraphics.MISSING_SIZE : count > 1 ? h : img.getWidth();
		ClipGraphics.blit(img, a.frame * w, 0, w, h, transform, x - w / 2, y - h / 2, 0);
	}

	/** Draws at the animation's own position with a transform. */
	public static void drawAnimation(String name, int transform) {
		Anim a = anims.get(name);
		if (a != null) {
			drawAnimationAt(name, a.x, a.y, transform);
		}
	}

	/** 0 running, 1 finished a finite run, -1 no such animation. */
	public static int getAnimationState(String name) {
		Anim a = anims.get(name);
		return a == null ? -1 : a.state;
	}

	public static void removeAnimation(String name, boolean freeResource) {
		anims.remove(name);
	}

	// ---- synonyms used by the game files

	public static void draw(int id, int x, int y, int t) { drawSprite(id, x, y, t); }
	public static void drawImage(int id, int x, int y, int t) { drawSprite(id, x, y, t); }
	public static int imageWidth(int id, int f) { return getWidth(id, f); }
	public static int spriteWidth(int id, int f) { return getWidth(id, f); }
	public static int width(int id, int f) { return getWidth(id, f); }
	public static int getSpriteWidth(int id, int f) { return getWidth(id, f); }
	public static int frameWidth(int id, int f) { return getWidth(id, f); }
	public static int getFrameWidth(int id, int f) { return getWidth(id, f); }
	public static int imageHeight(int id, int f) { return getHeight(id, f); }
	public static int spriteHeight(int id, int f) { return getHeight(id, f); }
	public static int height(int id, int f) { return getHeight(id, f); }
	public static int getSpriteHeight(int id, int f) { return getHeight(id, f); }
	public static int frameHeight(int id, int f) { return getHeight(id, f); }
	public static void createAnim(String n, int id, int x, int y) { createAnimation(n, id, x, y); }
	public static void initAnimation(String n, int id, int x, int y) { createAnimation(n, id, x, y); }
	public static int loadEffect(String n, int id, int x, int y) { return createAnimation(n, id, x, y); }
	public static void setAction(String n, int a, int l) { setAnimationAction(n, a, l); }
	public static void setAnimAction(String n, int a, int l) { setAnimationAction(n, a, l); }
	public static void setAnimationState(String n, int a, int l) { setAnimationAction(n, a, l); }
	public static void startAnimation(String n, int a, int l) { setAnimationAction(n, a, l); }
	public static void startEffect(String n, int a, int l) { setAnimationAction(n, a, l); }
	public static void setEffectPosition(String n, int x, int y) { setAnimationPosition(n, x, y); }
	public static void updateAnimation(String n, int step) { updateAnimation(n); }
	public static void update(String n) { updateAnimation(n); }
	public static void updateAnim(String n) { updateAnimation(n); }
	public static void updateEffect(String n, int step) { updateAnimation(n); }
	public static void drawAnimation(String n) { drawAnimation(n, 0); }
	public static void drawAnim(String n, int t) { drawAnimation(n, t); }
	public static void drawEffect(String n) { drawAnimation(n, 0); }
	public static void draw(String n, int t) { drawAnimation(n, t); }
	public static void releaseEffect(String n, boolean f) { removeAnimation(n, f); }
	public static void resetAnimation(String n, boolean f) { removeAnimation(n, f); }
}
