package valneRen.game;

// Player-info viewer and actions of the chat. The protocol has no role-info or role-action
// request, so every answer comes from what the client holds: the card is DialogScreen's popup
// with the player's name, and a private-chat target is taken as entered (the server checks it
// when the message is sent, reply 4370).
public class ChatActions {
	static long roleId;
	static String roleName = "";
	static int page;
	// 0 no card, 1 the card is open
	static int viewState;

	// Closes the card, keeping the chat's sub-view.
	public static void closeView() {
		viewState = 0;
	}

	public static void drawView() {
		DialogScreen.drawPopup();
	}

	public static int getViewState() {
		return viewState;
	}

	// No action request exists: the wait the caller shows becomes a choice whose return button
	// (result 1) closes the chat's sub-view 24.
	public static void requestRoleAction(long id, String name, int action, int value) {
		TipPopup.showTip(TipPopup.getMessage(), 0);
		TipPopup.setTipShown(false);
	}

	// id -1 looks a name up for a private chat: the target is set at once and the caller's wait
	// ends. Otherwise the name is the player the card shows.
	public static void requestRoleInfo(long id, String name) {
		roleId = id;
		roleName = name == null ? "" : name;
		if (id == -1L) {
			TipPopup.setTipShown(false);
			ChatWindow.commitPrivateTarget();
		}
	}

	public static void resetView(int state) {
		viewState = state;
		page = 0;
	}

	// Opens the card at page p; the caller's wait ends because the answer is at hand.
	public static void setPage(int p) {
		page = p;
		viewState = 1;
		TipPopup.setTipShown(false);
		DialogScreen.showPopup(roleName, (short) -1, roleName, 0);
	}

	// -1 keeps the card open (as 2), 0 once its return button closed it.
	public static int updateView() {
		if (DialogScreen.updatePopup() == 0) {
			viewState = 0;
			return 0;
		}
		return 2;
	}
}
