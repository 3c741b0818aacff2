package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;

import valneRen.GameFlow;
import valneRen.NetConfig;
import valneRen.game.comUI.WidgetFocus;
import valneRen.gameHD.CityPage;
import valneRen.gameHD.InCity;

/** The game menu, opened by the system menu's help item, from the start. */
public class GameMenuControllerTest extends InCity {

	/** The server reports this version; the user opens the game menu from the city. */
	void open(String serverVersion) throws Exception {
		settings.setProperty("server.version", serverVersion);
		tapSystemMenu("menu01");
		waitFor(() -> GameFlow.getState() == -3);
		tap("shiftMainmenu", "shiftMainmenuhelp");
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_GAME_MENU);
		device.frames(5);
	}

	/** Taps row i of the tree list. */
	void tapRow(int i) throws Exception {
		short[] b = WidgetFocus.getBounds("secondmenu");
		device.exec("tap " + (b[0] + b[2] / 2) + " " + (b[1] + WidgetFocus.getItemY("secondmenu", i) - b[4] + 15));
		device.frames(8);
	}

	@Test
	public void helpTreeIsWalkedDownAndBack() throws Exception {
		open("1");
		tap("maimenu", "maimenu_kaituo");
		waitFor(() -> GameMenuController.state == GameMenuController.STATE_SECOND_MENU);
		// under the first root: a text page (11) and a list (12) that holds another text page
		assertEquals(2, WidgetFocus.getCount("secondmenu"));
		tapRow(0);
		waitFor(() -> GameMenuController.state == GameMenuController.STATE_ILLU);
		assertEquals("111", TipPopup.tipList[0]);
		tap("illu", "illureturn");
		waitFor(() -> GameMenuController.state == GameMenuController.STATE_SECOND_MENU);
		tapRow(1);
		waitFor(() -> GameMenuController.selectedId == 12);
		assertEquals(1, GameMenuController.mode);
		// back up: the first root's list (mode 0), the four buttons, the system menu
		tap("secondmenu", "secondmenu_return");
		waitFor(() -> GameMenuController.selectedId == 1 && GameMenuController.mode == 0);
		tap("secondmenu", "secondmenu_return");
		waitFor(() -> GameMenuController.state == GameMenuController.STATE_MAIN);
		tap("maimenu", "maimenu_return");
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_IDLE);
		assertEquals(-3, GameFlow.getState());
	}

	@Test
	public void faqShowsTheHelpPages() throws Exception {
		open("1");
		tap("maimenu", "maimenu_wenti");
		assertEquals(GameMenuController.STATE_HELP, GameMenuController.state);
		assertEquals(String.join("", GameMenuController.helpPages), DialogScreen.tipText);
		tap("illu", "illureturn");
		waitFor(() -> GameMenuController.state == GameMenuController.STATE_MAIN);
	}

	@Test
	public void customerServiceOpensTheServiceList() throws Exception {
		open("1");
		tap("maimenu", "maimenu_kefu");
		waitFor(() -> GameFlow.getState() == 24);
		// the city the system menu locked takes touches again once the list closes
		assertFalse(CityPage.inputLocked);
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
	}

	@Test
	public void newerVersionIsOfferedOnce() throws Exception {
		open("2");
		waitFor(() -> GameMenuController.state == GameMenuController.STATE_UPDATE);
		tap(TipPopup.tipListKey, "update");
		waitFor(() -> ServerShiftMenu.shiftState == ServerShiftMenu.STATE_IDLE);
		Intent page = Shadows.shadowOf(device.activity).getNextStartedActivity();
		assertEquals(NetConfig.getVersionUrl(), page.getDataString());
		// opened again, the menu shows its buttons
		tap("shiftMainmenu", "shiftMainmenuhelp");
		device.frames(10);
		assertEquals(GameMenuController.STATE_MAIN, GameMenuController.state);
	}
}
