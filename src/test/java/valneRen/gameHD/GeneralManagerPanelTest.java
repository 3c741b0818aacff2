package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.server.World;
import valneRen.GameFlow;
import valneRen.data.GeneralData;

public class GeneralManagerPanelTest extends InCity {
	static final String LIST = "FAMOS_GENERAL_MANAGER_CM_CMD_LIST";
	static final String VISIT = "FAMOS_GENERAL_MANAGER_ATB_CAPTIVED_CMD_LIST";

	@Test
	public void listsAndVisitsAFamousGeneral() throws Exception {
		World.Role role = enterCity();
		// A first open: the list not laid out yet (an earlier test's layout stays; the program has no reset).
		java.lang.reflect.Field rows = GeneralManagerPanel.class.getDeclaredField("cmdVisible");
		rows.setAccessible(true);
		rows.setInt(null, 0);
		openFamous();
		// The first page holds the rows the list shows: all seven on one page.
		assertEquals(7, GeneralManagerPanel.getGeneralCount());
		assertEquals(1, GeneralManagerPanel.getPageTotal());
		assertEquals("华雄", GeneralManagerPanel.getGeneralName(5));
		// 华雄 has one star: the visit costs 100 of the role's 1000 contribution.
		tap(LIST, 5);
		tap(VISIT, 0);
		assertTrue(answerTip().contains("100贡献"));
		assertEquals("拜访成功，华雄加入你的麾下", answerTip());
		assertEquals(900, role.offer);
		assertEquals("华雄", role.generals.get(3).name);
		assertTrue(GeneralData.findIndex(0, role.generals.get(3).id) >= 0);
		waitFor(() -> GameFlow.getState() == GameFlow.MAP);
	}

	@Test
	public void refusedVisitShowsTheServersMessage() throws Exception {
		World.Role role = enterCity();
		openFamous();
		// 诸葛亮 has three stars: 5000 contribution, more than the role holds.
		tap(VISIT, 0);
		answerTip();
		assertEquals("贡献不足，拜访需要贡献5000", answerTip());
		assertEquals(1000, role.offer);
		assertEquals(3, role.generals.size());
		assertEquals(79, GameFlow.getState());
	}

	@Test
	public void backLeavesTheFamousListThenTheRecruitScreen() throws Exception {
		enterCity();
		openFamous();
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == 34);
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
	}
}
