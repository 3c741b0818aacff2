/*
 * Enters the city before each test, opens the role screen by tapping the head at the corner and a
 * tab by its centre, then checks each action on both the server's role and the client's state.
 * Server data is changed only under the world's lock, before the screen opens, so what the screen
 * asks for reflects the change.
 */
package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import stubs.server.World;
import valneRen.GameFlow;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.gameHD.comUI.ComListUi;

/** The role screen (state 75) opened from the city: its info, achievement, title and state tabs against the stand-in server. */
public class RoleManagerTest extends InCity {
	/**
	 * Centres of the four tabs on the 800x480 canvas; the index given to open picks the tab.
	 */
	static final int[][] TABS = { { 247, 117 }, { 344, 117 }, { 442, 117 }, { 541, 117 } };

	@Before
	public void login() throws Exception {
		enterCity();
	}

	/** Taps the head in the city, then a tab of the role screen. */
	void open(int tab) throws Exception {
		device.exec("tap 30 30");
		waitFor(() -> GameFlow.getState() == 75);
		device.exec("tap " + TABS[tab][0] + " " + TABS[tab][1]);
		// Gives the new tab frames to lay out and ask the server for its data before a test taps
		// it.
		device.frames(15);
	}

	@Test
	public void infoTabReceivesTheSalaryAndClosesWithBack() throws Exception {
		synchronized (server.world) {
			// With one general fewer, a count of 2 shows the tab asked the server afresh rather
			// than keeping the earlier 3.
			role.generals.remove(0);
		}
		open(0);
		// its generals count is asked for as it opens
		waitFor(() -> GeneralData.getGeneralIds(0).length == 2);
		long coin = role.coin;
		tapItem("roleInfoPanelCommandList", "receiveSalary");
		// Both must hold: the server has recorded the day and the client's coin has caught up with
		// the server's.
		waitFor(() -> role.salaryDay != -1 && Role.getCoin() == role.coin);
		assertEquals(coin + 2000, role.coin);
		assertTrue(answerTip().contains("领取俸禄"));
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
	}

	@Test
	public void infoTabOpensOfficeCitiesAndResourcePoints() throws Exception {
		open(0);
		String[] keys = { "infooffice", "selfcity", "inforesource" };
		// The view each key opens, by statusInfo; back returns each time to the info view, 1.
		int[] views = { 3, 4, 2 };
		for (int i = 0; i < keys.length; i++) {
			tapItem("roleInfoPanelCommandList", keys[i]);
			assertEquals(views[i], RoleManager.statusInfo);
			device.exec("key back");
			device.frames(2);
			assertEquals(1, RoleManager.statusInfo);
		}
		assertEquals(75, GameFlow.getState());
	}

	@Test
	public void achievementDetailThenClaim() throws Exception {
		open(1);
		int x = ComListUi.getItemX("achievecomgroup", "achievecomgroupname0") + 20;
		int y = ComListUi.getItemY("achievecomgroup", "achievecomgroupname0") + 20;
		// Held on the cell: its detail is asked for (12674) and kept.
		device.exec("drag " + x + " " + y + " " + (x + 2) + " " + (y + 2));
		waitFor(() -> "进入游戏".equals(RoleManager.ACHIEVEMENT_CONT[0][0]));
		tapItem("achievecomgroup", "achievecomgroupname0");
		tapMenu("comlistpopmenu", 0);
		waitFor(() -> RoleManager.ACHIEVEMENT_STATUS[0][0] == 3);
		assertTrue(role.claimed.contains(1));
		assertEquals(Role.getCoin(), role.coin);
		assertTrue(answerTip().contains("获得称号"));
	}

	@Test
	public void achievementsShowToOthersToggles() throws Exception {
		open(1);
		assertTrue(role.showAchieve);
		tapItem("roleachievepage", "showAchieve");
		waitFor(() -> !role.showAchieve && RoleManager.showMode == 1);
		answerTip();
	}

	@Test
	public void titlesPageToAShortLastPage() throws Exception {
		synchronized (server.world) {
			// Titles are added until 37 exist, with ids and icons running on from the list's size,
			// so each is distinct.
			while (server.world.titles.size() < 37) {
				World.Title t = new World.Title();
				t.id = t.icon = server.world.titles.size() + 1;
				t.name = t.content = t.achieve = "称号" + t.id;
				server.world.titles.add(t);
			}
		}
		open(2);
		waitFor(() -> RoleManager.pageTotal > 1);
		assertEquals(RoleManager.itemsPerPage, RoleManager.itemCount);
		for (int i = 1; i < RoleManager.pageTotal; i++) {
			tapItem("callcomlist", "callpagedown");
		}
		assertEquals(RoleManager.pageTotal, RoleManager.currentPage);
		device.frames(5);
		// The last page holds the remainder: with 10 to a page, 37 titles leave 7.
		assertEquals(37 % RoleManager.itemsPerPage, RoleManager.itemCount);
	}

	@Test
	public void titleActivates() throws Exception {
		synchronized (server.world) {
			// The role holds title 2, which the second row (index 1) of the list activates.
			role.titles.add(2);
		}
		open(2);
		tapItem("callcomgroup", "callcomgroupname1");
		tapMenu("comlistpopmenu", 0);
		waitFor(() -> "新秀".equals(RoleManager.USING_NICKNAMES));
		assertEquals(2, role.usingTitle);
		answerTip();
	}

	@Test
	public void itemOpensAState() throws Exception {
		open(3);
		// Row 0 is the newbie protection title, rows 1-3 the states; row 1 is the coin bonus (item 40).
		tapItem("rolestatecomm", "rolestatelal1weidakai");
		answerTip();
		waitFor(() -> role.states.containsKey(21) && RoleManager.stateIds != null && RoleManager.getEffectRemainTime(1) > 0);
		assertFalse(role.items.containsKey(40));
	}

	@Test
	public void stateCancels() throws Exception {
		synchronized (server.world) {
			// State 21 is active for an hour, so its row shows remaining time before the cancel.
			role.states.put(21, System.currentTimeMillis() + 3600_000L);
		}
		open(3);
		waitFor(() -> RoleManager.stateIds != null && RoleManager.getEffectRemainTime(1) > 0);
		tapItem("rolestatecomm", "rolestatelal1kaiqi2");
		answerTip();
		waitFor(() -> !role.states.containsKey(21) && RoleManager.stateIds != null && RoleManager.getEffectRemainTime(1) == 0);
	}

	@Test
	public void aStateWithoutItsItemIsRefusedOnce() throws Exception {
		open(3);
		// Row 2 is the truce state; its item (41) is not held.
		tapItem("rolestatecomm", "rolestatelal2weidakai");
		// The first answer confirms the request; the refusal that follows is answered next, and no
		// further box may appear after it.
		answerTip();
		waitFor(() -> TipDialog.isVisible() && TipDialog.getTip().contains("道具不足"));
		answerTip();
		device.frames(30);
		assertFalse(TipDialog.isVisible() || TipDialog.isListVisible());
		assertFalse(role.states.containsKey(65));
		assertEquals(1, RoleManager.flowState);
	}
}
