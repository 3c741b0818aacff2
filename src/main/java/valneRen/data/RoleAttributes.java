package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * The account behind the role and the role's gold and silver. The role-data reply gives whether the
 * account is registered, the login type (0 account, 1 trial) and the account name; the account name
 * is kept in the record store "roleAttr" (record 1, the password in record 2) for the next login.
 * Gold and silver come with every bag block (BagData.read).
 */
public class RoleAttributes {
	static final String STORE = "roleAttr";
	static String account = "", password = "";
	static boolean registered;
	static byte loginType;
	static long gold, silver;

	/** Reads the saved account and password. */
	public static void load() {
		account = record(1);
		password = record(2);
	}

	static String record(int id) {
		PacketCodec.openStore(STORE);
		byte[] b = PacketCodec.hasRecord(STORE, id) ? PacketCodec.readRecord(STORE, id) : null;
		PacketCodec.closeStore(STORE);
		try {
			return b == null ? "" : new String(b, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getAccount() {
		return account;
	}

	public static String getPassword() {
		return password;
	}

	public static boolean isRegistered() {
		return registered;
	}

	public static long getGold() {
		return gold;
	}

	public static long getSilver() {
		return silver;
	}

	public static void set(boolean isRegistered) {
		registered = isRegistered;
	}

	public static void set(byte type) {
		loginType = type;
	}

	/** The account name; saved for the next login. */
	public static void set(String name) {
		account = name;
		try {
			PacketCodec.openStore(STORE);
			PacketCodec.writeRecord(STORE, 1, name.getBytes("UTF-8"));
			PacketCodec.closeStore(STORE);
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
	}
}
