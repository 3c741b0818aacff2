package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import device.Device;
import scriptAPI.core.InputApi;
import stubs.server.World;
import valneRen.GameFlow;
import valneRen.data.LocalText;
import valneRen.game.comUI.WidgetText;
import valneRen.gameHD.CityPage;
import valneRen.gameHD.InCity;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.ItemListCache;

/** The chat (HD panel under the city) from the start, against the stand-in server. */
public class ChatWindowTest extends InCity {

	@Before
	public void start() throws Exception {
		// the JVM keeps the city's lock of a system menu an earlier test left open
		CityPage.resetState();
		device = Device.start();
		device.frames(2);
	}

	/** The account logs in and enters the city of its role. */
	private void enterCity(String name) throws Exception {
		newRole(name);
		enterCityTyped(name);
		// the JVM keeps the chat's last send time from an earlier test: its 5 s interval runs out first
		waitFor(() -> GameFlow.currentServerTime() - ChatWindow.lastSendTime >= ChatWindow.SEND_DELAY_MS);
	}

	/**
	 * Taps item i of the HD chat panel (tabs 0-5, then size, last, channel menu, input, -, send)
	 * where no tool of CityPage's toolbar lies over it: the tools reach over the tab row and take
	 * touches first.
	 */
	void tapChat(int i) throws Exception {
		short[][] p = ComListUi.getPositions(ChatWindow.hdComponentId);
		short[][] size = ComListUi.getSizes(ChatWindow.hdComponentId);
		int y = p[i][1] + size[i][1] / 2;
		int x = p[i][0] + size[i][0] / 2;
		for (int tx = p[i][0] + 2; tx < p[i][0] + size[i][0] - 2 && underTool(x, y); tx++)
			x = tx;
		device.exec("tap " + x + " " + y);
		device.frames(3);
	}

	static boolean underTool(int x, int y) {
		for (int t = 1; t <= 8; t++) {
			int[] r = CityPage.getToolButtonBounds(t);
			if (x >= r[0] && x <= r[0] + r[2] && y >= r[1] && y <= r[1] + r[3])
				return true;
		}
		return false;
	}

	static final int CHANNELS = 8, INPUT = 9, SEND = 11;

	/** Types a message into the chat's input and taps send. */
	void send(String text) throws Exception {
		tapChat(INPUT);
		assertEquals("ok", device.exec("type " + text));
		device.frames(2);
		tapChat(SEND);
	}

	/** Index of the latest message the chat holds with this text, or -1. */
	static int held(String text) {
		for (int i = ChatWindow.chatMsgString == null ? -1 : 399; i >= 0; i--) {
			String[][] lines = ChatWindow.chatMsgString[i];
			if (lines != null && String.join("", lines[0]).endsWith(text))
				return i;
		}
		return -1;
	}

	@Test
	public void sentMessageComesBackFromTheServer() throws Exception {
		enterCity("chat01");
		send("hello all");
		waitFor(() -> held("hello all") >= 0);
		int i = held("hello all");
		// the world channel (index 1, flag 2), sent by this role; the server took one of its five trumpets
		assertEquals(1, ChatWindow.chatMsgType[i]);
		assertEquals(0, ChatWindow.chatMsgDirection[i]);
		assertEquals(4, (int) role.items.get(9));
		assertEquals(-1L, ChatWindow.sendingSince);
		// with a text typed and not sent, a tap on the city reaches the city (the guide, Evt2), not the chat's input again
		tapChat(INPUT);
		assertEquals("ok", device.exec("type draft"));
		tap(197, 67);
		waitFor(() -> GameFlow.getState() == 22);
		assertFalse(InputApi.isInputOpen());
		// nor does the closed input come back by itself with the city
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		device.frames(5);
		assertFalse(InputApi.isInputOpen());
	}

	@Test
	public void inputOpensAgainOnEachTabAndFieldTap() throws Exception {
		enterCity("chat11");
		// each input is confirmed without a send; the world tab, then the field, open it again (the
		// JVM keeps the channel: the other tests send on the world's)
		int[] taps = { 2, 0, INPUT };
		for (int i = 0; i < taps.length; i++) {
			tapChat(taps[i]);
			assertEquals("ok", device.exec("type draft" + i));
			device.frames(2);
		}
	}

