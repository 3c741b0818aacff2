/*
 * Keeps the role's item list and done tasks in static arrays parsed from server replies, and sends
 * status-set, ready-check and use-item requests. readItemData is the shared parser:
 * applyDownloadData, resetRoleState and refreshRole each call it. applyDownloadData then either
 * returns the ready state to idle or hands the arrays to RoleManager, depending on loadMode.
 * requestLock lets one status-set request out until resetRoleState clears it, and phase decides
 * whether refreshRole shows its text and reloads the depot.
 */
package valneRen.gameHD.roleload;

import scriptAPI.ScriptApi.ArrayUtils;
import scriptAPI.ScriptApi.PacketCodec;

import valneRen.GameFlow;
import valneRen.data.BagData;
import valneRen.data.LocalText;
import valneRen.data.Role;
import valneRen.gameHD.DepotManageUI;
import valneRen.gameHD.GameTipPanel;
import valneRen.gameHD.RoleManager;
import valneRen.network.PacketBuffer;

public class RoleStatusLoader {
	public static long[] itemCounts;
	public static short[] itemIds;
	public static short[] itemLevels;
	public static byte[] itemFlags;
	public static String[] itemNames;
	public static long[] itemExpireTimes;
	public static boolean[] taskDone;
	public static String[] taskNames;
	public static String[] taskTitles;
	public static String[] taskDescs;
	public static final int STATE_IDLE = 0;
	public static final int STATE_BUSY = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_DONE = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_CANCELLED = 5;
	public static final int STATE_UNKNOWN = -1;
	public static final int STATE_INVALID = -2;
	public static final int MODE_NORMAL = 0;
	public static final int MODE_UNSET = -1;
	public static final int MODE_DISABLED = -2;
	static int phase;
	private static int loadMode;
	private static int readyState;
	private static int requestLock;

	/**
	 * Returns for the first item with this id whose count is not -1; used-up entries are skipped.
	 * Example: an item received at server time 1000 with expiry 300 is stored as 1300. At time
	 * 1200 this returns 100; at 1500 it sets the count to -1 and the expiry to 0 and returns 0. An
	 * unknown id also gives 0.
	 */
	public static long getRemainingTime(long id) {
		for (int i = 0; i < itemIds.length; i++) {
			if (id == itemIds[i]) {
				if (itemCounts[i] == -1) {
					continue;
				}
				long remaining = itemExpireTimes[i] - GameFlow.currentServerTime();
				if (remaining < 0) {
					itemCounts[i] = -1;
					itemExpireTimes[i] = 0;
					return 0;
				}
				return remaining;
			}
		}
		return 0;
	}

	public static void clearItems() {
		itemCounts = null;
		itemIds = null;
		itemFlags = null;
		itemNames = null;
		itemExpireTimes = null;
	}
	public static void setLoadMode(int v) {
		loadMode = v;
	}
	
	/**
	 * Sends only while requestLock is 0 and then sets it, so later calls are dropped until
	 * resetRoleState clears the lock.
	 */
	public static void sendRoleStatusSet(int type, int index, int value) {
		if (requestLock == 0) {
			requestLock = 1;
			PacketCodec.begin("reqRoleStatusSet");
			PacketCodec.write("reqRoleStatusSet", (long) type);
			PacketCodec.write("reqRoleStatusSet", (short) index);
			PacketCodec.write("reqRoleStatusSet", (byte) value);
			byte[] buf = PacketCodec.toBytes("reqRoleStatusSet");
			PacketCodec.release("reqRoleStatusSet");
			PacketBuffer.addPacketData((short) 12593, buf);
		}
	}

	/**
	 * With loadMode 0 the ready state returns to idle after the parse, and with 1 the arrays go to
	 * RoleManager. Any other mode only parses.
	 */
	public static void applyDownloadData(String data) {
		RoleStatusLoader.readItemData(data);
		if (loadMode == MODE_NORMAL) {
			readyState = STATE_IDLE;
		} else if (loadMode == STATE_BUSY) {
			RoleManager.initDownLoadData(itemCounts, itemIds, itemFlags, itemNames, itemExpireTimes, taskDone, taskNames, taskTitles, taskDescs);
		}
	}

	/**
	 * The packet is sent on every call; only in mode 0, starting from idle, does the ready state
	 * move to busy.
	 */
	public static void sendReadyCheck() {
		if (loadMode == MODE_NORMAL && readyState == STATE_IDLE) {
			readyState = STATE_BUSY;
		}
		PacketBuffer.addPacketData((short) 12592, new byte[]{0});
	}

	public static void sendUseItem(int id) {
		PacketCodec.begin("reqUseItem");
		PacketCodec.write("reqUseItem", (short) id);
		byte[] buf = PacketCodec.toBytes("reqUseItem");
		PacketCodec.release("reqUseItem");
		PacketBuffer.addPacketData((short) 12612, buf);
	}

