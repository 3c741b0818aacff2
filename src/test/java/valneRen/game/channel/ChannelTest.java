package valneRen.game.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import device.Device;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.game.CommonUi;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;

/** The channel builds from the start (settings asset: channel), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChannelTest {
	Device device;

	@After
	public void noChannel() {
		System.clearProperty("channel");
	}

	Device start(String channel) throws Exception {
		System.setProperty("channel", channel);
		device = Device.start();
		return device;
	}

	/** Frames at the game's pace, so replies take their real time. */
	void run(int frames) throws Exception {
		for (int i = 0; i < frames; i++) {
			device.frames(1);
			Thread.sleep(30);
		}
	}

	void until(BooleanSupplier done) throws Exception {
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

	@Test
	public void proxySdkSignsInAndReachesTheGame() throws Exception {
		start("proxy");
		signInAndEnter();
		assertEquals(GameFlow.CITY, GameFlow.getState());
		World.Account account = Device.server.world.account("sdk-proxyuser");
		assertNotNull(account);
		assertEquals(1, account.roles.size());
	}
}
