package scriptAPI.extAPI;

import java.util.ArrayList;

/** String helpers of the project. */
public class StringUtils {
	protected StringUtils() {
	}

	/** s cut at every occurrence of sep (empty pieces kept); null for null s, {s} for an empty sep. */
	public static String[] split(String s, String sep) {
		if (s == null) {
			return null;
		}
		if (sep == null || sep.length() == 0) {
			return new String[] { s };
		}
		ArrayList<String> parts = new ArrayList<String>();
		int from = 0;
		for (int at; (at = s.indexOf(sep, from)) >= 0; from = at + sep.length()) {
			parts.add(s.substring(from, at));
		}
		parts.add(s.substring(from));
		return parts.toArray(new String[parts.size()]);
	}
}
