package valneRen.data;

// The player's own generals (list id 0).
public class GeneralData {
	public static short currentPage = 0;
	public static int[] generalExp;
	public static int[] generalMaxExp;
	public static short pageCount = 0;

	public static int findIndex(int a, long b) {
		return 0; // gap
	}

	public static String formatText(byte a) { return getQualityName(a); }

	public static int getAmount(int a, int b) {
		return 0; // gap
	}

	public static int getAmountMax(int a, int b) {
		return 0; // gap
	}

	public static int getArmy(int a, int b) { return getTroopCode(a, b); }

	public static int getAttack(int a, int b) {
		return 0; // gap
	}

	public static int getAttributeOne(int a, int b) {
		return 0; // gap
	}

	public static int getAttributeThree(int a, int b) {
		return 0; // gap
	}

	public static int getAttributeTwo(int a, int b) {
		return 0; // gap
	}

	public static long getCooldownTime(int a) { return getRemainingTime(a); }

	public static int getCooldownType(int a) { return getTimerType(a); }

	public static int getDefense(int a, int b) {
		return 0; // gap
	}

	public static int getDerivedOne(int a, int b) {
		return 0; // gap
	}

	public static int getDerivedThree(int a, int b) {
		return 0; // gap
	}

	public static int getDerivedTwo(int a, int b) {
		return 0; // gap
	}

	public static long[] getEquipment(long a) {
		return null; // gap
	}

	public static long getExp(int a, int b) { return getProgress(a, b); }

	public static int getExtraStat(int a, int b) {
		return 0; // gap
	}

	public static int getForce(int a, int b) { return getAttributeOne(a, b); }

	public static int getFreePoints(int a, int b) {
		return 0; // gap
	}

	public static long[] getGeneralIds(int a) {
		return null; // gap
	}

	public static long getGuardItem(int a, int b) { return getSoldierItem(a, b); }

	public static String getInfoDetail(int a, int b) {
		return ""; // gap
	}

	public static String getInfoText(int a, int b) {
		return ""; // gap
	}

	public static int getLeadership(int a, int b) {
		return 0; // gap
	}

	public static int getLevel(int a, int b) {
		return 0; // gap
	}

	public static int getLoyalty(int a, int b) {
		return 0; // gap
	}

	public static String getMaxStamina(int a, int b) {
		return ""; // gap
	}

	public static int getMorale(int a, int b) {
		return 0; // gap
	}

	public static String getName(int a, int b) {
		return ""; // gap
	}

	public static long getNextExp(int a, int b) { return getProgressMax(a, b); }

	public static int getOverviewValue(int a, int b) {
		return 0; // gap
	}

	public static int getPolitics(int a, int b) { return getAttributeThree(a, b); }

	public static short getPortrait(int a, int b) {
		return 0; // gap
	}

	public static int getProgress(int a, int b) {
		return 0; // gap
	}

	public static int getProgressMax(int a, int b) {
		return 0; // gap
	}

	public static String getQualityDesc(byte a) {
		return ""; // gap
	}

	public static String getQualityName(byte a) {
		return ""; // gap
	}

	public static int getRank(int a, int b) {
		return 0; // gap
	}

	public static int getRating(int a, int b) {
		return 0; // gap
	}

	public static long getRemainingTime(int a) {
		return 0L; // gap
	}

	public static String getSalary(int a, int b) {
		return ""; // gap
	}

	public static int getScore(int a, int b) {
		return 0; // gap
	}

	public static long getSoldierItem(int a, int b) {
		return 0L; // gap
	}

	public static int[] getSortOrder(int a) {
		return null; // gap
	}

	public static String getStamina(int a, int b) {
		return ""; // gap
	}

	public static int getState(int a, int b) { return getStatus(a, b); }

	public static int getStatus(int a, int b) {
		return 0; // gap
	}

	public static int getTimerType(int a) {
		return 0; // gap
	}

	public static String getTitle(int a, int b) {
		return ""; // gap
	}

	public static int getTroopCode(int a, int b) {
		return 0; // gap
	}

	public static int getWisdom(int a, int b) { return getAttributeTwo(a, b); }

	public static void read(String a) {
		// gap
	}

	public static void readList(int a, String b) {
		// gap
	}

	public static int updateList(int a, String b) {
		return 0; // gap
	}
}
