package valneRen.data;

// The player's role (level, name, money, honour, duty).
public class Role {
	public static void flushRoleInfo(String a) {
		// gap
	}

	public static long getCoin() {
		return 0L; // gap
	}

	public static long getCurLvHonorPoint() {
		return 0L; // gap
	}

	public static long getFood() {
		return 0L; // gap
	}

	public static short getHeadIdx() {
		return 0; // gap
	}

	public static long getHonorPoint() {
		return 0L; // gap
	}

	public static int getLevel() {
		return 0; // gap
	}

	public static String getName() {
		return ""; // gap
	}

	public static int getNextLvlHonorPoint() {
		return 0; // gap
	}

	public static long getPopulation() {
		return 0L; // gap
	}

	public static long getPopulationMax() {
		return 0L; // gap
	}

	public static void setCoin(long a) {
		// gap
	}

	public static void setFood(long a) {
		// gap
	}

	public static long getId() {
		return 0L; // gap
	}

	// Duty type of the role's office; 4 and above: no office list and no salary.
	public static int getCountryDutytype() {
		return 0; // gap
	}

	public static int getCountryDuty() {
		return 0; // gap
	}

	public static int getHonorRank() {
		return 0; // gap
	}

	public static long getOffer() {
		return 0L; // gap
	}

	public static long getFigCredit() {
		return 0L; // gap
	}

	public static long getCoinAdd() {
		return 0L; // gap
	}

	public static long getFoodAdd() {
		return 0L; // gap
	}

	public static int getRoleNumMax() {
		return 0; // gap
	}

	public static int getFiefNumMax() {
		return 0; // gap
	}

	public static int getMineNum() {
		return 0; // gap
	}

	public static int getMineMax() {
		return 0; // gap
	}

	public static void setLevel(int level) {
		// gap
	}

	public static void setHonorPoint(long point) {
		// gap
	}
}
