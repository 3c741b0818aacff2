package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * The role's country: long countryId (-1 = none), String name, long guildId (-1 = none), long
 * statValue, int rights (bit n set = hasRight(n)), byte n x String dutyName.
 */
public class CountryData {
	static long countryId = -1L, guildId = -1L, statValue;
	static String name = "";
	static int rights;
	static String[] dutyNames = new String[0];

	public static void read(String key) {
		countryId = PacketCodec.readLong(key);
		name = PacketCodec.readString(key);
		guildId = PacketCodec.readLong(key);
		statValue = PacketCodec.readLong(key);
		rights = PacketCodec.readInt(key);
		int n = PacketCodec.readByte(key);
		dutyNames = new String[n];
		for (int i = 0; i < n; i++)
			dutyNames[i] = PacketCodec.readString(key);
	}

	public static long getCountryId() {
		return countryId;
	}

	public static long getGuildId() {
		return guildId;
	}

	public static long getStatValue() {
		return statValue;
	}

	public static String getDisplayName() {
		return name;
	}

	public static boolean hasRight(int right) {
		return (rights >> right & 1) == 1;
	}

	/** "" for a duty the country does not name. */
	public static String getDutyName(int duty) {
		return duty >= 0 && duty < dutyNames.length ? dutyNames[duty] : "";
	}
}