	@Test
	public void channelMenuRowsTakeTapsOverTheCitysIcons() throws Exception {
		enterCity("chat12");
		// the left part of the first rows lies over the city's report, message and notice icons; the
		// world's row last
		for (int i = 2; i >= 0; i--) {
			tapChat(CHANNELS);
			short[] b = WidgetText.getBounds(ChatWindow.chatMenuId);
			int rowH = (b[3] - 8) / ChatWindow.menuItems.length;
			device.exec("tap " + (b[0] + 10) + " " + (b[1] + 4 + rowH * i + rowH / 2));
			device.frames(3);
			assertEquals(GameFlow.CITY, GameFlow.getState());
			assertEquals(i, ChatWindow.menuFocus);
			assertEquals("ok", device.exec("type row" + i));
			device.frames(2);
		}
	}

	@Test
	public void secondMessageWithinFiveSecondsIsRefused() throws Exception {
		enterCity("chat02");
		send("first");
		waitFor(() -> held("first") >= 0);
		// the second by the confirm key
		tapChat(INPUT);
		assertEquals("ok", device.exec("type second"));
		device.exec("key ok");
		device.frames(3);
		assertTrue(TipPopup.isTipShowing());
		assertEquals(LocalText.get(183, "", null), TipPopup.getMessage());
		device.frames(5);
		assertEquals(-1, held("second"));
		assertEquals(4, (int) role.items.get(9));
		// its OK ends the input's focus: the input does not come back
		sure();
		device.frames(5);
		assertFalse(InputApi.isInputOpen());
	}

	/** Taps the OK button of the tip up. */
	void sure() throws Exception {
		tap(TipPopup.tipListKey, TipPopup.sureKey);
	}

	@Test
	public void countryTabShowsAndSendsTheCountryChannel() throws Exception {
		enterCity("chat03");
		tapChat(1);
		assertEquals(2, ChatWindow.currentChannel);
		send("for the country");
		waitFor(() -> held("for the country") >= 0);
		assertEquals(2, ChatWindow.chatMsgType[held("for the country")]);
		// the world's trumpets are left alone; the list shows the country channel only
		assertEquals(5, (int) role.items.get(9));
		assertEquals(1, ItemListCache.getItemCount(ChatWindow.hdComponentId));
	}

	@Test
	public void channelsRefuseWithoutTheirRights() throws Exception {
		newRole("chat04").dutyType = 4;
		enterCity("chat04");
		// country without right 9, guild, team and guild team: none of them is sent
		int[] tabs = { 1, 2, 3, 4 };
		int[] texts = { 177, 178, 179, 180 };
		for (int i = 0; i < tabs.length; i++) {
			tapChat(tabs[i]);
			send("refused " + i);
			assertTrue(TipPopup.isTipShowing());
			assertEquals(LocalText.get(texts[i], "", null), TipPopup.getMessage());
			sure();
		}
		device.frames(5);
		for (int i = 0; i < tabs.length; i++)
			assertEquals(-1, held("refused " + i));
	}

	@Test
	public void worldChatWithoutItsItemOpensTheSettings() throws Exception {
		newRole("chat05").items.put(9, 0);
		enterCity("chat05");
		send("no trumpet");
		assertEquals(25, ChatWindow.subViewId);
		assertEquals(LocalText.get(174, "", null), TipPopup.getMessage());
		sure();
		waitFor(() -> ChatWindow.subViewId == 26);
		// tab 1: the item the world channel needs; tab 0: the receive style the server keeps (4371)
		assertEquals(1, ChatSettings.tab);
		tap(ChatSettings.GROUP, ChatSettings.GROUP + "tab0");
		waitFor(() -> ChatSettings.tab == 0);
		tap(ChatSettings.GROUP, ChatSettings.GROUP + "style1");
		waitFor(() -> role.receiveStyle == ChatWindow.STYLE_OFF);
		tap(ChatSettings.GROUP, ChatSettings.GROUP + "return");
		waitFor(() -> ChatWindow.hdView == 0);
		assertEquals(-1, held("no trumpet"));
	}