	/**
	 * Expiry is received as a relative value and stored as an absolute server time. An item with
	 * count -1 carries no expiry field and keeps 0.
	 */
	public static void readItemData(String data) {
		long now = GameFlow.currentServerTime();
		byte count = PacketCodec.readByte(data);
		itemCounts = new long[count];
		itemIds = new short[count];
		itemLevels = new short[count];
		itemNames = new String[count];
		itemExpireTimes = new long[count];
		itemFlags = new byte[count];

		for (int i = 0; i < count; i++) {
			itemIds[i] = PacketCodec.readShort(data);
			itemLevels[i] = PacketCodec.readShort(data);
			itemFlags[i] = PacketCodec.readByte(data);
			itemNames[i] = PacketCodec.readString(data);
			itemCounts[i] = PacketCodec.readLong(data);
			if (itemCounts[i] != -1) {
				long expiry = PacketCodec.readLong(data);
				itemExpireTimes[i] = now + expiry;
			}
		}

		// items whose level appears in this list come first, in list order
		short[] priority = {21, 65, 67, 64, 66, 102, 90, 93, 92, 110, 108, 109, 107};
		long[] sCounts = new long[count];
		short[] sIds = new short[count];
		short[] sLevels = new short[count];
		byte[] sFlags = new byte[count];
		String[] sNames = new String[count];
		long[] sExpire = new long[count];
		int writeIdx = 0;
		boolean[] picked = new boolean[count];

		for (int i = 0; i < priority.length; i++) {
			// indexOf yields one index per level, so at most one item per listed level moves
			// forward. Other items with that level stay among the rest, in received order, through
			// the second pass.
			int idx = ArrayUtils.indexOf(priority[i], itemLevels);
			if (idx >= 0) {
				picked[idx] = true;
				sCounts[writeIdx] = itemCounts[idx];
				sIds[writeIdx] = itemIds[idx];
				sLevels[writeIdx] = itemLevels[idx];
				sFlags[writeIdx] = itemFlags[idx];
				sNames[writeIdx] = itemNames[idx];
				sExpire[writeIdx] = itemExpireTimes[idx];
				writeIdx++;
			}
		}

		for (int i = 0; i < count; i++) {
			if (!picked[i]) {
				sCounts[writeIdx] = itemCounts[i];
				sIds[writeIdx] = itemIds[i];
				sLevels[writeIdx] = itemLevels[i];
				sFlags[writeIdx] = itemFlags[i];
				sNames[writeIdx] = itemNames[i];
				sExpire[writeIdx] = itemExpireTimes[i];
				writeIdx++;
			}
		}

		itemCounts = sCounts;
		itemIds = sIds;
		itemLevels = sLevels;
		itemFlags = sFlags;
		itemNames = sNames;
		itemExpireTimes = sExpire;

		// Tasks follow the items in the same reply, so the item loop must consume exactly its own
		// fields first.
		byte taskCount = PacketCodec.readByte(data);
		taskDone = new boolean[taskCount];
		taskNames = new String[taskCount];

		String[] taskDescTypes = {LocalText.get(245, "di_新手保护", (String[][]) null), LocalText.get(1816, "di_标题王者之师", (String[][]) null), LocalText.get(1807, "di_标题师徒加成", (String[][]) null)};

		for (int i = 0; i < taskCount; i++) {
			taskDone[i] = PacketCodec.readBoolean(data);
			taskNames[i] = PacketCodec.readString(data);
		}

		int activeCount = 0;
		for (int i = 0; i < taskDone.length; i++) {
			if (taskDone[i]) activeCount++;
		}

		taskTitles = new String[activeCount];
		taskDescs = new String[activeCount];
		int descIdx = 0;

		// Each done task keeps its name as its title and takes the text at its own position in the
		// three-text table. The i-th received task always maps to the i-th text, whatever tasks
		// before it were not done.
		for (int i = 0; i < taskDone.length; i++) {
			if (taskDone[i]) {
				taskTitles[descIdx] = taskNames[i];
				taskDescs[descIdx] = taskDescTypes[i];
				descIdx++;
			}
		}
	}

	public static void setPhase(int v) {
		phase = v;
	}

	/**
	 * Clears requestLock so sendRoleStatusSet can send again, skips one byte, then reads the bag
	 * and the items.
	 */
	public static void resetRoleState(String data) {
		GameTipPanel.setVisible(false);
		requestLock = 0;
		PacketCodec.readByte(data);
		BagData.read(data);
		readItemData(data);
	}

	/**
	 * Reads in a fixed order: one skipped byte, the text, bag, coin, food, then items. The text is
	 * shown and the depot reloaded only at phase 2 or 3.
	 */
	public static void refreshRole(String data) {
		PacketCodec.readByte(data);
		String text = PacketCodec.readString(data);
		BagData.read(data);
		Role.setCoin(PacketCodec.readLong(data));
		Role.setFood(PacketCodec.readLong(data));
		readItemData(data);
		if (phase == 2 || phase == 3) {
			GameTipPanel.showDialog(text, 1);
			DepotManageUI.reloadPage();
		}
	}
}
