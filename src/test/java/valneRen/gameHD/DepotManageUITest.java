package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import valneRen.data.BagData;
import valneRen.data.Role;
import valneRen.gameHD.comUI.ComListUi;

public class DepotManageUITest extends InCity {
	static final String GRID = "HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME";

	@Test
	public void usesAPropFromTheDepot() throws Exception {
		// The depot from the city's toolbar, its first props tab: 小喇叭, 铜钱袋 (2), 双倍铜钱符.
		enterCity();
		openDepot();
		tapItem(GRID, GRID + "_INDEX_1_0");
		String menu = TipDialog.getCommandListKey("HD_DEPOT_MANAGE_POP_MENU_NAME");
		tapItem(menu, ComListUi.getItemKey(menu, 0));
		waitFor(() -> role.coin == 15000);
		assertEquals(1, (int) role.items.get(1));
		waitFor(() -> "获得铜钱5000".equals(TipDialog.getTip()));
		assertEquals(15000, Role.getCoin());
		tapItem("tipCmdlist", TipDialog.confirmKey);
		assertFalse(TipDialog.isVisible());
		assertEquals(1, BagData.getCount(1));
	}
}
