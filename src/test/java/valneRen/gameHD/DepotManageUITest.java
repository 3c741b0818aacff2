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
import valneRen.data.BagData;
import valneRen.data.Role;
import valneRen.gameHD.comUI.ComListUi;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DepotManageUITest {
	static final String GRID = "HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME";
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
	public void usesAPropFromTheDepot() throws Exception {
		// The depot from the city's toolbar, its first props tab: 小喇叭, 铜钱袋 (2), 双倍铜钱符.
		game.tap(327, 435);
		game.waitFor(() -> GameFlow.getState() == 76);
		game.tap(167, 168);
		tapItem(GRID, GRID + "_INDEX_1_0");
		String menu = TipDialog.getCommandListKey("HD_DEPOT_MANAGE_POP_MENU_NAME");
		tapItem(menu, ComListUi.getItemKey(menu, 0));
		game.waitFor(() -> game.role.coin == 15000);
		assertEquals(1, (int) game.role.items.get(1));
		game.waitFor(() -> "获得铜钱5000".equals(TipDialog.getTip()));
		assertEquals(15000, Role.getCoin());
		tapItem("tipCmdlist", TipDialog.confirmKey);
		assertFalse(TipDialog.isVisible());
		assertEquals(1, BagData.getCount(1));
	}
}
