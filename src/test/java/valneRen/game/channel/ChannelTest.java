package valneRen.game.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import android.telephony.SmsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;

import device.Device;
import scriptAPI.core.PacketCodec;
import scriptAPI.extAPI.ChargeSdk;
import stubs.server.GameServer;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.data.LocalText;
import valneRen.game.AccountManager;
import valneRen.game.CommonUi;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.gameHD.comUI.ComListUi;

/** The channel builds from the start (settings asset: channel), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChannelTest {
	static final String[] URLS = { "passport.url", "serverconfig.url", "version.url", "clientconfig.url", "game.url" };
	GameServer server;
	Device device;

	/** The stand-in server on a free port of the settings' host, the client's URLs pointed at it. */
	@Before
	public void startServer() throws Exception {
		Properties settings = GameServer.loadSettings(GameServer.SETTINGS);
		settings.setProperty("server.port", "0");
		server = GameServer.start(settings);
		String base = "http://" + settings.getProperty("server.host") + ":" + server.port();
		settings.setProperty("game.url", base + "/game");
		for (String key : URLS) {
			System.setProperty(key, base + (key.equals("game.url") ? "/game" : "/passport"));
		}
		Device.server = server;
	}

	@After
	public void stop() {
		server.stop();
		Device.server = null;
		for (String key : URLS) {
			System.clearProperty(key);
		}
		System.clearProperty("channel");
	}

	void start(String channel) {
		System.setProperty("channel", channel);
		device = Device.start();
	}

	/** Frames at the device's pace (30 ms each), so replies take their real time. */
	void run(int frames) {
		for (int i = 0; i < frames; i++) {
			device.frames(1);
		}
	}

	void until(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			run(1);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	void tap(String group, String key) throws Exception {
		device.exec("tap " + (WidgetText.getItemX(group, key) + WidgetSize.getWidth(key) / 2) + " "
				+ (WidgetText.getItemY(group, key) + WidgetSize.getHeight(key) / 2));
		run(8);
	}

	/** The SDK's sign-in gives the server list; the user enters the game on the first server. */
	void signInAndEnter() throws Exception {
		for (int i = 0; i < 200 && GameFlow.getState() != GameFlow.SERVER_LIST; i++) {
			// The first sign-in adapts the network and shows the result to confirm.
			if (CommonUi.isTipShowing() && CommonUi.getMessage().startsWith("配置")) {
				device.exec("key ok");
			}
			run(1);
		}
		// LoginScreen's enter button (group "serverlist").
		tap("serverlist", "serverlistenter");
		until(() -> GameFlow.getState() != GameFlow.ENTERING);
	}

	/** From the city: the mall, then its recharge button. */
	void openRecharge() throws Exception {
		device.exec("tap 762 362");
		until(() -> GameFlow.getState() == 77 && ComListUi.getItemX("Q_vip", "recharge") > 0);
		device.exec("tap " + (ComListUi.getItemX("Q_vip", "recharge") + 8) + " " + (ComListUi.getItemY("Q_vip", "recharge") + 8));
		run(3);
	}

	@Test
	public void chargeChannelRefuses55AndLeaves50Unpaid() throws Exception {
		start("login");
		signInAndEnter();
		World.Role role = server.world.account("sdk-chargeuser").roles.values().iterator().next();
		long gold = role.gold;
		// The charge channel's recharge asks for the amount.
		openRecharge();
		assertEquals("ok", device.exec("type 55"));
		run(2);
		assertTrue(CommonUi.isTipShowing());
		assertEquals(LocalText.get(1737, "di_提示数量不合法", (String[][]) null), CommonUi.getMessage());
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		assertNull(sms.getLastSentTextMessageParams());
		// Confirmed, the amount is asked again: 50 charges 5 yuan by the operator's SMS.
		device.exec("key ok");
		run(3);
		assertEquals("ok", device.exec("type 50"));
		until(() -> "充值未支付".equals(CommonUi.getMessage()));
		assertEquals(ChargeSdk.PRODUCT + "#5", sms.getLastSentTextMessageParams().getText());
		assertEquals(gold, role.gold);
	}

	@Test
	public void goldPackIsSoldOnceInFiveMinutesKeptInTheRecordStore() throws Exception {
		start("goldpack");
		World.Account account = new World.Account();
		account.name = "packbuyer";
		account.password = "secret1";
		server.world.accounts.put(account.name, account);
		AccountManager.setAccount(account.name);
		AccountManager.setPassword(account.password);
		AccountManager.login();
		signInAndEnter();
		openRecharge();
		// The panel (360 x 260, centred) lists the five packs in rows of 34 from y + 36.
		device.exec("tap 400 160");
		run(2);
		byte[] bought = PacketCodec.getRecord("king_game1.330314", 11);
		assertNotNull(bought);
		// As after a restart, the time comes back from the store: a second pack is refused and the
		// first purchase's time stays.
		GoldPackChannel.lastCheckTime = 0;
		Thread.sleep(5);
		device.exec("tap 400 194");
		run(2);
		assertArrayEquals(bought, PacketCodec.getRecord("king_game1.330314", 11));
		assertFalse(GoldPackChannel.isCooldownOver());
	}

	@Test
	public void accountSdkChannelAdaptsTheNetworkFirst() throws Exception {
		// A first start: the network is not adapted yet.
		java.lang.reflect.Field mode = PacketCodec.class.getDeclaredField("networkMode");
		mode.setAccessible(true);
		mode.setInt(null, 0);
		start("recharge");
		run(2);
		assertEquals("配置成功，连接方式：直连！", CommonUi.getMessage());
		assertEquals(GameFlow.LOGIN, GameFlow.getState());
		device.exec("key ok");
		until(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		assertTrue(PacketCodec.getNetworkMode() != 0);
		assertNotNull(server.world.account("sdk-accountuser"));
	}

	@Test
	public void proxySdkSignsInAndReachesTheGame() throws Exception {
		start("proxy");
		signInAndEnter();
		assertEquals(GameFlow.CITY, GameFlow.getState());
		World.Account account = server.world.account("sdk-proxyuser");
		assertNotNull(account);
		assertEquals(1, account.roles.size());
	}
}
