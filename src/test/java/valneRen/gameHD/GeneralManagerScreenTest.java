package valneRen.gameHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import stubs.server.World;
import valneRen.GameFlow;
import valneRen.data.BuildingData;
import valneRen.data.GeneralData;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.TabPanels;

public class GeneralManagerScreenTest extends InCity {
	static final String EQUIP = "GENERAL_MANAGER_M_CL_EQUIP_CMD_LIST_NAME";
	static final String EQUIP_MENU = "GENERAL_MANAGER_M_CL_EQUIP_POP_MENU_NAME";
	static final String SOLDIERS = "GENERAL_MANAGER_M_CL_SOLDIER_CMD_LIST_NAME";
	static final String SOLDIER_MENU = "GENERAL_MANAGER_M_CL_SOLDIER_POP_MENU_NAME";
	static final String PAGE = "GENERAL_MANAGER_M_CM_CMD_LIST_PAGE_CONTROL";

	@Test
	public void pagesThroughTheGenerals() throws Exception {
		// The role starts with three generals (RoleManagerTest removes one and sees two), so
		// twelve more make the 15 checked below.
		World.Role role = enterCity();
		synchronized (server.world) {
			for (int i = 0; i < 12; i++) {
				World.General g = new World.General();
				// Each added general takes a fresh id from the world, so the client never sees
				// duplicates.
				g.id = server.world.newId();
				g.name = "裨将" + i;
				g.title = "偏将";
				g.level = 1;
				role.generals.add(g);
			}
		}
		openGenerals();
		assertEquals(15, GeneralData.getGeneralIds(0).length);
		// Slot 0 of the page control holds the current page: it is 0 on opening and becomes 1
		// after the tap on that control.
		assertEquals(0, GeneralManagerScreen.getSlotValue(PAGE, 0));
		tap("GENERAL_MANAGER_M_PRC_UTIL_NAME_" + PAGE, 1);
		assertEquals(1, GeneralManagerScreen.getSlotValue(PAGE, 0));
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
	}

	@Test
	public void releasingTheLastGeneralLeavesAnEmptyList() throws Exception {
		World.Role role = enterCity();
		synchronized (server.world) {
			// Keeps only the first general and sets its status to 3, so the release empties the
			// list.
			role.generals.subList(1, role.generals.size()).clear();
			role.generals.get(0).status = 3;
		}
		openGenerals();
		tap("GENERAL_MANAGER_M_ATB_CAPTIVED_CMD_LIST", 0);
		assertEquals("操作成功", answerTip());
		waitFor(() -> GeneralData.getGeneralIds(0).length == 0);
		// The screen must stay in the manager's state 78 with an empty list rather than leave or
		// fail.
		device.frames(5);
		assertEquals(78, GameFlow.getState());
	}

	@Test
	public void distributesAttributePoints() throws Exception {
		World.General zhao = enterCity().generals.get(0);
		openGenerals();
		// All five free points to the second attribute (its "all" button), then confirm.
		tap("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", 5);
		tap("GENERAL_MANAGER_M_ATB_ADD_POINT_CMD_LIST", 9);
		assertEquals("操作成功", answerTip());
		// The five free points all went to wisdom, so 55 means a wisdom of 50 before the add, on
		// the server and in the client's data alike.
		assertEquals(0, zhao.free);
		assertEquals(55, zhao.wisdom);
		assertEquals(55, GeneralData.getWisdom(0, 0));
	}

	@Test
	public void renamesAGeneralWithTheButtonBesideItsName() throws Exception {
		World.General zhao = enterCity().generals.get(0);
		openGenerals();
		tap("GENERAL_MANAGER_M_PF_ADD_CMD_LIST", 0);
		device.frames(2);
		assertEquals("ok", device.exec("type 常山赵龙"));
		assertEquals("改名成功", answerTip());
		assertEquals("常山赵龙", zhao.name);
		assertEquals("常山赵龙", GeneralData.getName(0, 0));
	}

