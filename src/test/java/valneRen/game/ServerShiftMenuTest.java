package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import valneRen.GameFlow;
import valneRen.data.LocalText;
import valneRen.game.comUI.WidgetFocus;
import valneRen.gameHD.CityPage;
import valneRen.gameHD.InCity;

/** The system menu (state -3, CityPage's tool 2) from the start, against the stand-in server. */
public class ServerShiftMenuTest extends InCity {

	@Before
	public void start() throws Exception {
		// a transfer counts down 3 s on this server
		settings.setProperty("shift.seconds", "3");
		tapSystemMenu("shift01");
		device.frames(3);
		assertEquals(-3, GameFlow.getState());
	}

	@Test
	public void switchAccountGoesBackToLogin() throws Exception {
		tap("shiftMainmenu", "shiftMainmenuswitch");
		tap(TipPopup.tipListKey, TipPopup.sureKey);
		waitFor(() -> GameFlow.getState() == GameFlow.LOGIN);
		assertTrue(!CityPage.inputLocked);
	}

	/** Taps the OK button of the tip up. */
	void sure() throws Exception {
		tap(TipPopup.tipListKey, TipPopup.sureKey);
	}

	/** Asks for the free transfer to the first server offered, up to its countdown (state 11). */
	void startTransfer() throws Exception {
		tap("shiftMainmenu", "shiftMainmenufreeServer");
		tap("shiftOperatemenu", "shiftOperatemenushift");
		// the server lists the servers the role may go to (6434), then asks to go on
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_OPERATE_MENU && !TipPopup.isTipShowing());
		sure();
		short[] list = WidgetFocus.getBounds("serverList");
		device.exec("tap " + (list[0] + list[2] / 2) + " " + (list[1] + 15));
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_SHIFT_PREPARE);
		String target = ServerShiftMenu.targetServerKey;
		sure();
		// committed (6436), then the transfer starts (6438) from the login side with its countdown
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_SERVER_LIST_REPLY);
		assertEquals(target, role.shiftTarget);
		sure();
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_CANCEL_CONFIRM && GameFlow.getState() == -3);
		assertTrue(ServerShiftMenu.shiftCountdown > 0);
	}

	@Test
	public void freeTransferCountsDownToTheOtherServer() throws Exception {
		startTransfer();
		String target = role.shiftTarget;
		waitFor(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		assertEquals(LocalText.get(1753, "di_提示角色数据正转入他服", null), TipPopup.getMessage());
		// the other server (the list's second) has the role, not a new one
		sure();
		tap("serverlist", "serverlist1");
		tap("serverlist", "serverlistenter");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		assertEquals(target, role.server);
		assertEquals(role, role.account.roles.get(target));
	}

	@Test
	public void cancelledTransferStopsItsCountdown() throws Exception {
		startTransfer();
		tap(TipPopup.tipListKey, "cancel_shift");
		sure();
		// cancelled (6440): asked to log in, and the countdown's 3 s pass without closing the menu
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_SHIFT_COUNTDOWN);
		assertEquals(null, role.shiftTarget);
		long until = System.currentTimeMillis() + 3500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(-3, GameFlow.getState());
		sure();
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
	}

	@Test
	public void systemSettingsSwitchStartsFromTheStoredStyle() throws Exception {
		// the chat settings turned messages off (4371): the switch shows it, one tap turns them on
		ChatWindow.setReceiveStyle(ChatWindow.STYLE_OFF);
		waitFor(() -> role.receiveStyle == ChatWindow.STYLE_OFF);
		tap("shiftMainmenu", "shiftMainmenugameset");
		assertEquals(ServerShiftMenu.STATE_PROCESSING, ServerShiftMenu.shiftState);
		tap("gameset", "gamesetchat");
		tap("gameset", "gamesetok");
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_IDLE);
		waitFor(() -> role.receiveStyle == ChatWindow.STYLE_DEFAULT);
	}
}
