package valneRen.game;

// Account login page for entry mode 0: a channel SDK's login (user name, id, session key) asks the
// passport for the server list of that session (through ServerConfig, passport type 50).
// State 38 = adapt the network first (LoginFlow runs it, then logs in).
public class LoginPage {
	static String userName = "", userId = "", sessionKey = "";
	static boolean enabled = true;
	static int step, state;

	public static void login() {
		state = 0;
		CommonUi.showWaiting("登录游戏中...请稍候..");
		ServerConfig.setUserName(userName);
		ServerConfig.setUserId(userId);
		ServerConfig.setSessionKey(sessionKey);
		ServerConfig.setState(3);
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void setSessionKey(String key) {
		sessionKey = key;
	}

	public static void setState(int s) {
		state = s;
	}

	public static void setStep(int s) {
		step = s;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setUserName(String name) {
		userName = name;
	}
}
