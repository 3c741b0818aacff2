package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import device.Device;
import scriptAPI.core.PacketCodec;
import stubs.server.GameServer;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.game.AccountManager;
import valneRen.game.LoginScene;
import valneRen.game.LoginScreen;
import valneRen.game.TipPopup;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;

/**
 * The tests' shared setup: a stand-in server of each test's own on a free port of the settings'
 * host (the client's URLs point at it), the game on the device, logins up to the city (typed as a
 * user types, or through the calls the login screens make), taps and waits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class InCity {
	static final String[] URLS = { "passport.url", "serverconfig.url", "version.url", "clientconfig.url", "game.url" };
	/** LoginScene's widget group of the login tab. */
	static final String LOGIN = "comlistloginios";
	protected GameServer server;
	/** The server's settings, read as each request comes: a test may change them. */
	protected Properties settings;
	protected Device device;
	/** The role enterCity entered the city with. */
	protected World.Role role;

	@Before
	public void startServer() throws Exception {
		settings = GameServer.loadSettings(GameServer.SETTINGS);
		String port = ":" + settings.getProperty("server.port") + "/";
		settings.setProperty("server.port", "0");
		server = GameServer.start(settings);
		Device.server = server;
		for (String key : URLS) {
			settings.setProperty(key, settings.getProperty(key).replace(port, ":" + server.port() + "/"));
			System.setProperty(key, settings.getProperty(key));
		}
	}

	@After
	public void stopServer() {
		server.stop();
		Device.server = null;
		for (String key : URLS)
			System.clearProperty(key);
		// settings the tests choose
		System.clearProperty("channel");
		System.clearProperty("render.mode");
	}

	/** Starts the game in a state with no screen: the login screen stays out of the test. */
	protected void startBare() {
		device = Device.start();
		GameFlow.setState(Integer.MIN_VALUE);
	}

	/** A first start's network, not adapted yet: the program has no reset of its own. */
	protected static void unadaptNetwork() throws Exception {
		java.lang.reflect.Field mode = PacketCodec.class.getDeclaredField("networkMode");
		mode.setAccessible(true);
		mode.setInt(null, 0);
	}

	/** The server's account of this name (password secret1) with its role on the first server. */
	protected World.Role newRole(String name) {
		synchronized (server.world) {
			return server.world.role(account(name, "secret1"), server.world.servers[0][0]);
		}
	}

	/** The server's account of this name, made with this password if it holds none. */
	protected World.Account account(String name, String password) {
		synchronized (server.world) {
			World.Account a = server.world.account(name);
			if (a == null) {
				a = new World.Account();
				a.name = name;
				a.password = password;
				server.world.accounts.put(name, a);
			}
			return a;
		}
	}

	/**
	 * Starts the game and logs a new account in to the first server up to the city, through the
	 * calls the login screens make. The server's role.
	 */
	protected World.Role enterCity() throws Exception {
		World.Account acc = account("player01", "secret1");
		device = Device.start();
		waitFor(() -> GameFlow.getState() == GameFlow.LOGIN);
		AccountManager.setAccount(acc.name);
		AccountManager.setPassword(acc.password);
		AccountManager.login();
		waitFor(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		LoginScreen.enterGame();
		return inCity(acc);
	}

	/**
	 * A user logs in with this account (password secret1 when the server holds none of the name),
	 * typed into the login tab once it is laid out, and enters the first server and the city; the
	 * game is started first unless the test started it. The server's role.
	 */
	protected World.Role enterCityTyped(String name) throws Exception {
		World.Account acc = account(name, "secret1");
		if (device == null)
			device = Device.start();
		waitFor(() -> GameFlow.getState() == GameFlow.LOGIN);
		device.frames(5);
		login(name, acc.password);
		enterGame();
		return inCity(acc);
	}

	World.Role inCity(World.Account acc) {
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		device.frames(2);
		return role = acc.roles.values().iterator().next();
	}

	/** Types the account and password into the login tab and taps its login button. */
	protected void login(String name, String password) throws Exception {
		type(LOGIN, "accountIos", name);
		type(LOGIN, "passwordIos", password);
		tapAction("LoginBtn");
	}

	/** Taps a LoginScene button; the first request of a run adapts the network first, confirmed. */
	protected void tapAction(String key) throws Exception {
		tapAction(LOGIN, key);
	}

	protected void tapAction(String group, String key) throws Exception {
		tap(group, key);
		if (LoginScene.getState() == LoginScene.STATE_ADAPT_NETWORK)
			ok();
	}

	/** Waits for the server list, enters the first server and waits until the entering is done. */
	protected void enterGame() throws Exception {
		// The first request of a run adapts the network first; its result box wants an OK.
		for (int i = 0; i < 500 && GameFlow.getState() != GameFlow.SERVER_LIST; i++) {
			if (LoginScene.getState() == LoginScene.STATE_ADAPT_NETWORK
					|| TipPopup.isTipShowing() && TipPopup.getMessage().startsWith("配置"))
				device.exec("key ok");
			device.frames(1);
		}
		assertEquals(GameFlow.SERVER_LIST, GameFlow.getState());
		tap("serverlist", "serverlistenter");
		waitFor(() -> GameFlow.getState() != GameFlow.ENTERING);
	}

	/** Runs frames until done holds (at most 500), then asserts it. */
	protected void waitFor(BooleanSupplier done) {
		boolean met = done.getAsBoolean();
		for (int i = 0; i < 500 && !met; i++) {
			device.frames(1);
			met = done.getAsBoolean();
		}
		assertTrue("timed out", met);
	}

	/** Confirms the message box up. */
	protected void ok() throws Exception {
		device.exec("key ok");
		device.frames(8);
	}

	/** Taps, then lets the frames that follow run. */
	protected void tap(int x, int y) throws Exception {
		device.exec("tap " + x + " " + y);
		device.frames(3);
	}

	/** Taps the middle of a widget of the phone kit (login, server list). */
	protected void tap(String group, String key) throws Exception {
		device.exec("tap " + (WidgetText.getItemX(group, key) + WidgetSize.getWidth(key) / 2) + " "
				+ (WidgetText.getItemY(group, key) + WidgetSize.getHeight(key) / 2));
		device.frames(5);
	}

	/** Taps a field of the phone kit and types into the text input it opens. */
	protected void type(String group, String key, String text) throws Exception {
		tap(group, key);
		assertEquals("ok", device.exec("type " + text));
		device.frames(2);
	}

	/** The middle of an item of an HD list. */
	protected static int[] centre(String list, String key) {
		return new int[] { ComListUi.getItemX(list, key) + ButtonFactory.getWidth(key) / 2,
				ComListUi.getItemY(list, key) + ButtonFactory.getHeight(key) / 2 };
	}

	/** Taps the middle of an item of an HD list by its key. */
	protected void tapItem(String list, String key) throws Exception {
		int[] c = centre(list, key);
		tap(c[0], c[1]);
	}

	/** Taps the middle of an item of an HD list. */
	protected void tap(String list, int index) throws Exception {
		tapItem(list, ComListUi.getItemKey(list, index));
	}

	/** Taps an entry of an open pop menu. */
	protected void tapMenu(String menu, int index) throws Exception {
		tap(GameTipPanel.getCommandListKey(menu), index);
	}

	/** Waits for a message box (the HD dialog or TipPopup) and answers it with its first button; its text. */
	protected String answerTip() throws Exception {
		waitFor(() -> GameTipPanel.isListVisible() || TipPopup.isTipPending());
		if (GameTipPanel.isListVisible()) {
			String text = GameTipPanel.getTip();
			tap(TipDialog.commandListName, 0);
			return text;
		}
		String text = TipPopup.getMessage();
		device.exec("key ok");
		return text;
	}

	/** The famous generals, opened with the city's recruit tool. */
	protected void openFamous() throws Exception {
		tap(567, 435);
		waitFor(() -> GameFlow.getState() == 79 && GeneralManagerPanel.hasPages());
		device.frames(2);
	}

	/** A new role of this name in the city taps the system menu's tool. */
	protected void tapSystemMenu(String name) throws Exception {
		// the JVM keeps the city's lock of a system menu an earlier test left open
		CityPage.resetState();
		device = Device.start();
		device.frames(2);
		newRole(name);
		enterCityTyped(name);
		int[] tool = CityPage.getToolButtonBounds(2);
		device.exec("tap " + (tool[0] + tool[2] / 2) + " " + (tool[1] + 5));
	}

	/** The own-general manager, opened with the city's general tool. */
	protected void openGenerals() throws Exception {
		tap(267, 435);
		waitFor(() -> GameFlow.getState() == 78 && GeneralManagerScreen.ready);
		device.frames(2);
	}

	/** The mall, from the city's shop button. */
	protected void openMall() throws Exception {
		tap(762, 362);
		waitFor(() -> GameFlow.getState() == 77);
	}

	/** The mall's recharge button. */
	protected void openRecharge() throws Exception {
		openMall();
		waitFor(() -> ComListUi.getItemX("Q_vip", "recharge") > 0);
		tapItem("Q_vip", "recharge");
	}

	/** The depot from the city's toolbar, its first props tab. */
	protected void openDepot() throws Exception {
		tap(327, 435);
		waitFor(() -> GameFlow.getState() == 76);
		tap(167, 168);
	}
}
