package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;

import device.Device;
import stubs.server.GameServer;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.data.CountryData;
import valneRen.data.Role;
import valneRen.game.DialogScreen;
import valneRen.game.GameSpeed;
import valneRen.game.LoginScene;
import valneRen.game.TipPopup;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;

/** The city after login against the stand-in server: its HUD, its panels and a help text, as a user taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CityPageTest {
	/** LoginScene's widget group of the login tab. */
	static final String LOGIN = "comlistloginios";
	GameServer server;
	Device device;

	static final String[] URLS = { "passport.url", "serverconfig.url", "version.url", "clientconfig.url", "game.url" };

	/** The stand-in server on the settings asset's host, on a free port the client's URLs are pointed at. */
	@Before
	public void setUp() throws Exception {
		Properties settings = GameServer.loadSettings(GameServer.SETTINGS);
		settings.setProperty("server.port", "0");
		server = GameServer.start(settings);
		Device.server = server;
		String base = "http://" + settings.getProperty("server.host") + ":" + server.port();
		for (String key : URLS)
			System.setProperty(key, base + (key.equals("game.url") ? "/game" : "/passport"));
	}

	@After
	public void tearDown() {
		server.stop();
		Device.server = null;
		for (String key : URLS)
			System.clearProperty(key);
	}

	void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			device.frames(1);
		assertTrue(done.getAsBoolean());
	}

	/** Taps the middle of a widget of the phone kit (login and server list). */
	void tap(String group, String key) throws Exception {
		device.exec("tap " + (WidgetText.getItemX(group, key) + WidgetSize.getWidth(key) / 2) + " "
				+ (WidgetText.getItemY(group, key) + WidgetSize.getHeight(key) / 2));
		device.frames(5);
	}

	/** Taps a field of the login tab and types into the text input it opens. */
	void type(String field, String text) throws Exception {
		tap(LOGIN, field);
		assertEquals("ok", device.exec("type " + text));
		device.frames(2);
	}

	/** Starts the game; a user logs in to the first server and enters the city. */
	World.Role enterCity() throws Exception {
		World.Account acc = new World.Account();
		acc.name = "hero01";
		acc.password = "secret1";
		synchronized (server.world) {
			server.world.accounts.put(acc.name, acc);
		}
		device = Device.start();
		waitFor(() -> GameFlow.getState() == GameFlow.LOGIN);
		device.frames(5);
		type("accountIos", "hero01");
		type("passwordIos", "secret1");
		tap(LOGIN, "LoginBtn");
		// The first request of a run adapts the network first; its result box wants an OK.
		for (int i = 0; i < 500 && GameFlow.getState() != GameFlow.SERVER_LIST; i++) {
			if (LoginScene.getState() == LoginScene.STATE_ADAPT_NETWORK)
				device.exec("key ok");
			device.frames(1);
		}
		assertEquals(GameFlow.SERVER_LIST, GameFlow.getState());
		tap("serverlist", "serverlistenter");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		device.frames(2);
		return acc.roles.values().iterator().next();
	}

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
		World.Role role = enterCity();
		assertEquals(role.name, Role.getName());
		assertEquals(role.coin, Role.getCoin());
		assertEquals(role.level, Role.getLevel());
		assertEquals("蜀国", CountryData.getDisplayName());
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
		enterCity();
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
	public void helpTextFromTheServerShows() throws Exception {
		enterCity();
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
		enterCity();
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
		enterCity();
		device.exec("tap 762 427");
		device.exec("tap 387 435");
		device.frames(3);
		assertEquals(GameFlow.CITY, GameFlow.getState());
		device.exec("tap 762 427");
		openAndBack(387, 435, 8);
	}
}
