package valneRen.game.comUI;

import java.util.HashMap;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.RoleInfo;

// Marquee text fields keyed by name (both kits): text clipped to width, scrolling while active and too wide.
public class RollField {
	// ms per pixel of scrolling, and the pause at either end
	static final int STEP_MS = 40;
	static final int PAUSE_MS = 1000;
	// key -> {offset, time of the next step}
	static final HashMap<String, long[]> fields = new HashMap<String, long[]>();

	// An active text wider than width scrolls left one pixel a step to its end, pauses, and starts
	// again; an inactive one stands at its start.
	public static void draw(String key, String text, int x, int y, int width, boolean active, int color) {
		if (text == null) {
			return;
		}
		long[] f = fields.get(key);
		if (f == null) {
			f = new long[] { 0, RoleInfo.currentTime() + PAUSE_MS };
			fields.put(key, f);
		}
		int range = ClipGraphics.stringWidth(text) - width;
		long now = RoleInfo.currentTime();
		if (!active || range <= 0) {
			f[0] = 0;
			f[1] = now + PAUSE_MS;
		} else if (now >= f[1]) {
			if (f[0] >= range) {
				f[0] = 0;
				f[1] = now + PAUSE_MS;
			} else {
				f[0]++;
				f[1] = now + (f[0] >= range ? PAUSE_MS : STEP_MS);
			}
		}
		int[] clip = ClipGraphics.getClip();
		int left = Math.max(x, clip[0]);
		int top = Math.max(y, clip[1]);
		int right = Math.min(x + width, clip[0] + clip[2]);
		int bottom = Math.min(y + ClipGraphics.getFontHeight(), clip[1] + clip[3]);
		ClipGraphics.setClip(left, top, right - left, bottom - top);
		ClipGraphics.setColor(color);
		ClipGraphics.drawString(text, x - (int) f[0], y, 0);
		ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	public static void destroy(String key) {
		fields.remove(key);
	}

	public static void destroy() {
		fields.clear();
	}
}
