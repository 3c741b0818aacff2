package scriptAPI.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import engineBase.config.Config;

/**
 * Device facts and small utilities: logical screen size, local clock, calendar fields, number
 * parsing, rectangle tests, log, browser, text decoding.
 */
public class RoleInfo {
	protected RoleInfo() {
	}

	/** The logical canvas width (the game lays out in canvas pixels). */
	public static int getScreenWidth() {
		return Config.canvasWidth;
	}

	public static int getScreenHeight() {
		return Config.canvasHeight;
	}

	/** The local wall clock in ms. */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** A java.util.Calendar field (1 YEAR, 2 MONTH from 0, 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND) of a time in ms. */
	public static int getDateField(long millis, int field) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(field);
	}

	/** A decimal number; 0 when s is not one. */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** True if s is one or more decimal digits. */
	public static boolean isNumber(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	/** Six hex digits RRGGBB to a colour; 0 when malformed. */
	public static int parseColor(String hex) {
		try {
			return Integer.parseInt(hex.trim(), 16) & 0xFFFFFF;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static boolean pointInRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/** 0 when the two rectangles overlap, 1 when they do not. */
	public static int rectCollision(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1 ? 0 : 1;
	}

	public static void log(String msg) {
		Log.i("game", String.valueOf(msg));
	}

	/** Opens url in the browser. */
	public static void openUrl(String url) {
		Context c = InputApi.activity != null ? InputApi.activity : PacketCodec.context;
		if (c == null) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (InputApi.activity == null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			c.startActivity(intent);
		} catch (RuntimeException e) {
			log("openUrl " + url + ": " + e);
		}
	}

	/** UTF-8 text of b ("" for null). */
	public static String bytesToString(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	/** The help text as it came: the server sends it plain. */
	public static String unpack(String s) {
		return s;
	}

	// ---- synonyms used by the game files

	public static int screenWidth() { return getScreenWidth(); }
	public static int getAvailableWidth() { return getScreenWidth(); }
	public static int screenHeight() { return getScreenHeight(); }
	public static long currentTimeMillis() { return currentTime(); }
	public static long now() { return currentTime(); }
	public static int getTimeField(long millis, int field) { return getDateField(millis, field); }
	public static int parseNumber(String s) { return parseInt(s); }
}
