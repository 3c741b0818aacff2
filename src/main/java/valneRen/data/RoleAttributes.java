package valneRen.data;

import java.nio.charset.StandardCharsets;

import scriptAPI.core.PacketCodec;

// Account and currency data of the role.
public class RoleAttributes {
	/** Record store of the saved login: record 1 the account, 2 the password (UTF-8). */
	static final String STORE = "account";
	static String account = "", password = "";
	static boolean registered;
	static byte loginType;

	public static String getAccount() {
		return account;
	}

	public static int getGold() {
		return 0; // gap
	}

	public static String getPassword() {
		return password;
	}

	public static int getSilver() {
		return 0; // gap
	}

	/** False for a trial (guest) account, as the role data says. */
	public static boolean isRegistered() {
		return registered;
	}

	/** Reads the saved login. */
	public static void load() {
		account = text(PacketCodec.getRecord(STORE, 1));
		password = text(PacketCodec.getRecord(STORE, 2));
	}

	static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	/** Saves the login for the next start. */
	public static void save(String acc, String pwd) {
		account = acc == null ? "" : acc;
		password = pwd == null ? "" : pwd;
		PacketCodec.setRecord(STORE, 1, account.getBytes(StandardCharsets.UTF_8));
		PacketCodec.setRecord(STORE, 2, password.getBytes(StandardCharsets.UTF_8));
	}

	// The three account values of the role-data reply (RoleSessionLoader:70-72): registered,
	// login type (0 account, 1 trial) and the account name.
	public static void set(boolean isRegistered) {
		registered = isRegistered;
	}

	public static void set(byte type) {
		loginType = type;
	}

	public static void set(String name) {
		account = name;
	}
}
