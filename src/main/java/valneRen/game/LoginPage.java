package valneRen.game;

// Account login page for entry mode 0.
public class LoginPage {
	public static void autoLogin() {
		// gap
	}

	public static void login() {
		// gap
	}

	public static void setEnabled(boolean a) {
		// gap
	}

	public static void setSessionKey(String a) {
		// gap
	}

	public static void setState(int a) {
		// gap
	}

	public static void setStep(int a) {
		// gap
	}

	public static void setUserId(String a) {
		// gap
	}

	public static void setUserName(String a) {
		// gap
	}
}
