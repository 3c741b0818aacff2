package scriptAPI.core;

import java.util.Random;

/** Small int helpers. */
public class ArrayUtils {
	static final Random random = new Random();

	protected ArrayUtils() {
	}

	public static int max(int a, int b) {
		return Math.max(a, b);
	}

	public static int min(int a, int b) {
		return Math.min(a, b);
	}

	public static int abs(int v) {
		return Math.abs(v);
	}

	/** First index of v in a, -1 if absent. */
	public static int indexOf(int v, int[] a) {
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOf(int v, short[] a) {
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	public static int indexOf(int v, byte[] a) {
		for (int i = 0; a != null && i < a.length; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	/** Uniform in [0, n); 0 when n <= 0. */
	public static int randomInt(int n) {
		return n <= 0 ? 0 : random.nextInt(n);
	}

	/** A size or offset clamped at 0. */
	public static int normalize(int v) {
		return Math.max(0, v);
	}

	// ---- synonyms used by the game files

	public static int fillIndexes(int v, int[] a) { return indexOf(v, a); }
	public static int normalizeOffset(int v) { return normalize(v); }
}
