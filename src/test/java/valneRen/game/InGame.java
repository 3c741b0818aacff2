package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import device.Device;
import stubs.server.GameServer;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.gameHD.CityPage;

/**
 * The setup the chat and menu tests share: a stand-in server of their own on a free port (the
 * client's URLs follow it), the game started on the device, and a user who logs in and enters the
 * city as on the login screen.
 */
class InGame {
	static final String[] URL_KEYS = { "passport.url", "serverconfig.url", "version.url", "clientconfig.url", "game.url" };
	GameServer server;
	Device device;

	/** Starts the server (with these setting, value pairs on top of the asset's) and the game. */
	void start(String... settingPairs) throws Exception {
		Properties settings = GameServer.loadSettings(GameServer.SETTINGS);
		for (int i = 0; i + 1 < settingPairs.length; i += 2) {
			settings.setProperty(settingPairs[i], settingPairs[i + 1]);
		}
		String port = ":" + settings.getProperty("server.port") + "/";
		settings.setProperty("server.port", "0");
		server = GameServer.start(settings);
		for (String key : URL_KEYS) {
			System.setProperty(key, settings.getProperty(key).replace(port, ":" + server.port() + "/"));
		}
		Device.server = server;
		// the JVM keeps the city's lock of a system menu an earlier test left open
		CityPage.resetState();
		device = Device.start();
		device.frames(2);
	}

	void stop() {
		server.stop();
		Device.server = null;
		for (String key : URL_KEYS) {
			System.clearProperty(key);
		}
	}

	void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			device.frames(1);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	void tap(String group, String key) throws Exception {
		device.exec("tap " + (WidgetText.getItemX(group, key) + WidgetSize.getWidth(key) / 2) + " "
				+ (WidgetText.getItemY(group, key) + WidgetSize.getHeight(key) / 2));
		device.frames(5);
	}

	void type(String group, String key, String text) throws Exception {
		tap(group, key);
		assertEquals("ok", device.exec("type " + text));
		device.frames(2);
	}

	/** A new account with its role on the first server, as the server starts one. */
	World.Role newRole(String name) {
		synchronized (server.world) {
			World.Account a = new World.Account();
			a.name = name;
			a.password = "secret1";
			server.world.accounts.put(name, a);
			return server.world.role(a, server.world.servers[0][0]);
		}
	}

	/** The account (new unless newRole made it) logs in and enters the city of its role. */
	void enterCity(String name) throws Exception {
		if (server.world.account(name) == null) {
			newRole(name);
		}
		type(LoginScene.callCommand, "accountIos", name);
		type(LoginScene.callCommand, "passwordIos", "secret1");
		tap(LoginScene.callCommand, "LoginBtn");
		if (LoginScene.getState() == LoginScene.STATE_ADAPT_NETWORK) {
			device.exec("key ok");
			device.frames(8);
		}
		until(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		tap(LoginScreen.GROUP, LoginScreen.ENTER);
		until(() -> GameFlow.getState() == GameFlow.CITY);
		// the JVM keeps the chat's last send time from an earlier test: its 5 s interval runs out first
		until(() -> GameFlow.currentServerTime() - ChatWindow.lastSendTime >= ChatWindow.SEND_DELAY_MS);
	}

	/** The account's role on the server it plays on. */
	World.Role role() {
		synchronized (server.world) {
			return server.world.role(server.world.lastLogin, server.world.lastLogin.lastServer);
		}
	}
}
