package valneRen.game.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.telephony.SmsManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import device.Device;
import scriptAPI.core.PacketCodec;
import scriptAPI.extAPI.ChargeSdk;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.data.LocalText;
import valneRen.game.AccountManager;
import valneRen.game.CommonUi;
import valneRen.gameHD.InCity;

/** The channel builds from the start (settings asset: channel), against the stand-in server. */
public class ChannelTest extends InCity {
	void start(String channel) {
		System.setProperty("channel", channel);
		device = Device.start();
	}

	@Test
	public void chargeChannelRefuses55AndLeaves50Unpaid() throws Exception {
		start("login");
		enterGame();
		World.Role role = server.world.account("sdk-chargeuser").roles.values().iterator().next();
		long gold = role.gold;
		// The charge channel's recharge asks for the amount; an empty one is refused and asked again.
		openRecharge();
		assertEquals("ok", device.exec("type"));
		device.frames(2);
		assertEquals(LocalText.get(1737, "di_提示数量不合法", (String[][]) null), CommonUi.getMessage());
		device.exec("key ok");
		device.frames(3);
		assertEquals("ok", device.exec("type 55"));
		device.frames(2);
		assertTrue(CommonUi.isTipShowing());
		assertEquals(LocalText.get(1737, "di_提示数量不合法", (String[][]) null), CommonUi.getMessage());
		ShadowSmsManager sms = Shadows.shadowOf(SmsManager.getDefault());
		assertNull(sms.getLastSentTextMessageParams());
		// Confirmed, the amount is asked again: 50 charges 5 yuan by the operator's SMS.
		device.exec("key ok");
		device.frames(3);
		assertEquals("ok", device.exec("type 50"));
		waitFor(() -> "充值未支付".equals(CommonUi.getMessage()));
		assertEquals(ChargeSdk.PRODUCT + "#5", sms.getLastSentTextMessageParams().getText());
		assertEquals(gold, role.gold);
	}

	@Test
	public void goldPackIsSoldOnceInFiveMinutesKeptInTheRecordStore() throws Exception {
		start("goldpack");
		World.Account account = account("packbuyer", "secret1");
		AccountManager.setAccount(account.name);
		AccountManager.setPassword(account.password);
		AccountManager.login();
		enterGame();
		openRecharge();
		// The panel (360 x 260, centred) lists the five packs in rows of 34 from y + 36.
		device.exec("tap 400 160");
		device.frames(2);
		byte[] bought = PacketCodec.getRecord("king_game1.330314", 11);
		assertNotNull(bought);
		// As after a restart, the time comes back from the store: a second pack is refused and the
		// first purchase's time stays.
		GoldPackChannel.lastCheckTime = 0;
		Thread.sleep(5);
		device.exec("tap 400 194");
		device.frames(2);
		assertArrayEquals(bought, PacketCodec.getRecord("king_game1.330314", 11));
		assertFalse(GoldPackChannel.isCooldownOver());
	}

	@Test
	public void accountSdkChannelAdaptsTheNetworkFirst() throws Exception {
		// A first start: the network is not adapted yet.
		unadaptNetwork();
		start("recharge");
		waitFor(() -> "配置成功，连接方式：直连！".equals(CommonUi.getMessage()));
		assertEquals(GameFlow.LOGIN, GameFlow.getState());
		device.exec("key ok");
		waitFor(() -> GameFlow.getState() == GameFlow.SERVER_LIST);
		assertTrue(PacketCodec.getNetworkMode() != 0);
		assertNotNull(server.world.account("sdk-accountuser"));
	}

	@Test
	public void proxySdkSignsInAndReachesTheGame() throws Exception {
		start("proxy");
		enterGame();
		assertEquals(GameFlow.CITY, GameFlow.getState());
		World.Account account = server.world.account("sdk-proxyuser");
		assertNotNull(account);
		assertEquals(1, account.roles.size());
	}
}
