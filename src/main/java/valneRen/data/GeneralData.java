package valneRen.data;

import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;

/**
 * The player's own generals (list id 0), held as parallel arrays by data index. The first argument
 * of the (int, int) getters is the list id (only 0 exists), the second the data index; a display
 * position becomes a data index through getSortOrder(0).
 * <p>
 * Filled from the general-info reply (roleload.GeneralData.applyGeneralInfo): read() takes the
 * head (short maxGenerals), readList() the whole list, updateList() the changed generals. A list
 * is byte n x {long id, String name, short portrait, byte level, byte status (0 idle, 3 captive),
 * String title, long exp, long nextExp, short freePoints, short force, short wisdom, short
 * politics, short attack, short defense, short leadership, short stamina, short maxStamina, short
 * loyalty, short morale, int salary, short rank, int troopCode, long guardItem, byte soldierType,
 * int soldiers, int soldiersMax, byte cooldownType (-1 none), long cooldownMs, 4 x long equipId
 * (-1 empty), String info}.
 */
public class GeneralData {
	/** Counts the lists read; a request waits until it moves (EquipOperator, the loading gate). */
	public static int replies = 0;

	private static long[] ids = new long[0];
	private static General[] generals = new General[0];

	private static final String[] QUALITY_NAMES = {"普通", "优秀", "精良", "卓越", "传奇"};
	private static final String[] QUALITY_DESCS = {"普通的将领，成长平平。", "优秀的将领，成长略高于普通将领。",
			"精良的将领，属性成长较高。", "卓越的将领，属性成长很高。", "传奇的名将，属性成长最高。"};

	/** One general as the list entry lays it out. */
	private static class General {
		String name, title, info;
		short portrait;
		int level, status, freePoints, force, wisdom, politics, attack, defense, leadership, stamina, maxStamina,
				loyalty, morale, salary, rank, troopCode, soldiersMax, timerType;
		long exp, nextExp, guardItem, timerEnd;
		long[] equipment = new long[4];
	}

	public static void read(String data) {
		PacketCodec.readShort(data);
	}

	public static void readList(int list, String data) {
		ids = new long[0];
		generals = new General[0];
		updateList(list, data);
	}

	/** Replaces the generals already held by id and appends the new ones. */
	public static int updateList(int list, String data) {
		int n = PacketCodec.readByte(data);
		for (int i = 0; i < n; i++) {
			long id = PacketCodec.readLong(data);
			int k = findIndex(list, id);
			if (k < 0) {
				k = ids.length;
				ids = java.util.Arrays.copyOf(ids, k + 1);
				generals = java.util.Arrays.copyOf(generals, k + 1);
				ids[k] = id;
			}
			General g = generals[k] = new General();
			g.name = PacketCodec.readString(data);
			g.portrait = PacketCodec.readShort(data);
			g.level = PacketCodec.readByte(data);
			g.status = PacketCodec.readByte(data);
			g.title = PacketCodec.readString(data);
			g.exp = PacketCodec.readLong(data);
			g.nextExp = PacketCodec.readLong(data);
			g.freePoints = PacketCodec.readShort(data);
			g.force = PacketCodec.readShort(data);
			g.wisdom = PacketCodec.readShort(data);
			g.politics = PacketCodec.readShort(data);
			g.attack = PacketCodec.readShort(data);
			g.defense = PacketCodec.readShort(data);
			g.leadership = PacketCodec.readShort(data);
			g.stamina = PacketCodec.readShort(data);
			g.maxStamina = PacketCodec.readShort(data);
			g.loyalty = PacketCodec.readShort(data);
			g.morale = PacketCodec.readShort(data);
			g.salary = PacketCodec.readInt(data);
			g.rank = PacketCodec.readShort(data);
			g.troopCode = PacketCodec.readInt(data);
			g.guardItem = PacketCodec.readLong(data);
			// soldier type and count: EquipInfo holds them by guard item
			PacketCodec.readByte(data);
			PacketCodec.readInt(data);
			g.soldiersMax = PacketCodec.readInt(data);
			g.timerType = PacketCodec.readByte(data);
			g.timerEnd = RoleInfo.currentTime() + PacketCodec.readLong(data);
			for (int slot = 0; slot < 4; slot++) {
				g.equipment[slot] = PacketCodec.readLong(data);
			}
			g.info = PacketCodec.readString(data);
		}
		replies++;
		return n;
	}

	public static long[] getGeneralIds(int list) {
		return ids;
	}

	/** Display position to data index: the order the generals arrived in. */
	public static int[] getSortOrder(int list) {
		int[] order = new int[ids.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		return order;
	}

	/** Data index of the general, -1 when the list does not hold it. */
	public static int findIndex(int list, long id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/** The four worn equipment ids (-1 empty), null for a general not in the list. */
	public static long[] getEquipment(long generalId) {
		int k = findIndex(0, generalId);
		return k < 0 ? null : generals[k].equipment;
	}

	public static String getName(int list, int k) {
		return generals[k].name;
	}

	public static short getPortrait(int list, int k) {
		return generals[k].portrait;
	}

	public static int getLevel(int list, int k) {
		return generals[k].level;
	}

	public static int getStatus(int list, int k) {
		return generals[k].status;
	}

	public static String getTitle(int list, int k) {
		return generals[k].title;
	}

	public static int getExp(int list, int k) {
		return (int) generals[k].exp;
	}

	public static int getNextExp(int list, int k) {
		return (int) generals[k].nextExp;
	}

	public static int getFreePoints(int list, int k) {
		return generals[k].freePoints;
	}

	public static int getForce(int list, int k) {
		return generals[k].force;
	}

	public static int getWisdom(int list, int k) {
		return generals[k].wisdom;
	}

	public static int getPolitics(int list, int k) {
		return generals[k].politics;
	}

	public static int getAttack(int list, int k) {
		return generals[k].attack;
	}

	public static int getDefense(int list, int k) {
		return generals[k].defense;
	}

	public static int getLeadership(int list, int k) {
		return generals[k].leadership;
	}

	public static int getStamina(int list, int k) {
		return generals[k].stamina;
	}

	public static int getMaxStamina(int list, int k) {
		return generals[k].maxStamina;
	}

	public static int getLoyalty(int list, int k) {
		return generals[k].loyalty;
	}

	public static int getMorale(int list, int k) {
		return generals[k].morale;
	}

	public static int getSalary(int list, int k) {
		return generals[k].salary;
	}

	public static int getRank(int list, int k) {
		return generals[k].rank;
	}

	public static int getTroopCode(int list, int k) {
		return generals[k].troopCode;
	}

	public static long getSoldierItem(int list, int k) {
		return generals[k].guardItem;
	}

	/** The most soldiers the general can lead. */
	public static int getSoldiersMax(int list, int k) {
		return generals[k].soldiersMax;
	}

	/** -1 when no timer runs. */
	public static int getTimerType(int k) {
		return generals[k].timerType;
	}

	/** Milliseconds left on the general's timer. */
	public static long getRemainingTime(int k) {
		return generals[k].timerEnd - RoleInfo.currentTime();
	}

	public static String getInfoDetail(int list, int k) {
		return generals[k].info;
	}

	public static String getQualityName(byte quality) {
		return QUALITY_NAMES[Math.max(0, Math.min(quality, QUALITY_NAMES.length - 1))];
	}

	public static String getQualityDesc(byte quality) {
		return QUALITY_DESCS[Math.max(0, Math.min(quality, QUALITY_DESCS.length - 1))];
	}
}
