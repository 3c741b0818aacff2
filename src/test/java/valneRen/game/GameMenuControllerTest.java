package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;

import valneRen.GameFlow;
import valneRen.NetConfig;
import valneRen.game.comUI.WidgetFocus;
import valneRen.gameHD.CityPage;

/** The game menu, opened by the system menu's help item, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameMenuControllerTest {
	InGame game = new InGame();

	@After
	public void stop() {
		game.stop();
	}

	/** The server reports this version; the user opens the game menu from the city. */
	void open(String serverVersion) throws Exception {
		game.start("server.version", serverVersion);
		game.enterCity("menu01");
		int[] tool = CityPage.getToolButtonBounds(2);
		game.device.exec("tap " + (tool[0] + tool[2] / 2) + " " + (tool[1] + 5));
		game.until(() -> GameFlow.getState() == -3);
		game.tap("shiftMainmenu", "shiftMainmenuhelp");
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_GAME_MENU);
		game.device.frames(5);
	}

	/** Taps row i of the tree list. */
	void tapRow(int i) throws Exception {
		short[] b = WidgetFocus.getBounds("secondmenu");
		game.device.exec("tap " + (b[0] + b[2] / 2) + " " + (b[1] + WidgetFocus.getItemY("secondmenu", i) - b[4] + 15));
		game.device.frames(8);
	}

	@Test
	public void helpTreeIsWalkedDownAndBack() throws Exception {
		open("1");
		game.tap("maimenu", "maimenu_kaituo");
		game.until(() -> GameMenuController.state == GameMenuController.STATE_SECOND_MENU);
		// under the first root: a text page (11) and a list (12) that holds another text page
		assertEquals(2, WidgetFocus.getCount("secondmenu"));
		tapRow(0);
		game.until(() -> GameMenuController.state == GameMenuController.STATE_ILLU);
		assertEquals("111", TipPopup.tipList[0]);
		game.tap("illu", "illureturn");
		game.until(() -> GameMenuController.state == GameMenuController.STATE_SECOND_MENU);
		tapRow(1);
		game.until(() -> GameMenuController.selectedId == 12);
		assertEquals(1, GameMenuController.mode);
		// back up: the first root's list (mode 0), the four buttons, the system menu
		game.tap("secondmenu", "secondmenu_return");
		game.until(() -> GameMenuController.selectedId == 1 && GameMenuController.mode == 0);
		game.tap("secondmenu", "secondmenu_return");
		game.until(() -> GameMenuController.state == GameMenuController.STATE_MAIN);
		game.tap("maimenu", "maimenu_return");
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_IDLE);
		assertEquals(-3, GameFlow.getState());
	}

	@Test
	public void faqShowsTheHelpPages() throws Exception {
		open("1");
		game.tap("maimenu", "maimenu_wenti");
		assertEquals(GameMenuController.STATE_HELP, GameMenuController.state);
		assertEquals(String.join("", GameMenuController.helpPages), DialogScreen.tipText);
		game.tap("illu", "illureturn");
		game.until(() -> GameMenuController.state == GameMenuController.STATE_MAIN);
	}

	@Test
	public void customerServiceOpensTheServiceList() throws Exception {
		open("1");
		game.tap("maimenu", "maimenu_kefu");
		game.until(() -> GameFlow.getState() == 24);
		// the city the system menu locked takes touches again once the list closes
		assertFalse(CityPage.inputLocked);
		game.device.exec("key back");
		game.until(() -> GameFlow.getState() == GameFlow.CITY);
	}

	@Test
	public void newerVersionIsOfferedOnce() throws Exception {
		open("2");
		game.until(() -> GameMenuController.state == GameMenuController.STATE_UPDATE);
		game.tap(TipPopup.tipListKey, "update");
		game.until(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_IDLE);
		Intent page = Shadows.shadowOf(game.device.activity).getNextStartedActivity();
		assertEquals(NetConfig.getVersionUrl(), page.getDataString());
		// opened again, the menu shows its buttons
		game.tap("shiftMainmenu", "shiftMainmenuhelp");
		game.device.frames(10);
		assertEquals(GameMenuController.STATE_MAIN, GameMenuController.state);
	}
}
