package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import scriptAPI.extAPI.PaySdk;
import valneRen.gameHD.InCity;

public class RechargeTest extends InCity {
	@Test
	public void anOrderEndsUnpaid() throws Exception {
		// The mall from the city, its recharge button, the list from the server.
		enterCity();
		openRecharge();
		waitFor(() -> Recharge.status == 1);
		assertEquals("550金币", Recharge.entries[1][3]);
		// The second entry: an order, handed to the pay SDK, which pays nothing.
		tap(Recharge.panelX() + 40, Recharge.rowY(1) + 10);
		waitFor(() -> Recharge.message.endsWith("订单未支付"));
		assertEquals(Recharge.order, PaySdk.lastOrder);
		assertTrue(server.world.orders.containsKey(Recharge.order));
		assertEquals(100, role.gold);
		tap(Recharge.panelX() + Recharge.PANEL_W - 40, Recharge.panelY() + Recharge.PANEL_H - 25);
		assertEquals(-1, Recharge.status);
	}
}
