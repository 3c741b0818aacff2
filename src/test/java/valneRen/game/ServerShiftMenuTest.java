package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameFlow;
import valneRen.data.LocalText;
import valneRen.game.comUI.WidgetFocus;
import valneRen.gameHD.CityPage;

/** The system menu (state -3, CityPage's tool 2) from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ServerShiftMenuTest {
	InGame game = new InGame();

	@Before
	public void start() throws Exception {
		// a transfer counts down 3 s on this server
		game.start("shift.seconds", "3");
		game.enterCity("shift01");
		int[] tool = CityPage.getToolButtonBounds(2);
		game.device.exec("tap " + (tool[0] + tool[2] / 2) + " " + (tool[1] + 5));
		game.device.frames(3);
		assertEquals(-3, GameFlow.getState());
	}

	@After
	public void stop() {
		game.stop();
	}

	@Test
	public void switchAccountGoesBackToLogin() throws Exception {
		game.tap("shiftMainmenu", "shiftMainmenuswitch");
		game.tap(TipPopup.tipListKey, TipPopup.sureKey);
		game.until(() -> GameFlow.getState() == GameFlow.LOGIN);
		assertTrue(!CityPage.inputLocked);
	}

	/** Taps the OK button of the tip up. */
	void sure() throws Exception {
		game.tap(TipPopup.tipListKey, TipPopup.sureKey);
	}

	/** Asks for the free transfer to the first server offered, up to its countdown (state 11). */
	void startTransfer() throws Exception {
		game.tap("shiftMainmenu", "shiftMainmenufreeServer");
		game.tap("shiftOperatemenu", "shiftOperatemenushift");
		// the server lists the servers the role may go to (6434), then asks to go on
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_OPERATE_MENU && !TipPopup.isTipShowing());
		sure();
		short[] list = WidgetFocus.getBounds("serverList");
		game.device.exec("tap " + (list[0] + list[2] / 2) + " " + (list[1] + 15));
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_SHIFT_PREPARE);
		String target = ServerShiftMenu.targetServerKey;
		sure();
		// committed (6436), then the transfer starts (6438) from the login side with its countdown
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_SERVER_LIST_REPLY);
		assertEquals(target, game.role().shiftTarget);
		sure();
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_CANCEL_CONFIRM && GameFlow.getState() == -3);
		assertTrue(ServerShiftMenu.shiftCountdown > 0);
	}

	@Test
	public void freeTransferCountsDownToTheOtherServer() throws Exception {
		startTransfer();
		game.until(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		assertEquals(LocalText.get(1753, "di_提示角色数据正转入他服", null), TipPopup.getMessage());
	}

	@Test
	public void cancelledTransferStopsItsCountdown() throws Exception {
		startTransfer();
		game.tap(TipPopup.tipListKey, "cancel_shift");
		sure();
		// cancelled (6440): asked to log in, and the countdown's 3 s pass without closing the menu
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_SHIFT_COUNTDOWN);
		assertEquals(null, game.role().shiftTarget);
		long until = System.currentTimeMillis() + 3500;
		game.until(() -> System.currentTimeMillis() > until);
		assertEquals(-3, GameFlow.getState());
		sure();
		game.until(() -> GameFlow.getState() == GameFlow.CITY);
	}

	@Test
	public void systemSettingsTurnChatMessagesOff() throws Exception {
		game.tap("shiftMainmenu", "shiftMainmenugameset");
		assertEquals(ServerShiftMenu.STATE_PROCESSING, ServerShiftMenu.shiftState);
		game.tap("gameset", "gamesetchat");
		game.tap("gameset", "gamesetok");
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_IDLE);
		game.until(() -> game.role().receiveStyle == ChatWindow.STYLE_OFF);
	}
}
