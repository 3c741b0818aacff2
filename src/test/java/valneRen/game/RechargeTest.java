package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.extAPI.PaySdk;
import valneRen.GameFlow;
import valneRen.gameHD.InGame;
import valneRen.gameHD.comUI.ComListUi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RechargeTest {
	InGame game;

	@Before
	public void setUp() throws Exception {
		game = new InGame();
	}

	@After
	public void tearDown() {
		game.stop();
	}

	@Test
	public void anOrderEndsUnpaid() throws Exception {
		// The mall from the city, its recharge button, the list from the server.
		game.tap(762, 362);
		game.waitFor(() -> GameFlow.getState() == 77);
		game.tap(ComListUi.getItemX("Q_vip", "recharge") + 8, ComListUi.getItemY("Q_vip", "recharge") + 8);
		game.waitFor(() -> Recharge.status == 1);
		assertEquals("550金币", Recharge.entries[1][3]);
		// The second entry: an order, handed to the pay SDK, which pays nothing.
		game.tap(Recharge.panelX() + 40, Recharge.rowY(1) + 10);
		game.waitFor(() -> Recharge.message.endsWith("订单未支付"));
		assertEquals(Recharge.order, PaySdk.lastOrder);
		assertTrue(game.server.world.orders.containsKey(Recharge.order));
		assertEquals(100, game.role.gold);
		game.tap(Recharge.panelX() + Recharge.PANEL_W - 40, Recharge.panelY() + Recharge.PANEL_H - 25);
		assertEquals(-1, Recharge.status);
	}
}
