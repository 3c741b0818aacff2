package valneRen.gameHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import valneRen.GameFlow;
import valneRen.data.BagData;
import valneRen.data.RoleAttributes;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.network.HostPoller;

public class MallPageTest extends InCity {
	/** Into the city, then the mall, a tab, the good's buy button, the count typed, buy. */
	void startBuying(int tab, int itemId, String count) throws Exception {
		enterCity();
		openMall();
		waitFor(() -> MallPage.itemIds != null && MallPage.itemIds[1] != null);
		tapItem("typeCommand", ComListUi.getItemKey("typeCommand", tab - 1));
		waitFor(() -> MallPage.itemIds[tab] != null && ComListUi.getItemX("purchaseCommand", "buy" + itemId) > 0);
		tapItem("purchaseCommand", "buy" + itemId);
		device.exec("type " + count);
		tapItem("BuyCommand", "buy");
	}

	@Test
	public void goldPurchaseLandsInTheDepot() throws Exception {
		// 特价 (group 2): 铜钱袋, 5 gold each; the role starts with 100 gold and 2 of them.
		startBuying(2, 1, "2");
		tapItem("tipCmdlist", TipDialog.confirmKey);
		waitFor(() -> role.gold == 90);
		assertEquals(4, (int) role.items.get(1));
		waitFor(() -> TipDialog.getTip().startsWith("购买成功"));
		assertEquals(90, RoleAttributes.getGold());
		tapItem("tipCmdlist", TipDialog.confirmKey);
		// Out of the mall (the count input first), into the depot from the city's toolbar.
		device.exec("type 1");
		tapItem("BuyCommand", "cancle");
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		openDepot();
		short[] ids = BagData.getItemIds(0);
		int i = 0;
		while (ids[i] != 1) {
			i++;
		}
		assertEquals(4, BagData.getItemCounts(0)[i]);
	}

	@Test
	public void eachTabSellsTheGoodsItNames() throws Exception {
		enterCity();
		openMall();
		waitFor(() -> MallPage.itemIds != null && MallPage.itemIds[1] != null);
		// 装备: 强化石 (5), 加速: 加速令 (4), 宝箱: 宝箱 (3).
		for (int[] t : new int[][] { { 3, 5 }, { 5, 4 }, { 7, 3 } }) {
			tapItem("typeCommand", ComListUi.getItemKey("typeCommand", t[0] - 1));
			waitFor(() -> MallPage.itemIds[t[0]] != null);
			assertArrayEquals(new short[] { (short) t[1] }, MallPage.itemIds[t[0]]);
		}
	}

	@Test
	public void nextPageBeforeTheTabsGoodsArriveKeepsThePage() throws Exception {
		enterCity();
		openMall();
		waitFor(() -> MallPage.itemIds != null && MallPage.itemIds[1] != null);
		// The server holds its reply while the 装备 tab is chosen and 下页 is tapped.
		synchronized (server.world) {
			tapItem("typeCommand", ComListUi.getItemKey("typeCommand", 2));
			tapItem("PageCommand", "下页");
		}
		waitFor(() -> MallPage.itemIds[3] != null && !HostPoller.hostBusy[0] && !HostPoller.hostBusy[1]);
		assertEquals(1, MallPage.curPage);
	}

	@Test
	public void unaffordablePurchaseIsRefused() throws Exception {
		// 热卖 (group 1): 改名卡 at 50 gold; three cost 150 of the role's 100.
		startBuying(1, 31, "3");
		tapItem("tipCmdlist", TipDialog.confirmKey);
		waitFor(() -> TipDialog.getTip().equals("金币不足"));
		assertEquals(100, role.gold);
		assertFalse(role.items.containsKey(31));
		tapItem("tipCmdlist", TipDialog.confirmKey);
		assertFalse(TipDialog.isVisible());
	}

	@Test
	public void countThatIsNoNumberBuysNothing() throws Exception {
		startBuying(1, 31, "abc");
		device.frames(5);
		assertFalse(TipDialog.isVisible());
		assertEquals(100, role.gold);
		assertTrue(GameFlow.getState() == 77);
	}
}
