package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * The player's equipment, keyed by equipment id. read() takes the equipment block at the end of
 * the bag (BagData.read): byte n x {long equipId, short itemId, String name, byte slotType (0
 * weapon, 1 helmet, 2 armour, 3 mount), byte quality, byte enhanceLevel, int baseValue, int
 * enhanceValue, long ownerId (-1 = in the depot)}. The item id is also the icon sprite.
 */
public class EquipStats {
	/** Quality names, lowest first. */
	public static String[] qualityTable = {"普通", "精良", "稀有", "史诗"};

	private static long[] ids = new long[0];
	private static short[] itemIds;
	private static String[] names;
	private static byte[] slotTypes, qualities, enhanceLevels;
	private static int[] baseValues, enhanceValues;
	private static long[] owners;

	public static void read(String data) {
		int n = PacketCodec.readByte(data);
		ids = new long[n];
		itemIds = new short[n];
		names = new String[n];
		slotTypes = new byte[n];
		qualities = new byte[n];
		enhanceLevels = new byte[n];
		baseValues = new int[n];
		enhanceValues = new int[n];
		owners = new long[n];
		for (int i = 0; i < n; i++) {
			ids[i] = PacketCodec.readLong(data);
			itemIds[i] = PacketCodec.readShort(data);
			names[i] = PacketCodec.readString(data);
			slotTypes[i] = PacketCodec.readByte(data);
			qualities[i] = PacketCodec.readByte(data);
			enhanceLevels[i] = PacketCodec.readByte(data);
			baseValues[i] = PacketCodec.readInt(data);
			enhanceValues[i] = PacketCodec.readInt(data);
			owners[i] = PacketCodec.readLong(data);
		}
	}

	private static int indexOf(long id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static int getCount() {
		return ids.length;
	}

	/** Equipment of one slot type: location 1 = in the depot, 2 = worn by a general. */
	public static long[] getList(int location, int slotType) {
		int n = 0;
		long[] list = new long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			if (slotTypes[i] == slotType && (owners[i] == -1L) == (location == 1)) {
				list[n++] = ids[i];
			}
		}
		return java.util.Arrays.copyOf(list, n);
	}

	public static String getName(long id) {
		int i = indexOf(id);
		return i < 0 ? "" : names[i];
	}

	public static int getIcon(long id) {
		int i = indexOf(id);
		return i < 0 ? -1 : itemIds[i];
	}

	public static int getQuality(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : qualities[i];
	}

	public static String getQualityName(long id) {
		return qualityTable[Math.max(0, Math.min(getQuality(id), qualityTable.length - 1))];
	}

	public static int getEnhanceLevel(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : enhanceLevels[i];
	}

	/** General wearing the equipment, -1 when it lies in the depot. */
	public static long getOwnerId(long id) {
		int i = indexOf(id);
		return i < 0 ? -1L : owners[i];
	}

	/** One piece of equipment fills a cell. */
	public static int getQuantity(long id) {
		return 1;
	}

	/** Weapons and mounts add to attack, helmets and armour to defense. */
	public static String getEffect(long id) {
		int i = indexOf(id);
		return i < 0 ? "" : slotTypes[i] == 0 || slotTypes[i] == 3 ? "攻击" : "防御";
	}

	public static int getBaseValue(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : baseValues[i];
	}

	public static int getEnhanceValue(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : enhanceValues[i];
	}

	// Names other files call: one-line delegates to the members above.
	public static int getIconId(long a) { return getIcon(a); }
	public static int getGrade(long a) { return getQuality(a); }
	public static int getLevel(long a) { return getEnhanceLevel(a); }
}
