package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * Bag and depot contents, read from the bag block that the role, item, shop, award and chat replies
 * carry: long gold, long silver, short capacity; byte n x {short itemId, byte depotList (0-5, the
 * depot's props tabs), short count, String name}; byte m x {long equipId, short itemId, String name,
 * byte slot (0 weapon, 1 helmet, 2 armour, 3 mount), byte quality, byte enhanceLevel, int
 * baseValue, int enhanceValue, long ownerId (general id, -1 = in the depot)}. The equipment part is
 * kept in the public equip* arrays, indexed alike, for the equipment store to read.
 */
public class BagData {
	static int capacity;
	static short[] itemIds = new short[0];
	static byte[] itemLists = new byte[0];
	static short[] itemCounts = new short[0];
	public static long[] equipIds = new long[0];
	public static short[] equipItemIds = new short[0];
	public static String[] equipNames = new String[0];
	public static byte[] equipSlots = new byte[0];
	public static byte[] equipQualities = new byte[0];
	public static byte[] equipEnhanceLevels = new byte[0];
	public static int[] equipBaseValues = new int[0];
	public static int[] equipEnhanceValues = new int[0];
	public static long[] equipOwners = new long[0];

	public static void read(String key) {
		RoleAttributes.gold = PacketCodec.readLong(key);
		RoleAttributes.silver = PacketCodec.readLong(key);
		capacity = PacketCodec.readShort(key);
		int n = PacketCodec.readByte(key) & 0xff;
		itemIds = new short[n];
		itemLists = new byte[n];
		itemCounts = new short[n];
		for (int i = 0; i < n; i++) {
			itemIds[i] = PacketCodec.readShort(key);
			itemLists[i] = PacketCodec.readByte(key);
			itemCounts[i] = PacketCodec.readShort(key);
			ItemData.putName(itemIds[i], PacketCodec.readString(key));
		}
		int m = PacketCodec.readByte(key) & 0xff;
		equipIds = new long[m];
		equipItemIds = new short[m];
		equipNames = new String[m];
		equipSlots = new byte[m];
		equipQualities = new byte[m];
		equipEnhanceLevels = new byte[m];
		equipBaseValues = new int[m];
		equipEnhanceValues = new int[m];
		equipOwners = new long[m];
		for (int i = 0; i < m; i++) {
			equipIds[i] = PacketCodec.readLong(key);
			equipItemIds[i] = PacketCodec.readShort(key);
			equipNames[i] = PacketCodec.readString(key);
			equipSlots[i] = PacketCodec.readByte(key);
			equipQualities[i] = PacketCodec.readByte(key);
			equipEnhanceLevels[i] = PacketCodec.readByte(key);
			equipBaseValues[i] = PacketCodec.readInt(key);
			equipEnhanceValues[i] = PacketCodec.readInt(key);
			equipOwners[i] = PacketCodec.readLong(key);
		}
	}

	public static void onMessage(String key) {
		read(key);
	}

	/** Item ids in one depot list (0 treasures, 1 accelerate, 2 production, 3 boxes, 4 strengthen, 5 task). */
	public static short[] getItemIds(int list) {
		return pick(list, itemIds);
	}

	/** Counts parallel to getItemIds(list). */
	public static short[] getItemCounts(int list) {
		return pick(list, itemCounts);
	}

	static short[] pick(int list, short[] from) {
		int n = 0;
		for (byte l : itemLists)
			if (l == list)
				n++;
		short[] out = new short[n];
		for (int i = 0, j = 0; i < itemLists.length; i++)
			if (itemLists[i] == list)
				out[j++] = from[i];
		return out;
	}

	public static short[] getAllItems() {
		return itemIds;
	}

	public static int getCapacity() {
		return capacity;
	}

	/** How many of an item the role holds. */
	public static int getCount(long itemId) {
		for (int i = 0; i < itemIds.length; i++)
			if (itemIds[i] == itemId)
				return itemCounts[i];
		return 0;
	}
}
