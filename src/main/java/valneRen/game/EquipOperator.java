package valneRen.game;

// General and equipment action requests and their dialogs.
public class EquipOperator {
	public static int requestMode = 0;
	public static int requestType = 0;
	public static int unloadFlag = 0;

	public static void changeEquipment(int a, long b, byte c) { openEquipSlot(a, b, c); }

	public static void drawAction() {
		// gap
	}

	public static void drawChange(int a) {
		// gap
	}

	public static void drawRequest() { drawAction(); }

	public static void drawScreen(int a) { drawChange(a); }

	public static int getResult() { return runAction(); }

	public static void initStrengthen(long a, int b, long c, int d) { selectEquipment(a, b, c, d); }

	public static boolean isActive() {
		return false; // gap
	}

	public static boolean isChangeOpen() {
		return false; // gap
	}

	public static boolean isRequesting() { return isActive(); }

	public static boolean isScreenOpen() { return isChangeOpen(); }

	public static void openChange(int a) {
		// gap
	}

	public static void openEquipSlot(int a, long b, byte c) {
		// gap
	}

	public static void openGeneral(int a) { openChange(a); }

	public static void prepareChange() {
		// gap
	}

	public static void requestAction(int a, int b) {
		// gap
	}

	public static void requestEquip(long a) { requestEquipment(a); }

	public static void requestEquipment(long a) {
		// gap
	}

	public static void resetScreen() { prepareChange(); }

	public static int runAction() {
		return 0; // gap
	}

	public static int runChange(int a) {
		return 0; // gap
	}

	public static int runScreen(int a) { return runChange(a); }

	public static void sendRequest(int a, int b) { requestAction(a, b); }

	public static void setEquipMode(int a) {
		// gap
	}

	public static void setEquipPage(int a) {
		// gap
	}

	public static void setListPage(int a) { setEquipPage(a); }

	public static void setListType(int a) { setEquipMode(a); }

	public static void setSource(int a) { setEquipMode(a); }

	public static void setView(int a) { setEquipPage(a); }
	public static void openEquipmentList(long a, int b, int c, int d) { selectEquipment(a, b, c, d); }

	public static void requestUnequip(long a, long b, int c) { sendUnload(a, b, c); }

	public static void selectEquipment(long a, int b, long c, int d) {
		// gap
	}

	public static void sendUnload(long a, long b, int c) {
		// gap
	}

	public static void unloadEquipment(int a, long b, int c) { sendUnload(a, b, c); }
}
