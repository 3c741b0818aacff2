package valneRen;

import scriptAPI.core.RoleInfo;
import valneRen.data.Role;
import valneRen.game.AccountManager;
import valneRen.game.ChatWindow;
import valneRen.game.CommonUi;
import valneRen.game.DialogScreen;
import valneRen.game.LoginBackdrop;
import valneRen.game.LoginFlow;
import valneRen.game.LoginScene;
import valneRen.game.LoginScreen;
import valneRen.game.Expedition;
import valneRen.game.GameSpeed;
import valneRen.game.GuideDialog;
import valneRen.game.HudLayout;
import valneRen.game.HudPanel;
import valneRen.game.ItemOperator;
import valneRen.game.QuestScreen;
import valneRen.game.RecruitPanel;
import valneRen.game.ResourcePanel;
import valneRen.game.RoleBuffs;
import valneRen.game.RoleItems;
import valneRen.game.TaskPanel;
import valneRen.game.ServerShiftMenu;
import valneRen.game.TipPopup;
import valneRen.game.channel.ChannelHandler;
import valneRen.gameHD.CityPage;
import valneRen.gameHD.GameTipPanel;
import valneRen.gameHD.DepotManageUI;
import valneRen.gameHD.GeneralManagerPanel;
import valneRen.gameHD.GeneralManagerScreen;
import valneRen.gameHD.MallPage;
import valneRen.gameHD.RoleManager;
import valneRen.gameHD.ShopPage;
import valneRen.gameHD.roleload.RoleSessionLoader;
import valneRen.network.HostPoller;
import valneRen.network.PacketBuffer;
import valneRen.network.PassportHandler;

// The global state machine: current and previous state, clocks, per-frame update and draw.
// States (flow-network.md A2): 0 start, 1 account panel (LoginScene), 2 a channel SDK's login
// (LoginFlow), 4 server list (LoginScreen), 5 entering the game (waiting for role data 12560),
// 6 own city, 9 world map (13, 14 other map views), -2 LoginScene's prompts, -3 system menu
// (ServerShiftMenu); the in-game screens keep the numbers their callers set (8, 12, 75-79, ...).
public class GameFlow {
	public static final int START = 0, LOGIN = 1, LOGIN_FLOW = 2, SERVER_LIST = 4, ENTERING = 5, CITY = 6, MAP = 9,
			PROMPT = -2, SYSTEM_MENU = -3;
	/** A trial account plays up to this level (LoginScene's level-11 prompts). */
	public static final int TRIAL_LEVEL_CAP = 11;
	/**
	 * Role data asked again after this long without a reply, at most MAX_RETRIES times; in the
	 * city and map views after this long without role data or chat (the quiet while).
	 */
	static final long RETRY_MS = 10000;
	static final int MAX_RETRIES = 2;

	static int state;
	static int previousState;
	/** The state drawn last frame: entering an overlay from a base state saves that screen. */
	static int drawnState = START;
	static Object activity;
	/** The activity the start ran for: its sign-in waits for the client config. */
	static Object started;
	static long serverOffset;
	static long lastReplyTime;
	static long lastActivityTime;
	public static long requestTime;
	static int retryCount;
	static boolean ratingAsked;
	static String debugFlag = "";

	public static int getState() {
		return state;
	}

	// Sets the state only; callers store the previous state themselves.
	public static void setState(int s) {
		state = s;
	}

	public static int getPreviousState() {
		return previousState;
	}

	public static void setPreviousState(int s) {
		previousState = s;
	}

	public static void enterState(int s) {
		previousState = state;
		state = s;
	}

	public static void restoreState(int s) {
		state = s;
	}

	public static void returnToPreviousState() {
		state = previousState;
	}

	// Scene to return to (4 = login/server list) and the state shown now (-3), ServerShiftMenu:487-488.
	public static void setScene(int s) {
		previousState = s;
	}

	public static void setSceneState(int s) {
		state = s;
	}

