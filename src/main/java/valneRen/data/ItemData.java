package valneRen.data;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import scriptAPI.core.PacketCodec;

/**
 * The item table, keyed by item id: the asset data/items.txt (one item a line:
 * id|type|icon|name|description|effect; type 1 = can be used or opened from the depot), loaded on
 * first use. Names the server sends with the bag fill in items the asset lacks.
 */
public class ItemData {
	static final String TABLE = "data/items.txt";
	static Map<Integer, String[]> items;

	static String[] row(int id) {
		if (items == null) {
			items = new HashMap<>();
			InputStream in = PacketCodec.openAsset(TABLE);
			if (in != null) {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
					String line;
					while ((line = r.readLine()) != null) {
						String[] f = line.split("\\|", -1);
						if (!line.startsWith("#") && f.length == 6)
							items.put(Integer.parseInt(f[0].trim()), f);
					}
				} catch (Exception e) {
					// a broken table leaves the items read so far
				}
			}
		}
		String[] f = items.get(id);
		return f != null ? f : new String[] { "" + id, "0", "" + id, "", "", "" };
	}

	static void putName(int id, String name) {
		String[] f = row(id).clone();
		f[3] = name;
		items.put(id, f);
	}

	public static String getName(int id) {
		return row(id)[3];
	}

	public static String getDescription(short id) {
		return row(id)[4];
	}

	public static String getEffect(short id) {
		return row(id)[5];
	}

	/** 1 = the item can be used or opened. */
	public static int getType(short id) {
		return Integer.parseInt(row(id)[1]);
	}

	public static int getIconIndex(int id) {
		return Integer.parseInt(row(id)[2]);
	}

	public static String getTipTitle(int id) {
		return getName(id);
	}

	public static String getTipText(int id) {
		return getDescription((short) id) + "\n" + getEffect((short) id);
	}
}
