package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import valneRen.GameFlow;
import valneRen.gameHD.comUI.ComListUi;

public class ShopPageTest extends InCity {
	@Test
	public void buysAGoodOfTheListShown() throws Exception {
		enterCity();
		// Nothing in the program opens the old shop (gamehd.md 4.6): it is entered as its state's
		// caller would, over the city.
		GameFlow.enterState(80);
		ShopPage.init();
		// Its first category (4353) holds 小喇叭 at 2 gold.
		waitFor(() -> ShopPage.goodsIds != null && ShopPage.goodsIds[1] != null
				&& ComListUi.getItemX("ItemCommand", "goods9") > 0);
		tapItem("ItemCommand", "goods9");
		tapItem("tipCmdlist", TipDialog.confirmKey);
		waitFor(() -> role.gold == 98);
		assertEquals(6, (int) role.items.get(9));
		waitFor(() -> TipDialog.getTip().startsWith("购买成功"));
		tapItem("tipCmdlist", TipDialog.confirmKey);
		assertFalse(TipDialog.isVisible());
		assertEquals(4, ShopPage.pageState);
	}
}
