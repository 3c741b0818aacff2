package valneRen.data;

/**
 * The player's equipment, keyed by equipment id, as the bag holds it (BagData's equip* arrays, read
 * with the bag block). The item id is also the icon sprite.
 */
public class EquipStats {
	/** Quality names, lowest first. */
	public static String[] qualityTable = {"普通", "精良", "稀有", "史诗"};

	private static int indexOf(long id) {
		for (int i = 0; i < BagData.equipIds.length; i++) {
			if (BagData.equipIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	public static int getCount() {
		return BagData.equipIds.length;
	}

	/** Equipment of one slot type: location 1 = in the depot, 2 = worn by a general. */
	public static long[] getList(int location, int slotType) {
		int n = 0;
		long[] list = new long[BagData.equipIds.length];
		for (int i = 0; i < BagData.equipIds.length; i++) {
			if (BagData.equipSlots[i] == slotType && (BagData.equipOwners[i] == -1L) == (location == 1)) {
				list[n++] = BagData.equipIds[i];
			}
		}
		return java.util.Arrays.copyOf(list, n);
	}

	public static String getName(long id) {
		int i = indexOf(id);
		return i < 0 ? "" : BagData.equipNames[i];
	}

	public static int getIcon(long id) {
		int i = indexOf(id);
		return i < 0 ? -1 : BagData.equipItemIds[i];
	}

	public static int getQuality(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : BagData.equipQualities[i];
	}

	public static String getQualityName(long id) {
		return qualityTable[Math.max(0, Math.min(getQuality(id), qualityTable.length - 1))];
	}

	public static int getEnhanceLevel(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : BagData.equipEnhanceLevels[i];
	}

	/** General wearing the equipment, -1 when it lies in the depot. */
	public static long getOwnerId(long id) {
		int i = indexOf(id);
		return i < 0 ? -1L : BagData.equipOwners[i];
	}

	/** One piece of equipment fills a cell. */
	public static int getQuantity(long id) {
		return 1;
	}

	/** Weapons and mounts add to attack, helmets and armour to defense. */
	public static String getEffect(long id) {
		int i = indexOf(id);
		return i < 0 ? "" : BagData.equipSlots[i] == 0 || BagData.equipSlots[i] == 3 ? "攻击" : "防御";
	}

	public static int getBaseValue(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : BagData.equipBaseValues[i];
	}

	public static int getEnhanceValue(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : BagData.equipEnhanceValues[i];
	}
}
