package valneRen.game;

// Account actions behind LoginScene (login, trial, register, bind, find password).
public class AccountManager {
	public static String bindInfo = "";
	public static String findPasswordInfo = "";
	public static String loginAccount = "";
	public static String loginPassword = "";
	public static String[] registerInfo;
	public static int treatyContent = 0;

	public static void drawChangePassword() {
		// gap
	}

	public static void drawPopup() {
		// gap
	}

	public static void drawTreaty(short a) {
		// gap
	}

	public static void login() {
		// gap
	}

	public static void openChangePassword() {
		// gap
	}

	public static void register() {
		// gap
	}

	public static void requestBindInfo() {
		// gap
	}

	public static void requestFindPasswordInfo() {
		// gap
	}

	public static void setAccount(String a) {
		// gap
	}

	public static void setPassword(String a) {
		// gap
	}

	public static void trialLogin() {
		// gap
	}

	public static int updateChangePassword() {
		return 0; // gap
	}

	public static int updatePopup() {
		return 0; // gap
	}

	public static int updateTreaty() {
		return 0; // gap
	}
	public static void openTreaty(int a) {
		// gap
	}
}
