package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * The soldiers each general leads, keyed by its guard item (GeneralData.getSoldierItem). Read from
 * the general-info reply: byte n x {long guardItem, byte soldierType, long count}.
 */
public class EquipInfo {
	private static long[] items = new long[0];
	private static int[] types = new int[0];
	private static long[] counts = new long[0];

	public static void read(String data) {
		int n = PacketCodec.readByte(data);
		items = new long[n];
		types = new int[n];
		counts = new long[n];
		for (int i = 0; i < n; i++) {
			items[i] = PacketCodec.readLong(data);
			types[i] = PacketCodec.readByte(data);
			counts[i] = PacketCodec.readLong(data);
		}
	}

	private static int indexOf(long item) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		return -1;
	}

	/** Soldier type led under the guard item, -1 when none. */
	public static int getType(long item) {
		int i = indexOf(item);
		return i < 0 ? -1 : types[i];
	}

	public static long getCount(long item) {
		int i = indexOf(item);
		return i < 0 ? 0L : counts[i];
	}
}
