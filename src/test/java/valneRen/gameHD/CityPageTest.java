package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.graphics.Bitmap;

import valneRen.GameFlow;
import valneRen.data.CountryData;
import valneRen.data.Role;
import valneRen.game.DialogScreen;
import valneRen.game.GameSpeed;
import valneRen.game.GuideDialog;
import valneRen.game.TipPopup;

/** The city after login against the stand-in server: its HUD, its panels and a help text, as a user taps. */
public class CityPageTest extends InCity {
	/** A pixel within 40 of rgb in each channel lies in the rectangle. */
	boolean hasColour(Bitmap b, int rgb, int x, int y, int w, int h) {
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++) {
				int p = b.getPixel(i, j);
				if (Math.abs((p >> 16 & 255) - (rgb >> 16 & 255)) < 40 && Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) < 40
						&& Math.abs((p & 255) - (rgb & 255)) < 40)
					return true;
			}
		return false;
	}

	@Test
	public void cityShowsTheRoleTheServerHolds() throws Exception {
		enterCityTyped("hero01");
		assertEquals(role.name, Role.getName());
		assertEquals(role.coin, Role.getCoin());
		assertEquals(role.level, Role.getLevel());
		assertEquals("蜀国", CountryData.getDisplayName());
		// A new role's guide: every entry still to do, as the server holds it.
		assertEquals(3, GuideDialog.getCount(0, 1));
		assertEquals(0, role.guideStep);
		Bitmap screen = device.screen();
		// The country name on the head (cyan) and the role's line in the city (white).
		assertTrue(hasColour(screen, 0x00FFFF, 0, 0, 65, 24));
		assertTrue(hasColour(screen, 0xFFFFFF, 340, 180, 200, 20));
	}

	void openAndBack(int x, int y, int state) throws Exception {
		device.exec("tap " + x + " " + y);
		waitFor(() -> GameFlow.getState() == state);
		device.frames(2);
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
	}

	@Test
	public void eachPanelOpensWithATapAndComesBack() throws Exception {
		enterCityTyped("hero01");
		openAndBack(597, 25, 15); // expedition
		openAndBack(720, 150, 22); // guide
		openAndBack(30, 100, 24); // task badge
		openAndBack(765, 257, 32); // reports and messages
		openAndBack(765, 310, 24); // tasks
		openAndBack(30, 190, 32); // message alert
		openAndBack(387, 435, 8); // speed-up
		openAndBack(447, 435, 8); // speed-up, tab 3
		openAndBack(507, 435, 20); // campaign
		openAndBack(687, 435, 28); // to-do tasks
		openAndBack(147, 67, 26); // states
		openAndBack(197, 67, 22); // guide, tab 1
		openAndBack(765, 363, 77); // mall
		openAndBack(327, 435, 76); // depot
		openAndBack(627, 435, -3); // system menu
		// The troop overlay stays in the city and takes every touch until it closes.
		device.exec("tap 247 67");
		assertEquals(1, CityPage.enterState);
		device.exec("key back");
		assertEquals(0, CityPage.enterState);
		// The city's figures; the map and, from it, the fief's city again.
		device.exec("tap 727 25");
		assertTrue(valneRen.game.StatsReporter.isActive(2));
		device.exec("tap 635 358");
		waitFor(() -> GameFlow.getState() == GameFlow.MAP);
		device.exec("tap 727 25");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
	}

	@Test
	public void dragsPageTheActivityRow() throws Exception {
		enterCityTyped("hero01");
		// a left drag shows the second page: its first slot shows the troops in the area
		device.exec("drag 230 67 120 67");
		device.exec("tap 147 67");
		assertEquals(1, CityPage.enterState);
		device.exec("key back");
		// a right drag goes back a page: the first slot opens the states again
		device.exec("drag 120 67 230 67");
		openAndBack(147, 67, 26);
	}

	@Test
	public void aReadReportStaysReadWhenTheRoleDataComesAgain() throws Exception {
		enterCityTyped("hero01");
		device.exec("tap 765 257");
		waitFor(() -> GameFlow.getState() == 32);
		tap(200, 63); // 战报
		tap(300, 108);
		device.exec("key back");
		synchronized (server.world) {
			role.coin = 1234;
		}
		// the quiet while's request, asked at once
		valneRen.gameHD.roleload.RoleSessionLoader.sendRoleInitRequest();
		waitFor(() -> Role.getCoin() == 1234);
		assertEquals(1, valneRen.data.RoleProperties.getReportState(0));
	}

	@Test
	public void helpTextFromTheServerShows() throws Exception {
		enterCityTyped("hero01");
		device.exec("tap 387 435");
		waitFor(() -> GameFlow.getState() == 8);
		device.exec("tap 645 20");
		waitFor(() -> GameSpeed.state == 19);
		assertEquals("加速：使用加速令可缩短建造和训练时间。", DialogScreen.itemTexts[5]);
		device.frames(2);
		assertTrue(hasColour(device.screen(), 6280918, 0, 0, 800, 480));
	}

	@Test
	public void refusedHelpTextLeavesTheScreenAsItWas() throws Exception {
		enterCityTyped("hero01");
		device.exec("tap 387 435");
		waitFor(() -> GameFlow.getState() == 8);
		// Help text 9 is one the server holds none of: it answers with a refusal.
		DialogScreen.requestUseItem((byte) 9);
		waitFor(() -> TipPopup.isTipShowing());
		assertEquals(0, GameSpeed.state);
		assertEquals(null, DialogScreen.itemTexts[9]);
	}

	@Test
	public void toolbarToggleHidesTheToolsUntilTappedAgain() throws Exception {
		enterCityTyped("hero01");
		device.exec("tap 762 427");
		device.exec("tap 387 435");
		device.frames(3);
		assertEquals(GameFlow.CITY, GameFlow.getState());
		device.exec("tap 762 427");
		openAndBack(387, 435, 8);
	}
}
