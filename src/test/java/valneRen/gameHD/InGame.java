package valneRen.gameHD;

import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import device.Device;
import stubs.server.GameServer;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.game.AccountManager;
import valneRen.game.LoginScreen;

/**
 * Test setup for the depot, mall, shop and recharge tests: the stand-in server on a free port of
 * the settings' host with the client's URLs pointed at it, the game started, and an account the
 * server holds logged in to the city through the login code's own calls.
 */
public class InGame {
	static final String[] URLS = { "passport.url", "serverconfig.url", "version.url", "clientconfig.url", "game.url" };

	public final GameServer server;
	Device device;
	public World.Role role;

	public InGame() throws Exception {
		Properties settings = GameServer.loadSettings(GameServer.SETTINGS);
		settings.setProperty("server.port", "0");
		server = GameServer.start(settings);
		String base = "http://" + settings.getProperty("server.host") + ":" + server.port();
		settings.setProperty("game.url", base + "/game");
		for (String key : URLS) {
			System.setProperty(key, base + (key.equals("game.url") ? "/game" : "/passport"));
		}
		World.Account acc = new World.Account();
		acc.name = "buyer01";
		acc.password = "secret1";
		server.world.accounts.put(acc.name, acc);
		device = Device.start();
		waitFor(() -> GameFlow.getState() == GameFlow.LOGIN);
		AccountManager.setAccount(acc.name);
		AccountManager.setPassword(acc.password);
		AccountManager.login();
		waitFor(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		LoginScreen.enterGame();
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		device.frames(2);
		role = acc.roles.values().iterator().next();
	}

	/** Runs frames until done holds (at most 400), then asserts it. */
	public void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			device.frames(1);
			Thread.sleep(5);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Taps, then lets the frames that follow run. */
	public void tap(int x, int y) throws Exception {
		device.exec("tap " + x + " " + y);
		device.frames(3);
	}

	public void stop() {
		server.stop();
		for (String key : URLS) {
			System.clearProperty(key);
		}
	}
}
