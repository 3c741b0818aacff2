package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * The role's fiefs and troops. read (fiefs): byte n x {long fiefId, String name, long cityId (the
 * fief's position: a RoleFlags city), byte level}. readExtra (troops): byte n x {int troopCode, byte
 * typeCode (TypeNames), String name, byte k x {byte soldierType, int count}}. Troop queries take the
 * troop index from indexOf; an index of -1 (no troop) reads as empty.
 */
public class BuildingData {
	static long[] fiefIds = new long[0];
	static String[] fiefNames = new String[0];
	static long[] fiefCities = new long[0];
	static int[] fiefLevels = new int[0];
	static int[] troopCodes = new int[0], troopTypes = new int[0];
	static String[] troopNames = new String[0];
	static int[][] soldierTypes = new int[0][], soldierCounts = new int[0][];

	public static void read(String key) {
		int n = PacketCodec.readByte(key);
		fiefIds = new long[n];
		fiefNames = new String[n];
		fiefCities = new long[n];
		fiefLevels = new int[n];
		for (int i = 0; i < n; i++) {
			fiefIds[i] = PacketCodec.readLong(key);
			fiefNames[i] = PacketCodec.readString(key);
			fiefCities[i] = PacketCodec.readLong(key);
			fiefLevels[i] = PacketCodec.readByte(key);
		}
	}

	public static void readExtra(String key) {
		int n = PacketCodec.readByte(key);
		troopCodes = new int[n];
		troopTypes = new int[n];
		troopNames = new String[n];
		soldierTypes = new int[n][];
		soldierCounts = new int[n][];
		for (int i = 0; i < n; i++) {
			troopCodes[i] = PacketCodec.readInt(key);
			troopTypes[i] = PacketCodec.readByte(key);
			troopNames[i] = PacketCodec.readString(key);
			int k = PacketCodec.readByte(key);
			soldierTypes[i] = new int[k];
			soldierCounts[i] = new int[k];
			for (int j = 0; j < k; j++) {
				soldierTypes[i][j] = PacketCodec.readByte(key);
				soldierCounts[i][j] = PacketCodec.readInt(key);
			}
		}
	}

	public static long[] getFiefIds() {
		return fiefIds;
	}

	public static long[] getFiefList() {
		return fiefIds;
	}

	/** -1 when there is no such fief. */
	public static long getFiefId(int i) {
		return i >= 0 && i < fiefIds.length ? fiefIds[i] : -1L;
	}

	public static String getFiefName(int i) {
		return i >= 0 && i < fiefNames.length ? fiefNames[i] : "";
	}

	public static int getFiefLevel(int i) {
		return i >= 0 && i < fiefLevels.length ? fiefLevels[i] : 0;
	}

	/** The city the fief lies in (RoleFlags id), -1 when there is no such fief. */
	public static long getFiefPosition(int i) {
		return i >= 0 && i < fiefCities.length ? fiefCities[i] : -1L;
	}

	public static int indexOfFief(long id) {
		for (int i = 0; i < fiefIds.length; i++)
			if (fiefIds[i] == id)
				return i;
		return -1;
	}

	public static int getTroopCount() {
		return troopCodes.length;
	}

	public static int indexOf(int troopCode) {
		for (int i = 0; i < troopCodes.length; i++)
			if (troopCodes[i] == troopCode)
				return i;
		return -1;
	}

	public static int getSoldierCount(int troop, int soldierType) {
		if (troop < 0 || troop >= troopCodes.length)
			return 0;
		for (int j = 0; j < soldierTypes[troop].length; j++)
			if (soldierTypes[troop][j] == soldierType)
				return soldierCounts[troop][j];
		return 0;
	}

	public static int getType(int troop) {
		return troop >= 0 && troop < troopTypes.length ? troopTypes[troop] : 0;
	}

	public static String getName(int troop) {
		return troop >= 0 && troop < troopNames.length ? troopNames[troop] : "";
	}
}
