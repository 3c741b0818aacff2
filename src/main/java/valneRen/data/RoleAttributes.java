package valneRen.data;

import java.nio.charset.StandardCharsets;

import scriptAPI.core.PacketCodec;

/**
 * The account behind the role and the role's gold and silver. The role-data reply gives whether the
 * account is registered, the login type (0 account, 1 trial) and the account name; the saved login
 * is in the record store "account" (record 1 the account, 2 the password). Gold and silver come
 * with every bag block (BagData.read).
 */
public class RoleAttributes {
	static final String STORE = "account";
	static String account = "", password = "";
	static boolean registered;
	static byte loginType;
	static long gold, silver;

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

	public static String getAccount() {
		return account;
	}

	public static String getPassword() {
		return password;
	}

	/** False for a trial (guest) account, as the role data says. */
	public static boolean isRegistered() {
		return registered;
	}

	public static long getGold() {
		return gold;
	}

	public static long getSilver() {
		return silver;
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
