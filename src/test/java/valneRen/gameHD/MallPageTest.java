package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameFlow;
import valneRen.data.BagData;
import valneRen.data.RoleAttributes;
import valneRen.gameHD.comUI.ComListUi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MallPageTest {
	InGame game;

	@Before
	public void setUp() throws Exception {
		game = new InGame();
	}

	@After
	public void tearDown() {
		game.stop();
	}

	/** A tap on an item of a widget list, a little inside its corner. */
	void tapItem(String list, String key) throws Exception {
		game.tap(ComListUi.getItemX(list, key) + 8, ComListUi.getItemY(list, key) + 8);
	}

	/** From the city: the mall, a tab, the good's buy button, the count typed, buy. */
	void startBuying(int tab, int itemId, String count) throws Exception {
		game.tap(762, 362);
		game.waitFor(() -> GameFlow.getState() == 77);
		game.waitFor(() -> MallPage.itemIds != null && MallPage.itemIds[1] != null);
		tapItem("typeCommand", ComListUi.getItemKey("typeCommand", tab - 1));
		game.waitFor(() -> MallPage.itemIds[tab] != null && ComListUi.getItemX("purchaseCommand", "buy" + itemId) > 0);
		tapItem("purchaseCommand", "buy" + itemId);
		game.device.exec("type " + count);
		tapItem("BuyCommand", "buy");
	}

	@Test
	public void goldPurchaseLandsInTheDepot() throws Exception {
		// 特价 (group 2): 铜钱袋, 5 gold each; the role starts with 100 gold and 2 of them.
		startBuying(2, 1, "2");
		tapItem("tipCmdlist", TipDialog.confirmKey);
		game.waitFor(() -> game.role.gold == 90);
		assertEquals(4, (int) game.role.items.get(1));
		game.waitFor(() -> TipDialog.getTip().startsWith("购买成功"));
		assertEquals(90, RoleAttributes.getGold());
		tapItem("tipCmdlist", TipDialog.confirmKey);
		// Out of the mall (the count input first), into the depot from the city's toolbar.
		game.device.exec("type 1");
		tapItem("BuyCommand", "cancle");
		game.device.exec("key back");
		game.waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		game.tap(327, 435);
		game.waitFor(() -> GameFlow.getState() == 76);
		game.tap(167, 168);
		short[] ids = BagData.getItemIds(0);
		int i = 0;
		while (ids[i] != 1) {
			i++;
		}
		assertEquals(4, BagData.getItemCounts(0)[i]);
	}

	@Test
	public void unaffordablePurchaseIsRefused() throws Exception {
		// 热卖 (group 1): 改名卡 at 50 gold; three cost 150 of the role's 100.
		startBuying(1, 31, "3");
		tapItem("tipCmdlist", TipDialog.confirmKey);
		game.waitFor(() -> TipDialog.getTip().equals("金币不足"));
		assertEquals(100, game.role.gold);
		assertFalse(game.role.items.containsKey(31));
		tapItem("tipCmdlist", TipDialog.confirmKey);
		assertFalse(TipDialog.isVisible());
	}

	@Test
	public void countThatIsNoNumberBuysNothing() throws Exception {
		startBuying(1, 31, "abc");
		game.device.frames(5);
		assertFalse(TipDialog.isVisible());
		assertEquals(100, game.role.gold);
		assertTrue(GameFlow.getState() == 77);
	}
}
