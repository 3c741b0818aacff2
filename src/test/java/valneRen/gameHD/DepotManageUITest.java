package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import stubs.server.World;
import valneRen.GameFlow;
import valneRen.data.BagData;
import valneRen.data.EquipStats;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.TabPanels;

public class DepotManageUITest extends InCity {
	static final String GRID = "HD_DEPOT_MANAGE_GRID_COMMANDLIST_NAME";
	static final String BACKGROUND = "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME";
	@Test
	public void usesAPropFromTheDepot() throws Exception {
		// The depot's first props tab: 小喇叭, 铜钱袋 (2), 双倍铜钱符.
		openProps();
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

	/** Each test starts in the city. */
	@Before
	public void inTheCity() throws Exception {
		enterCity();
	}

	/** The depot from the city's toolbar, on its first props tab. */
	void openProps() throws Exception {
		openDepot();
	}

	/** The depot's equipment tab, weapons: the depot's 青铜剑 and 铁剑, then what generals wear. */
	void openWeapons() throws Exception {
		openProps();
		// The generals read as the depot opens name the wearers of the worn ones.
		waitFor(() -> GeneralData.getGeneralIds(0).length == 3);
		int[] tab = TabPanels.getItemBounds("HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME", 1);
		tap(tab[0] + tab[2] / 2, tab[1] + tab[3] / 2);
	}

	/** Taps the grid cell (column, row 0) and the pop menu's entry. */
	void choose(int col, int entry) throws Exception {
		tapItem(GRID, GRID + "_INDEX_" + col + "_0");
		String menu = TipDialog.getCommandListKey("HD_DEPOT_MANAGE_POP_MENU_NAME");
		tapItem(menu, ComListUi.getItemKey(menu, entry));
	}

	/** Taps the equipment screen's menu entry. */
	void chooseEquip(int entry) throws Exception {
		String menu = TipDialog.getCommandListKey("ROLE_MANAGER_EQUIP_MENU");
		waitFor(() -> ComListUi.getCount(menu) > entry);
		tapItem(menu, ComListUi.getItemKey(menu, entry));
	}

	/** Waits for the server's answer (a dialog, or the equipment's tip), then closes it. */
	void answer(String text) throws Exception {
		waitFor(() -> TipDialog.isVisible() && text.equals(TipDialog.getTip())
				|| TipPopup.isTipPending() && text.equals(TipPopup.getMessage()));
		if (TipDialog.isVisible()) {
			tapItem("tipCmdlist", TipDialog.confirmKey);
		} else {
			device.exec("key ok");
			device.frames(2);
		}
		assertFalse(TipDialog.isVisible() || TipPopup.isTipPending());
	}

	@Test
	public void dropsAProp() throws Exception {
		// The 5 小喇叭 are the first cell; not usable, they offer only dropping.
		openProps();
		choose(0, 0);
		tapItem("tipCmdlist", TipDialog.confirmKey);
		waitFor(() -> !role.items.containsKey(9));
		answer("已丢弃小喇叭5个");
		assertEquals(2, BagData.getItemIds(0).length);
	}

	@Test
	public void renamesWithTheRenameCard() throws Exception {
		synchronized (server.world) {
			role.items.put(31, 1);
		}
		// 小喇叭, 铜钱袋, 双倍铜钱符, 改名卡.
		openProps();
		// The role read as the depot opens brings the card, and the page shows it.
		waitFor(() -> BagData.getCount(31) == 1);
		choose(3, 0);
		device.exec("type 新名字");
		waitFor(() -> "新名字".equals(role.name));
		assertFalse(role.items.containsKey(31));
		answer("改名成功");
		// the HUD's name follows
		waitFor(() -> "新名字".equals(Role.getName()));
	}

	@Test
	public void expandsTheDepot() throws Exception {
		openProps();
		tapItem(BACKGROUND, BACKGROUND + "EXPANSION");
		tapItem("tipCmdlist", TipDialog.confirmKey);
		waitFor(() -> role.capacity == 50);
		assertEquals(90, role.gold);
		answer("仓库已扩充10格");
		assertEquals(50, BagData.getCapacity());
	}

	@Test
	public void expansionWithoutGoldIsRefused() throws Exception {
		synchronized (server.world) {
			role.gold = 5;
		}
		openProps();
		tapItem(BACKGROUND, BACKGROUND + "EXPANSION");
		tapItem("tipCmdlist", TipDialog.confirmKey);
		answer("金币不足，扩充仓库需要10金币");
		assertEquals(40, role.capacity);
		// The depot takes input again: the expansion asks again, and goes back.
		tapItem(BACKGROUND, BACKGROUND + "EXPANSION");
		assertTrue(TipDialog.isVisible());
		tapItem("tipCmdlist", TipDialog.returnKey);
		assertFalse(TipDialog.isVisible());
	}

	@Test
	public void goesToTheShop() throws Exception {
		openProps();
		tapItem(BACKGROUND, BACKGROUND + "SHOP");
		waitFor(() -> GameFlow.getState() == 77);
		waitFor(() -> MallPage.itemIds != null && MallPage.itemIds[1] != null);
	}

	@Test
	public void equipsAGeneral() throws Exception {
		World.Equip sword = role.equips.get(0);
		World.General zhao = role.generals.get(0);
		openWeapons();
		choose(0, 0);
		chooseEquip(0);
		waitFor(() -> sword.owner == zhao.id);
		answer("操作成功");
		assertEquals(zhao.id, EquipStats.getOwnerId(sword.id));
	}

	@Test
	public void unloadsEquipment() throws Exception {
		World.Equip sword = role.equips.get(0);
		World.General zhao = role.generals.get(0);
		synchronized (server.world) {
			sword.owner = zhao.id;
			zhao.equip[0] = sword.id;
		}
		// 铁剑 in the depot, then the worn 青铜剑.
		openWeapons();
		choose(1, 0);
		waitFor(() -> sword.owner == -1 && zhao.equip[0] == -1);
		answer("操作成功");
		assertEquals(-1L, EquipStats.getOwnerId(sword.id));
	}

	@Test
	public void strengthensEquipment() throws Exception {
		World.Equip sword = role.equips.get(0);
		openWeapons();
		choose(0, 1);
		chooseEquip(0);
		waitFor(() -> sword.enhance == 1);
		assertEquals(9500, role.coin);
		answer("操作成功");
		assertEquals(1, EquipStats.getEnhanceLevel(sword.id));
		// the city's coin follows
		waitFor(() -> Role.getCoin() == 9500);
	}

	@Test
	public void dropsEquipment() throws Exception {
		World.Equip sword = role.equips.get(0);
		openWeapons();
		choose(0, 2);
		tapItem("tipCmdlist", TipDialog.confirmKey);
		waitFor(() -> !role.equips.contains(sword));
		answer("已丢弃青铜剑");
	}
}
