package valneRen.data;

// Text lookup: the key's label without its di_/re_ prefix, then the parameter values; never null.
public class LocalText {
	public static String get(int id, String key, String[][] params) {
		String s = key == null ? "" : key.startsWith("di_") || key.startsWith("re_") ? key.substring(3) : key; // gap: id table for empty keys, placeholders
		if (params != null) for (String[] p : params) if (p != null && p.length > 1 && p[1] != null) s += " " + p[1];
		return s;
	}

	public static String getText(int id, String key, String[][] params) { return get(id, key, params); }
	public static String format(int id, String key, String[][] params) { return get(id, key, params); }
}
