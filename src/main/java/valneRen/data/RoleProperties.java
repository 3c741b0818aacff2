package valneRen.data;

// The role's reports, messages and notices.
public class RoleProperties {
	public static int getMessageCount() {
		return 0; // gap
	}

	public static long getMessageFlag(int a) {
		return 0L; // gap
	}

	public static long getMessageId(int a) {
		return 0L; // gap
	}

	public static int getMessageKind(int a) {
		return 0; // gap
	}

	public static String getMessageSender(int a) {
		return ""; // gap
	}

	public static long getMessageTargetId(int a) {
		return 0L; // gap
	}

	public static String getMessageText(int a) {
		return ""; // gap
	}

	public static long getMessageTime(int a) {
		return 0L; // gap
	}

	public static String getMessageTitle(int a) {
		return ""; // gap
	}

	public static int getNoticeCount() {
		return 0; // gap
	}

	public static int getNoticeState(int a) {
		return 0; // gap
	}

	public static long getReportFlag(int a) {
		return 0L; // gap
	}

	public static long[] getReportIds() {
		return null; // gap
	}

	public static int getReportState(int a) {
		return 0; // gap
	}

	public static String getReportText(int a) {
		return ""; // gap
	}

	public static int getReportType(int a) {
		return 0; // gap
	}

	public static short[][] getUnreadList() {
		return null; // gap
	}

	public static boolean hasUnread(boolean a) {
		return false; // gap
	}

	public static int indexOfMessage(long a) {
		return 0; // gap
	}

	public static int indexOfReport(long a) {
		return 0; // gap
	}

	public static void markMessageRead(long a) {
		// gap
	}

	public static void markReportRead(long a) {
		// gap
	}

	public static void read(String a) {
		// gap
	}

	public static void readAll(String a) {
		// gap
	}

	public static void readExtra(String a) {
		// gap
	}
	public static String getReportTypeName(int a) {
		return ""; // gap
	}
}
