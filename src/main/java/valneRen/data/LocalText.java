package valneRen.data;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import scriptAPI.core.PacketCodec;

// Text lookup: an empty key takes its text from the id table asset, any other key is its label
// without the di_/re_ prefix; then the parameters, each as " value" or " name:value". Never null.
public class LocalText {
	static final String TABLE = "text/localtext.properties";
	static Properties table;

	public static String get(int id, String key, String[][] params) {
		String s = key == null || key.length() == 0 ? tableText(id)
				: key.startsWith("di_") || key.startsWith("re_") ? key.substring(3) : key;
		if (params != null) {
			for (String[] p : params) {
				if (p != null && p.length > 1 && p[1] != null) {
					s += " " + (p[0] == null || p[0].length() == 0 ? p[1] : p[0] + ":" + p[1]);
				}
			}
		}
		return s;
	}

	// The table is read on first need; until the assets can be opened the text is "".
	static String tableText(int id) {
		if (table == null) {
			InputStream in = PacketCodec.openAsset(TABLE);
			if (in == null) {
				return "";
			}
			Properties p = new Properties();
			try {
				p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				in.close();
			} catch (Exception e) {
				return "";
			}
			table = p;
		}
		return table.getProperty(String.valueOf(id), "");
	}

	public static String getText(int id, String key, String[][] params) { return get(id, key, params); }
	public static String format(int id, String key, String[][] params) { return get(id, key, params); }
}
