package valneRen.gameHD;

import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import device.Device;
import stubs.server.GameServer;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.game.AccountManager;
import valneRen.game.LoginScreen;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;

/**
 * Test setup of the generals' tests: a stand-in server of the test's own (the client's URLs point at
 * it), the game started and a new account logged in up to the city.
 */
public abstract class InCity {
	static final String[] URLS = { "passport.url", "serverconfig.url", "version.url", "clientconfig.url", "game.url" };
	GameServer server;
	Device device;

	@Before
	public void startServer() throws Exception {
		Properties settings = GameServer.loadSettings(GameServer.SETTINGS);
		settings.setProperty("server.port", "0");
		server = GameServer.start(settings);
		Device.server = server;
		String base = "http://" + settings.getProperty("server.host") + ":" + server.port();
		for (String key : URLS)
			System.setProperty(key, base + (key.equals("game.url") ? "/game" : "/passport"));
	}

	@After
	public void stopServer() {
		server.stop();
		Device.server = null;
		for (String key : URLS)
			System.clearProperty(key);
	}

	/**
	 * Starts the game and logs a new account in to the first server up to the city, through the
	 * calls the login screens make (typing into the login form again in a later test of the same
	 * run may land in the wrong field). The server's role.
	 */
	World.Role enterCity() throws Exception {
		World.Account acc = new World.Account();
		synchronized (server.world) {
			acc.name = "general" + server.world.newId();
			acc.password = "secret1";
			server.world.accounts.put(acc.name, acc);
		}
		device = Device.start();
		waitFor(() -> GameFlow.getState() == GameFlow.LOGIN);
		AccountManager.setAccount(acc.name);
		AccountManager.setPassword(acc.password);
		AccountManager.login();
		waitFor(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		LoginScreen.enterGame();
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		device.frames(2);
		return acc.roles.values().iterator().next();
	}

	void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			device.frames(1);
		assertTrue(done.getAsBoolean());
	}

	/** The middle of a list's item. */
	static int[] centre(String list, int index) {
		String key = ComListUi.getItemKey(list, index);
		return new int[] { ComListUi.getItemX(list, key) + ButtonFactory.getWidth(key) / 2,
				ComListUi.getItemY(list, key) + ButtonFactory.getHeight(key) / 2 };
	}

	void tap(String list, int index) throws Exception {
		int[] c = centre(list, index);
		device.exec("tap " + c[0] + " " + c[1]);
	}

	/** Taps an entry of an open pop menu. */
	void tapMenu(String menu, int index) throws Exception {
		tap(GameTipPanel.getCommandListKey(menu), index);
	}

	/** Waits for a message box (the HD dialog or TipPopup) and answers it with its first button; its text. */
	String answerTip() throws Exception {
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
	void openFamous() throws Exception {
		device.exec("tap 567 435");
		waitFor(() -> GameFlow.getState() == 79 && GeneralManagerPanel.hasPages());
		device.frames(2);
	}

	/** The own-general manager, opened with the city's general tool. */
	void openGenerals() throws Exception {
		device.exec("tap 267 435");
		waitFor(() -> GameFlow.getState() == 78 && GeneralManagerScreen.ready);
		device.frames(2);
	}
}