	@Test
	public void equipsChangesAndUnloadsAnItem() throws Exception {
		World.Role role = enterCity();
		World.General zhao = role.generals.get(0);
		openGenerals();
		// The colour at the weapon cell's centre while it is empty; it must change once a weapon
		// is worn and come back after the unload.
		int[] c = centre(EQUIP, ComListUi.getItemKey(EQUIP, 0));
		int empty = device.screen().getPixel(c[0], c[1]);
		// Empty weapon slot: 装备, then the depot's first weapon.
		tap(EQUIP, 0);
		tapMenu(EQUIP_MENU, 0);
		tapMenu("EQUIP_OPERATOR_EQUIP_POP_MENU_NAME", 0);
		assertEquals("操作成功", answerTip());
		// Slot 0 is the weapon and -1 marks an empty slot, as the unload at the end asserts.
		long first = zhao.equip[0];
		assertNotEquals(-1L, first);
		assertEquals(first, GeneralData.getEquipment(zhao.id)[0]);
		device.frames(2);
		assertNotEquals(empty, device.screen().getPixel(c[0], c[1]));
		// 更换: the other weapon left in the depot.
		tap(EQUIP, 0);
		tapMenu(EQUIP_MENU, 0);
		tapMenu("EQUIP_OPERATOR_EQUIP_POP_MENU_NAME", 0);
		assertEquals("操作成功", answerTip());
		assertNotEquals(first, zhao.equip[0]);
		// 卸载: the screen waits for the answer, which shows as a tip.
		tap(EQUIP, 0);
		tapMenu(EQUIP_MENU, 2);
		// The client's equipment data is cleared only when the answer arrives, so waiting on it
		// also waits for the server.
		waitFor(() -> GeneralData.getEquipment(zhao.id)[0] == -1L);
		assertEquals(-1L, zhao.equip[0]);
		assertEquals("操作成功", answerTip());
		device.frames(2);
		assertEquals(empty, device.screen().getPixel(c[0], c[1]));
	}

	@Test
	public void putsTheBestEquipmentOnAndTakesAllOff() throws Exception {
		World.General zhao = enterCity().generals.get(0);
		openGenerals();
		// Entry 4 of the list puts the best depot items on every slot; entry 5 takes off all four.
		tap(EQUIP, 4);
		assertEquals("操作成功", answerTip());
		for (long id : zhao.equip)
			assertNotEquals(-1L, id);
		tap(EQUIP, 5);
		assertEquals("操作成功", answerTip());
		for (int i = 0; i < 4; i++)
			assertEquals(-1L, GeneralData.getEquipment(zhao.id)[i]);
	}

	@Test
	public void fillsAdjustsAndReleasesSoldiers() throws Exception {
		World.Role role = enterCity();
		World.General zhao = role.generals.get(0);
		openGenerals();
		// Shows the second tab of the label panel, where the soldiers' list lives, by tapping its
		// centre.
		int[] tab = TabPanels.getItemBounds(GeneralManagerScreen.labelPanelName, 1);
		device.exec("tap " + (tab[0] + tab[2] / 2) + " " + (tab[1] + tab[3] / 2));
		// The lead cell: 补满 takes the barracks' spearmen up to the general's limit of 200.
		tap(SOLDIERS, 0);
		tapMenu(SOLDIER_MENU, 0);
		assertEquals("操作成功", answerTip());
		assertEquals(200, zhao.soldiers);
		// 调整 asks for the number.
		tap(SOLDIERS, 0);
		tapMenu(SOLDIER_MENU, 2);
		device.frames(2);
		assertEquals("ok", device.exec("type 40"));
		assertEquals("操作成功", answerTip());
		assertEquals(40, zhao.soldiers);
		// 解除 sends them back to the barracks.
		tap(SOLDIERS, 0);
		tapMenu(SOLDIER_MENU, 1);
		assertEquals("操作成功", answerTip());
		assertEquals(0, zhao.soldiers);
		// The server's barracks pool is checked at once, the client's count only after its update
		// arrives.
		assertEquals(550, (int) role.soldierPool.get(0));
		// the barracks' count on the screen follows
		waitFor(() -> BuildingData.getSoldierCount(0, 0) == 550);
	}

	@Test
	public void refusedActionShowsTheServersMessage() throws Exception {
		World.General zhao = enterCity().generals.get(0);
		openGenerals();
		tap(EQUIP, 4);
		assertEquals("操作成功", answerTip());
		// A copy, since the server may change the array itself in place; the later compare must
		// see the old values.
		long[] worn = zhao.equip.clone();
		// Nothing better is left in the depot: the server refuses and its message shows.
		tap(EQUIP, 4);
		assertEquals("没有更好的装备", answerTip());
		assertArrayEquals(worn, zhao.equip);
	}
}
