package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameFlow;
import valneRen.gameHD.comUI.ComListUi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopPageTest {
	InGame game;

	@Before
	public void setUp() throws Exception {
		game = new InGame();
	}

	@After
	public void tearDown() {
		game.stop();
	}

	void tapItem(String list, String key) throws Exception {
		game.tap(ComListUi.getItemX(list, key) + 8, ComListUi.getItemY(list, key) + 8);
	}

	@Test
	public void buysAGoodOfTheListShown() throws Exception {
		// Nothing in the program opens the old shop (gamehd.md 4.6): it is entered as its state's
		// caller would, over the city.
		GameFlow.enterState(80);
		ShopPage.init();
		// Its first category (4353) holds 小喇叭 at 2 gold.
		game.waitFor(() -> ShopPage.goodsIds != null && ShopPage.goodsIds[1] != null
				&& ComListUi.getItemX("ItemCommand", "goods9") > 0);
		tapItem("ItemCommand", "goods9");
		tapItem("tipCmdlist", TipDialog.confirmKey);
		game.waitFor(() -> game.role.gold == 98);
		assertEquals(6, (int) game.role.items.get(9));
		game.waitFor(() -> TipDialog.getTip().startsWith("购买成功"));
		tapItem("tipCmdlist", TipDialog.confirmKey);
		assertFalse(TipDialog.isVisible());
		assertEquals(4, ShopPage.pageState);
	}
}
