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

	public static int getHeadIdx() {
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
}
