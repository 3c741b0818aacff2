package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * The cities of the world as the role sees them, read inside the role block (Role.flushRoleInfo):
 * byte n x {long cityId, String name, short tileX, short tileY, boolean own}; and the new-role
 * flag of the role-data reply.
 */
public class RoleFlags {
	static long[] ids = new long[0];
	static String[] names = new String[0];
	static int[] tileX = new int[0], tileY = new int[0];
	static boolean[] own = new boolean[0];
	static boolean newRole;

	static void read(String key) {
		int n = PacketCodec.readByte(key);
		ids = new long[n];
		names = new String[n];
		tileX = new int[n];
		tileY = new int[n];
		own = new boolean[n];
		for (int i = 0; i < n; i++) {
			ids[i] = PacketCodec.readLong(key);
			names[i] = PacketCodec.readString(key);
			tileX[i] = PacketCodec.readShort(key);
			tileY[i] = PacketCodec.readShort(key);
			own[i] = PacketCodec.readBoolean(key);
		}
	}

	public static void setFlag(boolean isNew) {
		newRole = isNew;
	}

	static int indexOf(long id) {
		for (int i = 0; i < ids.length; i++)
			if (ids[i] == id)
				return i;
		return -1;
	}

	public static long[] getAllIds() {
		return ids;
	}

	public static long[] getOwnIds() {
		int n = 0;
		for (boolean b : own)
			if (b)
				n++;
		long[] out = new long[n];
		for (int i = 0, j = 0; i < ids.length; i++)
			if (own[i])
				out[j++] = ids[i];
		return out;
	}

	/** "" for an unknown city. */
	public static String getName(long id) {
		int i = indexOf(id);
		return i < 0 ? "" : names[i];
	}

	public static int getTileX(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : tileX[i];
	}

	public static int getTileY(long id) {
		int i = indexOf(id);
		return i < 0 ? 0 : tileY[i];
	}

	public static int getX(long id) {
		return getTileX(id);
	}

	public static int getY(long id) {
		return getTileY(id);
	}
}
