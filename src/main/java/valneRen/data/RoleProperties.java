package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * The role's reports, messages and notices. read: short n x REPORT {long id, byte type, String
 * typeName, byte state (1 = read), long flag, String text}; readExtra: short n x MESSAGE {long id,
 * byte kind (1 = about a fief), long targetId, long time (0 = untimed), long flag (0 = not yet
 * shown), String title, String sender, String text}, then short n x NOTICE {byte state (1 =
 * active), String text}; readAll = both.
 */
public class RoleProperties {
	static long[] reportIds = new long[0];
	static int[] reportTypes = new int[0], reportStates = new int[0];
	static String[] reportTypeNames = new String[0], reportTexts = new String[0];
	static long[] reportFlags = new long[0];
	static long[] messageIds = new long[0], messageTargets = new long[0], messageTimes = new long[0],
			messageFlags = new long[0];
	static int[] messageKinds = new int[0];
	static String[] messageTitles = new String[0], messageSenders = new String[0], messageTexts = new String[0];
	static int[] noticeStates = new int[0];
	static String[] noticeTexts = new String[0];

	public static void readAll(String key) {
		read(key);
		readExtra(key);
	}

	public static void read(String key) {
		int n = PacketCodec.readShort(key);
		// Read marks are the client's own (nothing tells the server): the role data asked again keeps them.
		long[] oldIds = reportIds;
		int[] oldStates = reportStates;
		reportIds = new long[n];
		reportTypes = new int[n];
		reportTypeNames = new String[n];
		reportStates = new int[n];
		reportFlags = new long[n];
		reportTexts = new String[n];
		for (int i = 0; i < n; i++) {
			reportIds[i] = PacketCodec.readLong(key);
			reportTypes[i] = PacketCodec.readByte(key);
			reportTypeNames[i] = PacketCodec.readString(key);
			reportStates[i] = PacketCodec.readByte(key);
			reportFlags[i] = PacketCodec.readLong(key);
			reportTexts[i] = PacketCodec.readString(key);
			for (int j = 0; j < oldIds.length; j++)
				if (oldIds[j] == reportIds[i] && oldStates[j] == 1) {
					reportStates[i] = 1;
					reportFlags[i] = 1L;
				}
		}
	}

	public static void readExtra(String key) {
		int n = PacketCodec.readShort(key);
		long[] oldIds = messageIds, oldFlags = messageFlags;
		messageIds = new long[n];
		messageKinds = new int[n];
		messageTargets = new long[n];
		messageTimes = new long[n];
		messageFlags = new long[n];
		messageTitles = new String[n];
		messageSenders = new String[n];
		messageTexts = new String[n];
		for (int i = 0; i < n; i++) {
			messageIds[i] = PacketCodec.readLong(key);
			messageKinds[i] = PacketCodec.readByte(key);
			messageTargets[i] = PacketCodec.readLong(key);
			messageTimes[i] = PacketCodec.readLong(key);
			messageFlags[i] = PacketCodec.readLong(key);
			messageTitles[i] = PacketCodec.readString(key);
			messageSenders[i] = PacketCodec.readString(key);
			messageTexts[i] = PacketCodec.readString(key);
			for (int j = 0; j < oldIds.length; j++)
				if (oldIds[j] == messageIds[i] && oldFlags[j] != 0L) {
					messageFlags[i] = oldFlags[j];
					messageTimes[i] = 0L;
				}
		}
		n = PacketCodec.readShort(key);
		noticeStates = new int[n];
		noticeTexts = new String[n];
		for (int i = 0; i < n; i++) {
			noticeStates[i] = PacketCodec.readByte(key);
			noticeTexts[i] = PacketCodec.readString(key);
		}
	}

	public static long[] getReportIds() {
		return reportIds;
	}

	public static int getReportType(int i) {
		return reportTypes[i];
	}

	/** The name the server gave reports of this type, "" when none is held. */
	public static String getReportTypeName(int type) {
		for (int i = 0; i < reportTypes.length; i++)
			if (reportTypes[i] == type)
				return reportTypeNames[i];
		return "";
	}

	public static int getReportState(int i) {
		return reportStates[i];
	}

	public static long getReportFlag(int i) {
		return reportFlags[i];
	}

	public static String getReportText(int i) {
		return reportTexts[i];
	}

	public static int indexOfReport(long id) {
		for (int i = 0; i < reportIds.length; i++)
			if (reportIds[i] == id)
				return i;
		return -1;
	}

	public static void markReportRead(long id) {
		int i = indexOfReport(id);
		if (i >= 0) {
			reportStates[i] = 1;
			reportFlags[i] = 1L;
		}
	}

	public static int getMessageCount() {
		return messageIds.length;
	}

	public static int getMessageKind(int i) {
		return messageKinds[i];
	}

	public static long getMessageTargetId(int i) {
		return messageTargets[i];
	}

	public static long getMessageTime(int i) {
		return messageTimes[i];
	}

	public static long getMessageFlag(int i) {
		return messageFlags[i];
	}

	public static long getMessageId(int i) {
		return messageIds[i];
	}

	public static String getMessageTitle(int i) {
		return messageTitles[i];
	}

	public static String getMessageSender(int i) {
		return messageSenders[i];
	}

	public static String getMessageText(int i) {
		return messageTexts[i];
	}

	public static int indexOfMessage(long id) {
		for (int i = 0; i < messageIds.length; i++)
			if (messageIds[i] == id)
				return i;
		return -1;
	}

	/** A read message keeps its place but no longer counts as timed news. */
	public static void markMessageRead(long id) {
		int i = indexOfMessage(id);
		if (i >= 0) {
			messageFlags[i] = 1L;
			messageTimes[i] = 0L;
		}
	}

	public static int getNoticeCount() {
		return noticeStates.length;
	}

	public static int getNoticeState(int i) {
		return noticeStates[i];
	}

	public static String getNoticeText(int i) {
		return noticeTexts[i];
	}

	/**
	 * The unread items as {kind, index} pairs: kind 0 a report not in state 1, kind 1 a message not
	 * yet shown (flag 0), kind 2 an active notice.
	 */
	public static short[][] getUnreadList() {
		short[][] all = new short[reportIds.length + messageIds.length + noticeStates.length][];
		int n = 0;
		for (int i = 0; i < reportIds.length; i++)
			if (reportStates[i] != 1)
				all[n++] = new short[] { 0, (short) i };
		for (int i = 0; i < messageIds.length; i++)
			if (messageFlags[i] == 0L)
				all[n++] = new short[] { 1, (short) i };
		for (int i = 0; i < noticeStates.length; i++)
			if (noticeStates[i] == 1)
				all[n++] = new short[] { 2, (short) i };
		short[][] out = new short[n][];
		System.arraycopy(all, 0, out, 0, n);
		return out;
	}

	/** True when anything is unread; notices count only with withNotices. */
	public static boolean hasUnread(boolean withNotices) {
		for (short[] u : getUnreadList())
			if (u[0] != 2 || withNotices)
				return true;
		return false;
	}
}