	// Server clock in epoch milliseconds.
	public static long currentServerTime() {
		return System.currentTimeMillis() + serverOffset;
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static void setTimeBase(long serverTime) {
		serverOffset = serverTime - System.currentTimeMillis();
	}

	public static void markTimeNow() {
		lastReplyTime = System.currentTimeMillis();
	}

	public static void markActivity() {
		lastActivityTime = System.currentTimeMillis();
	}

	public static void setDebugFlag(String flag) {
		debugFlag = flag;
	}

	/** A role-data reply came: the next wait counts its retries from zero. */
	public static void resetRetryCount() {
		retryCount = 0;
	}

	/** Asks for the role data (12560) and times the wait for it. */
	public static void sendRoleRequest() {
		RoleSessionLoader.sendRoleInitRequest();
		requestTime = RoleInfo.currentTime();
	}

	/** The role data is read: entering the game goes on to the city. */
	public static void onRoleData() {
		if (state == ENTERING) {
			CommonUi.setTipShown(false);
			state = CITY;
			previousState = CITY;
		}
	}

	// Drops the game session and goes back through login: to the server list while it is held,
	// else to the account panel.
	public static void reconnect() {
		PacketBuffer.clearPackets();
		if (LoginScreen.hasServers()) {
			state = SERVER_LIST;
			LoginScreen.show();
		} else {
			state = LOGIN;
			ChannelHandler.startLogin();
		}
	}

	// Logs out and goes back to the account screen (the passport session stays, for binding).
	public static void resetAccount() {
		PacketBuffer.clearPackets();
		LoginScreen.reset();
		state = LOGIN;
		ChannelHandler.startLogin();
	}

	/**
	 * The start: network, popup layout and background, and the client config (passport 91), which
	 * steers the sign-in that follows it (update's START).
	 */
	static void start() {
		NetConfig.init();
		PassportHandler.initPassport();
		HostPoller.initPoller();
		PacketBuffer.initBuffer();
		PacketBuffer.clearPackets();
		AccountManager.session = "";
		AccountManager.trial = false;
		ratingAsked = false;
		LoginScreen.reset();
		DialogScreen.computeSizeClass();
		TipPopup.layoutPopup();
		DialogScreen.loadBackground();
		CommonUi.setTipShown(false);
		previousState = START;
		started = activity;
		PassportHandler.queueRequest(PassportHandler.TYPE_91, "?op=clientconfig");
	}

	// One frame of input and logic for the current state: the network first, then the state's update.
	public static void update() {
		if (GameActivity.getCurrent() != activity) {
			// A new start of the activity starts the flow over.
			activity = GameActivity.getCurrent();
			state = START;
		}
		PassportHandler.processRequest();
		HostPoller.pollHosts();
		// The HD kit's touch: where it went down, while it is down (its lists, drags and pressed
		// looks), and on its release frame also where it came up (its taps, GameTipPanel.isReleased
		// and kin, and the end of a panel drag).
		GameTipPanel.updateTouchState();
		int s = state;
		switch (s) {
		case START:
			if (started != activity) {
				start();
			} else if (!PassportHandler.isBusy()) {
				// The client config is answered (or dropped): the sign-in (the account panel or the channel SDK).
				state = LOGIN;
				ChannelHandler.startLogin();
			}
			break;
		case LOGIN:
			// A confirmed bind page goes on to the bind form.
			if (!ChannelHandler.updateLogin() && LoginScene.updateScene() == 1) {
				AccountManager.openBind();
			}
			break;
		case LOGIN_FLOW:
			LoginFlow.update();
			break;
		case SERVER_LIST:
			if (!updateTip()) {
				LoginScreen.update();
			}
			break;
		case ENTERING:
			updateEntering();
			break;
		case PROMPT:
			LoginScene.handleRatingChoice();
			break;
		case SYSTEM_MENU:
			back(s, ServerShiftMenu.updateShiftState());
			break;
		case CITY:
		case MAP:
		case 13:
		case 14:
			updateBase(s);
			break;
		case 75:
			back(s, RoleManager.run());
			break;
		case 76:
			back(s, DepotManageUI.updateInput());
			break;
		case 77:
			back(s, MallPage.updateState());
			break;
		case 78:
			// Closing restores the state itself (GeneralManagerScreen.resetState).
			GeneralManagerScreen.run();
			break;
		case 79:
			back(s, GeneralManagerPanel.tick());
			break;
		case 80:
			// The old shop (ShopPage): nothing opens it.
			back(s, ShopPage.pollResult());
			break;
		case 12:
			back(s, ItemOperator.run());
			break;
		case 8:
			back(s, GameSpeed.update());
			break;
		case 15:
			back(s, Expedition.update());
			break;
		case 20:
			back(s, QuestScreen.update());
			break;
		case 22:
			back(s, GuideDialog.update());
			break;
		case 24:
			back(s, RoleItems.update());
			break;
		case 26:
			back(s, RoleBuffs.update());
			break;
		case 28:
			back(s, TaskPanel.update());
			break;
		case 32:
			back(s, ResourcePanel.update());
			break;
		case 34:
			back(s, RecruitPanel.update());
			break;
		default:
			break;
		}
	}

	/** An overlay's update returned 0: back to the state under it, unless it moved on itself. */
	static void back(int s, int result) {
		if (result == 0 && state == s) {
			state = previousState;
		}
	}

	/** A message box over the login screens: true while it is up. */
	static boolean updateTip() {
		if (!CommonUi.isTipShowing()) {
			return false;
		}
		if (CommonUi.handleTipResult() >= 0) {
			CommonUi.setTipShown(false);
		}
		return true;
	}

	/** Waiting for the role data: asked again now and then; a timed-out wait goes back to the list. */
	static void updateEntering() {
		if (CommonUi.handleTipResult() >= 0) {
			CommonUi.setTipShown(false);
			state = SERVER_LIST;
			LoginScreen.show();
		} else if (RoleInfo.currentTime() - requestTime > RETRY_MS && retryCount < MAX_RETRIES) {
			retryCount++;
			sendRoleRequest();
		}
	}

	/**
	 * The rating prompt comes once a role reaches LoginScene.LEVEL_STEP, and again that many
	 * levels after a "later" (LoginScene.playerLevel).
	 */
	static boolean ratingDue(int level) {
		boolean due = LoginScene.playerLevel >= 0 ? level >= LoginScene.playerLevel + LoginScene.LEVEL_STEP
				: !ratingAsked && level >= LoginScene.LEVEL_STEP;
		if (due) {
			ratingAsked = true;
			LoginScene.playerLevel = -1;
		}
		return due;
	}

	/**
	 * City and map views: the prompts of state -2 first (a trial account at the level cap must
	 * register or bind before it plays on; the trial notice; the rating prompt), then CityPage's
	 * touch handling and the chat line.
	 */
	static void updateBase(int s) {
		previousState = s;
		// A quiet while (no role data, markTimeNow; no chat, markActivity; no request): the role data
		// is asked again, and with it come the chat waiting on the server and the role's changes.
		if (RoleInfo.currentTime() - Math.max(requestTime, Math.max(lastReplyTime, lastActivityTime)) > RETRY_MS) {
			sendRoleRequest();
		}
		// The prompts wait until the view has been drawn once: they show over it.
		boolean drawn = drawnState == s;
		if (drawn && AccountManager.trial && Role.getLevel() >= TRIAL_LEVEL_CAP) {
			LoginScene.promptRegisterAtLevel11();
		} else if (drawn && AccountManager.trial && LoginScene.checkFirstTrialRun()) {
			LoginScene.enterTrialMode();
		} else if (drawn && !AccountManager.trial && ratingDue(Role.getLevel())) {
			LoginScene.showRatingPrompt();
		} else {
			// A touch on what the chat draws over the city goes to the chat. Another touch goes to
			// CityPage, then to the chat panel, then (chat 0) to the city or map view under it.
			if (ChatWindow.holdsPointer()) {
				ChatWindow.tick();
			} else if (CityPage.handleMainTouch(HudPanel.getMode()) < 0 && state == s && ChatWindow.tick() == 0) {
				HudLayout.update();
			}
			ChatWindow.refreshMessageCache();
		}
	}

	// Draws the current state; an overlay entered from a base view draws over that view, saved.
	public static void draw() {
		if (state != drawnState) {
			if (!isBase(state) && isBase(drawnState)) {
				DialogScreen.createBackBuffer(true);
				DialogScreen.beginBuffer();
				drawState(drawnState);
				DialogScreen.endBuffer(0);
			}
			drawnState = state;
		}
		drawState(state);
	}

	static boolean isBase(int s) {
		return s >= START && s <= CITY || s == MAP || s == 13 || s == 14;
	}

	static void drawState(int s) {
		switch (s) {
		case START:
			LoginBackdrop.drawBackground();
			break;
		case LOGIN:
			if (!ChannelHandler.drawLogin()) {
				LoginScene.drawScene();
			}
			break;
		case LOGIN_FLOW:
			LoginFlow.draw();
			break;
		case SERVER_LIST:
		case ENTERING:
			LoginScreen.draw();
			if (CommonUi.isTipShowing()) {
				CommonUi.drawTipScreen();
			}
			break;
		case PROMPT:
			DialogScreen.commitBuffer();
			LoginScene.redraw();
			break;
		case SYSTEM_MENU:
			ServerShiftMenu.drawShiftState();
			break;
		case CITY:
		case MAP:
		case 13:
		case 14:
			HudLayout.draw();
			CityPage.draw();
			ChatWindow.render();
			break;
		case 75:
			RoleManager.draw();
			break;
		case 76:
			DepotManageUI.draw();
			break;
		case 77:
			MallPage.tickPanels();
			break;
		case 78:
			GeneralManagerScreen.draw();
			break;
		case 79:
			GeneralManagerPanel.render();
			break;
		case 80:
			ShopPage.update();
			break;
		case 15:
			Expedition.draw();
			break;
		case 34:
			RecruitPanel.draw();
			break;
		default:
			// States 8, 10, 12, 20, 22, 24, 26, 28, 32, 42.
			DialogScreen.drawCurrentScreen();
		}
	}
}