	@Test
	public void anotherRolesMessageComesWithTheReplyAndItsTapOpensTheCard() throws Exception {
		World.Role other = newRole("chat07");
		enterCity("chat06");
		synchronized (server.world) {
			World.Msg m = new World.Msg();
			m.id = server.world.newId();
			m.channel = 2;
			m.text = "greetings";
			m.senderId = other.id;
			m.sender = other.name;
			role.inbox.add(m);
		}
		send("hi");
		waitFor(() -> held("greetings") >= 0 && held("hi") >= 0);
		int i = held("greetings");
		assertEquals(1, ChatWindow.chatMsgDirection[i]);
		assertEquals("chat07", ChatWindow.chatMsgSender[i]);
		// a tap on its row (the list shows every channel) opens the sender's card
		int row = 0;
		for (int k = 0; k < i; k++)
			row += ChatWindow.chatMsgString[k] == null ? 0 : 1;
		short[] view = ItemListCache.getListData(ChatWindow.hdComponentId);
		tap(view[0] + view[2] / 2, view[1] - view[4] + ItemListCache.getItemOffset(ChatWindow.hdComponentId, row)
				+ ItemListCache.getItemHeight(ChatWindow.hdComponentId, row) / 2);
		waitFor(() -> ChatActions.getViewState() == 1);
		assertEquals("chat07", ChatActions.roleName);
		// beside the card the city keeps its taps
		openMall();
	}

	@Test
	public void idleClientGetsAnotherRolesMessage() throws Exception {
		World.Role other = newRole("chat12");
		enterCity("chat11");
		tapChat(0);
		send("hi");
		waitFor(() -> held("hi") >= 0);
		synchronized (server.world) {
			World.Msg m = new World.Msg();
			m.channel = 2;
			m.text = "anyone there";
			m.senderId = other.id;
			m.sender = other.name;
			role.inbox.add(m);
		}
		// nothing sent: after a quiet while the role data is asked again and brings it; the chat keeps "hi"
		waitFor(() -> held("anyone there") >= 0);
		assertTrue(held("hi") >= 0);
	}

	@Test
	public void receiveStyleOffGetsNoMessages() throws Exception {
		World.Role off = newRole("chat14");
		World.Role on = newRole("chat15");
		off.receiveStyle = ChatWindow.STYLE_OFF;
		enterCity("chat13");
		tapChat(0);
		send("who listens");
		waitFor(() -> held("who listens") >= 0);
		assertEquals(0, off.inbox.size());
		assertEquals(1, on.inbox.size());
	}

	@Test
	public void styleChosenWhileTheQuietWhilesRoleDataIsOnItsWayStands() throws Exception {
		enterCity("chat16");
		GameFlow.sendRoleRequest();
		device.frames(1);
		ChatWindow.setReceiveStyle(ChatWindow.STYLE_OFF);
		waitFor(() -> role.receiveStyle == ChatWindow.STYLE_OFF);
		device.frames(10);
		// the reply to the request sent before still carries the old style: the system settings would show 接收
		assertEquals(ChatWindow.STYLE_OFF, ChatWindow.receiveStyle);
	}

	@Test
	public void privateMessageGoesToItsTargetOnly() throws Exception {
		World.Role friend = newRole("chat09");
		World.Role stranger = newRole("chat10");
		enterCity("chat08");
		// the channel menu, its private item, the target's name
		tapChat(CHANNELS);
		// its private row (5) where it is drawn: rows of TipPopup.iconWidth(5) from 4 below its top
		int row = TipPopup.iconWidth(5);
		tap(50, WidgetText.getBounds(ChatWindow.chatMenuId)[1] + 4 + row * 5 + row / 2);
		waitFor(() -> ChatWindow.subViewId == 21);
		tap(ChatWindow.privatePanelId, "0");
		assertEquals("ok", device.exec("type chat10"));
		device.frames(3);
		// the city takes a tap beside the panel; back from it, the closed input stays closed
		tap(197, 67);
		waitFor(() -> GameFlow.getState() == 22);
		device.exec("key back");
		waitFor(() -> GameFlow.getState() == GameFlow.CITY);
		device.frames(5);
		assertFalse(InputApi.isInputOpen());
		// a tap on the field opens its input again, for another name
		tap(ChatWindow.privatePanelId, "0");
		assertEquals("ok", device.exec("type chat09"));
		device.frames(3);
		tap(ChatWindow.privatePanelId, "2");
		waitFor(() -> ChatWindow.chatType == 4);
		assertEquals("chat09", ChatWindow.focusTargetName);
		send("just you");
		waitFor(() -> held("just you") >= 0);
		assertEquals(4, ChatWindow.chatMsgType[held("just you")]);
		assertEquals(1, friend.inbox.size());
		assertEquals(0, stranger.inbox.size());
	}
}
