/*
 * Keeps the game chat: a store of 400 message slots in parallel static arrays, filled from server
 * packets by receiveMessages and appendMessages, which wrap each message into lines and split each
 * line into text and emoticon parts. Two front ends read that store. The HD panel (hdMode) runs
 * through tick, tickPrivateChat and renderPanel over ComListUi buttons and an ItemListCache list.
 * The classic one runs through updateChat and drawChat with a ticker strip or a full WidgetFocus
 * list and TabBarLayout tabs. Outgoing text goes through trySend, which checks the send delay and
 * channel rights, then sendChatPacket. Menus, the private target, the city list, the role card,
 * the notice and the settings are sub views picked by subViewId through beginCityChat and run by
 * updateSubView and drawSubView.
 */
package valneRen.game;

import scriptAPI.ScriptApi.ArrayUtils;
import scriptAPI.ScriptApi.ClipGraphics;
import scriptAPI.ScriptApi.InputApi;
import scriptAPI.ScriptApi.ModeApi;
import scriptAPI.ScriptApi.PacketCodec;
import scriptAPI.ScriptApi.RoleInfo;
import scriptAPI.ScriptApi.SpriteApi;
import scriptAPI.extAPI.TextWrap;
import valneRen.GameFlow;
import valneRen.data.BagData;
import valneRen.data.CountryData;
import valneRen.data.LocalText;
import valneRen.data.Role;
import valneRen.data.RoleFlags;
import valneRen.data.TeamData;
import valneRen.game.comUI.TabBarLayout;
import valneRen.game.comUI.WidgetFocus;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;
import valneRen.gameHD.GameTipPanel;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.ItemListCache;
import valneRen.network.PacketBuffer;

public class ChatWindow {
	static final int VIEW_MAIN = 0;
	static final int VIEW_SUB = 1;
	static final String EMPTY = "";
	// The emoticon marker is blank, so no line is cut into emoticons.
	static final String EMOTION_MARK = "";
	static final int MAX_PANEL_WIDTH = 790;
	static final int MAX_PANEL_HEIGHT = 470;
	/**
	 * Per-channel cap on stored messages; appendMessages uses the same number as a literal 50 when
	 * it trims channels.
	 */
	static final int MAX_PER_CHANNEL = 50;
	static final short PANEL_STYLE = 301;
	static final String SENDING_IMAGE = "chatSending.png";
	/**
	 * After a send that waits for its reply, drawChatPanel shows the sending image for at most
	 * this many ms, then clears sendingSince.
	 */
	static final long SENDING_TIMEOUT = 10000L;
	/**
	 * refreshMessageCache rebuilds its two summary lines at most once per 300000 ms (five minutes)
	 * of server time.
	 */
	public static final int SUMMARY_INTERVAL = 300000;
	public static final int SUMMARY_COUNT = 2;
	/**
	 * trySend refuses a second send within 5000 ms of the last successful one and shows a tip.
	 */
	static final long SEND_DELAY_MS = 5000L;
	public static final int STYLE_DEFAULT = 0;
	public static final int STYLE_OFF = -1;
	public static final int STYLE_HIDDEN = -2;
	static final byte HD_VIEW_MAIN = 0;
	static final byte HD_VIEW_SUB = 1;
	public static final int DEFAULT_SIZE_LEVEL = 3;
	public static final int ALLOW_CHAT_COUNT = 6;
	public static final int CHANNEL_MENU_WIDTH = 44;
	public static final int CHANNEL_MENU_ROW_HEIGHT = 20;

	// channel type flags
	public static final int NORMAL_CHAT = 1;
	public static final int NAVI_CHAT = 2;
	public static final int CITY_CHAT = 4;
	public static final int TRADE_CHAT = 8;
	public static final int FOOD_CHAT = 16;
	public static final int FRIENDS_CHAT = 32;
	public static final int VIP_CHAT = 64;
	public static final int PRIVATE_CHAT = 128;
	public static final int FAMILY_CHAT = 256;
	/**
	 * Matches the literal colour drawMessages and drawChatPanel use for channel labels.
	 */
	static final int LABEL_COLOR = 49407;
	static final int TICKER_INTERVAL = 50;
	/**
	 * Size of the message store; the code uses the literal 400 (and 399 for its last slot) in its
	 * loops.
	 */
	static final int MAX_CHAT_MESSAGE = 400;

	/**
	 * Classic mode: 0 shows the chat panel alone, 1 means a sub view chosen by subViewId is open
	 * over it.
	 */
	static int panelState;
	static int panelX;
	static int panelY;
	static int lastOffset;
	/**
	 * Index into the filtered list on screen (ItemListCache or WidgetFocus), not into the 400-slot
	 * store.
	 */
	static int selectedIndex;
	/**
	 * Index into chatTypes used to filter what is shown; 0 lists messages of any channel. In the
	 * classic panel it can reach chatFuncLabels.length (9), past chatTypes, so readers clamp it.
	 */
	static int currentChannel;
	/**
	 * Classic full panel: 0 when keys move through the message list, 1 when they act on the input
	 * row.
	 */
	static int focusArea;
	/**
	 * Tab bar index kept across layouts; tabs skip label 5, so tabs 5 and 6 stand for channels 6
	 * and 7.
	 */
	static int selectedTab;
	/**
	 * Per-message pixel widths for the horizontal ticker, rebuilt on every drawChatPanel call.
	 */
	static long[] tickerWidths;
	static long tickerOffset;
	/**
	 * Picks the sub view: below 20 a command menu (0 channel menu, 1 sender actions), 21 private
	 * target, 22 city list, 23 role card, 24 wait for a role action, 25 notice, 26 settings.
	 */
	public static int subViewId;
	static String[] menuItems;
	static String menuTitle;
	static int menuFocus;
	static int privateFocus;
	static int[] privateRect;
	static int privateContentHeight;
	static int cityFocusArea;
	static long[] cityIds;
	static int cityListX, cityListY, cityListW, cityListH;
	/**
	 * 0 for the compact strip above the bottom bar, 1 for the full chat panel laid out by
	 * layoutChatPanel.
	 */
	static int layoutMode;
	static int fullLayoutFlag;
	/**
	 * Cursor blink counter: the cursor is drawn in the first 20 of each 40 ticks.
	 */
	static int cursorTick;
	/**
	 * While set in mode 3, the inline text input is reopened each frame so typing continues.
	 */
	static boolean inputDirty;
	/**
	 * Two button rectangles on the bottom row: {left x, y, width, height, right x}; both buttons
	 * share y and size.
	 */
	static short[] chatPanelRect;
	/**
	 * Input row {x, y, width, height}; built once, on the first layoutChatPanel, and kept after.
	 */
	static short[] inputRect;
	static int btnWidth, btnHeight;
	static int btn2Width, btn2Height, btn3Width, btn3Height;
	static long lastRepaintTime;
	/**
	 * How many of the newest messages the ticker still has to show; receiveMessages adds to it and
	 * the ticker clears it when done.
	 */
	static int newMessageCount;
	public static short[] layoutX;
	public static short[] layoutY;
	public static short[] layoutSize;
	public static byte layoutDirty;
	public static byte layoutFocus;
	static int[] summaryChannels;
	public static boolean hdMode;
	/**
	 * Set when a private message arrives while another channel is shown; drawMessages blinks a
	 * marker on the private tab until selectChannel opens that channel.
	 */
	private static boolean privateUnread;
	private static long blinkStart;
	/**
	 * Server time of the last packet trySend queued; failed or refused sends leave it unchanged.
	 */
	static long lastSendTime;
	static int receiveStyle;
	/** When this client last set its receive style: role data asked before then still carries the old one. */
	static long receiveStyleTime;
	public static short hdPanelWidth;

	/**
	 * Channel index (into chatTypes) per store slot; appendMessages treats 0 as a free slot when
	 * it compacts the store.
	 */
	static byte[] chatMsgType;
	/**
	 * Per slot: wrapped lines, each split into parts that drawLines draws one after another.
	 */
	static String[][][] chatMsgString;
	/**
	 * 0 marks a message this role sent: the prefix then uses Role.getName(), or for private
	 * messages the localized addressed form.
	 */
	static byte[] chatMsgDirection;
	static long[] chatMsgId;
	/**
	 * Per slot: for city messages (channel index 5) the city id used to look up its name; 0
	 * otherwise.
	 */
	static long[] chatMsgRoleId;
	static String[] chatMsgSender;
	/**
	 * Sprite ids of emoticons, indexed by the number that follows the marker in an emoticon part.
	 */
	static short[] emotionSprites;

	static int screenW;
	static int screenH;
	static int panelXOffset;
	static int panelYOffset;
	static final int fontH;

	static {
		// Usable area is the screen less a 5 px margin on each side, unless the screen is larger
		// than 790x470.
		screenW = RoleInfo.screenWidth() - 10;
		screenH = RoleInfo.screenHeight() - 10;
		panelXOffset = 5;
		panelYOffset = 5;
		// Large screens get a panel capped at 790x470 and centred: on 1024x600 the offsets are
		// (1024-790)/2 = 117 and (600-470)/2 = 65.
		if (DialogScreen.screenWidth > 790 && DialogScreen.screenHeight > 470) {
			screenW = 790;
			screenH = 470;
			panelXOffset = (RoleInfo.screenWidth() - screenW) / 2;
			panelYOffset = (RoleInfo.screenHeight() - screenH) / 2;
		}
		// Measured once at class load with the font current then; later font changes do not update
		// it.
		fontH = ClipGraphics.fontHeight();
	}

	// Channel index -> flag, as the code pins it: 0 all (1), 1 world (2, needs bag item 9), 2 country
	// (16), 3 guild (256), 4 private (8), 5 city (4), 6 team (32), 7 guild team (64). The colours are
	// blank: every channel is drawn in the input text's white.
	static int[] chatTypes = new int[] { 1, 2, 16, 256, 8, 4, 32, 64 };
	static int[] chatColors = new int[] { 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
			16777215 };
	/**
	 * Bracketed labels indexed by chatMsgType; index 0, the any-channel view, has none. The width
	 * of chatLabels[1] serves as a fixed label column that indents each message's first line.
	 */
	static String[] chatLabels = new String[] { "", "[" + LocalText.get(145, "", (String[][]) null) + "]",
			"[" + LocalText.get(2093, "", (String[][]) null) + "]",
			"[" + LocalText.get(146, "", (String[][]) null) + "]",
			"[" + LocalText.get(147, "", (String[][]) null) + "]",
			"[" + LocalText.get(148, "", (String[][]) null) + "]",
			"[" + LocalText.get(1994, "", (String[][]) null) + "]",
			"[" + LocalText.get(149, "", (String[][]) null) + "]",
			"[" + LocalText.get(150, "", (String[][]) null) + "]" };

	static int selectedChatIndex = -1;
	static int cellWidth = 20;
	static int cellHeight = 20;
	static String chatLableHome = "chatLable";
	// one icon pair per channel label, blank as the HD tabs' (-1: a frame without an image)
	static short[][] chatFuncRects = new short[][] { { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
			{ -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } };
	/**
	 * Channel names indexed by chatType in the classic input row; the tab bar takes every one but
	 * index 5 and the last.
	 */
	static String[] chatFuncLabels = new String[] { LocalText.get(151, "", (String[][]) null),
			LocalText.get(152, "", (String[][]) null), LocalText.get(1589, "", (String[][]) null),
			LocalText.get(153, "", (String[][]) null), LocalText.get(154, "", (String[][]) null),
			LocalText.get(155, "", (String[][]) null), LocalText.get(1172, "", (String[][]) null),
			LocalText.get(1173, "", (String[][]) null), LocalText.get(156, "", (String[][]) null) };
	static String messageListId = "messageList";
	static int panelW = 200;
	static int panelH = 200;
	/**
	 * Row height of the classic full list; the HD list and the ticker use lineHeight, each plus
	 * lineSpacing.
	 */
	static int lineHeightLarge = 18;
	static int lineHeight = 14;
	static int lineSpacing = 3;
	/**
	 * Sender of the highlighted item, set while drawing; the input pass that follows reads it to
	 * request that role's card, so a draw must come before that input.
	 */
	static String selectedSender = "";
	static String chatTextID = "chatInput";
	static String inputTxt = "";
	/**
	 * Channel index used for sending, kept apart from currentChannel, which only filters the view.
	 */
	static int chatType = 1;
	public static String focusTargetName = "";
	/**
	 * Target for city messages (a RoleFlags id), -1 when none is chosen.
	 */
	static long focusTargetId = -1L;
	/**
	 * Ticker state: -1 idle, 0 a fresh batch waiting to start, above 0 steps counted every 50 ms.
	 */
	static int scrollCounter = -1;
	/**
	 * Server time a send that awaits its reply started; -1 when none waits. trySend refuses new
	 * sends while it is set.
	 */
	static long sendingSince = -1L;
	/**
	 * Left edge of the horizontal ticker text; starts at the screen's right edge and moves left.
	 */
	private static int tickerX = RoleInfo.screenWidth();
	static String chatMenuId = "chatMenu";
	static String privatePanelId = "";
	static String privateInputSuffix = "";
	/**
	 * Text of the private target inputs; handleReplyInput reads two, the panel shows and uses the
	 * first.
	 */
	static String[] privateInputs = new String[] { "", "" };
	static String privateInputId = "privateChat";
	static String cityListId = "ownCityList";
	static int cityListItemHeight = 28;
	static String cityCmdListId = "cityListCmdList";
	static String cityCmdId = "cityChatCmd";
	static String cityInputId = "cityChatInput";
	static String cityInputText = "";
	/**
	 * HD: 0 the panel itself, 1 a sub view drawn over it.
	 */
	static byte hdView = 0;
	/**
	 * HD: 1 shows the compact strip that scrolls new lines upward, 0 the full panel.
	 */
	public static byte hdTickerMode = 0;
	public static boolean hdVisible = false;
	public static short hdPanelHeight = 300;
	/**
	 * HD panel height step from 1 to 4, cycled by the size button in processInput.
	 */
	public static byte hdSizeLevel = 2;
	public static short hdPanelY = (short) (DialogScreen.screenHeight - 40 - hdPanelHeight);
	public static boolean hdTouched = false;
	public static String hdComponentId = "newchatcomponent";
	public static short hdListX = -1;
	public static final short[] hdTabIcons = new short[] { 7831, 7831 };
	public static final short[] hdExtraIcons = new short[] { 7781 };
	// HD tabs: the six channels of the HD channel menu, in its order (the menu focus indexes both).
	// Their images are blank (-1: a frame without an image).
	public static final short[][] hdTabSprites = new short[][] { { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 },
			{ -1, -1 }, { -1, -1 } };
	/**
	 * Maps an HD tab position to the channel index it shows; the HD channel menu items come in the
	 * same order.
	 */
	private static final byte[] hdTabChannels = new byte[] { 0, 2, 3, 6, 7, 4 };
	public static final short[] hdChannelIcons = new short[] { -1, -1, -1, -1, -1, -1 };
	public static short hdFrameSprite = 5988;
	/**
	 * -1 makes the first refreshMessageCache call build its summary at once.
	 */
	public static long summaryTime = -1L;
	static String[][][] summaryLines = null;
	/**
	 * Latest lines per channel type collected by setChannelLines in the order private, guild team,
	 * team, guild; refreshMessageCache takes them first.
	 */
	static String[][][] pendingSummary = null;

	/**
	 * Rebuilds the HD layout at the saved size, restores the classic strip geometry and stops the
	 * ticker.
	 */
	public static void resetPanel() {
		hdView = 0;
		layoutHdPanel(ArrayUtils.normalize(hdSizeLevel));
		layoutPanel(1);
		scrollCounter = -1;
	}

	/**
	 * HD frame update. A tip takes the input first; otherwise the panel or the sub view gets it,
	 * and a sub view returning 0 hands control back to the panel. Returns 1, or processInput's
	 * result when the panel has the input.
	 */
	public static int tickPrivateChat() {
		int status = 1;
		if (TipPopup.isTipShowing()) {
			// A result of 0 or more means the tip was answered, so it is hidden.
			if (TipPopup.handleTipResult() >= 0)
				TipPopup.setTipShown(false);
			hdTouched = true;
		} else if (hdView == 0)
			status = processInput();
		else if (hdView == 1) {
			if (updateSubView() == 0)
				hdView = 0;
			hdTouched = true;
		} else
			status = 0;
		return status;
	}

	/**
	 * Order matters: the message list first, the sub view over it, the tip on top of both.
	 */
	public static void renderPanel() {
		drawMessages();
		if (hdView != 0 && hdView == 1)
			drawSubView();
		if (TipPopup.isTipShowing())
			TipPopup.drawTipScreen();
	}

	/**
	 * HD panel input; returns 1 when the chat used the touch so callers do not pass it on.
	 */
	public static int processInput() {
		int result = 0;
		hdTouched = false;
		// In strip mode a release inside the strip goes back to the full panel and uses up the
		// touch.
		if (hdTickerMode == 1) {
			if (InputApi.isReleasedIn(1, panelX, panelY, panelW, panelH)) {
				hdTickerMode = 0;
				InputApi.clearInput();
				hdTouched = true;
				result = 1;
			}
		} else {
			// Only non-empty text replaces inputTxt, so a frame that reads nothing does not erase
			// what was typed.
			String input = InputApi.getText(chatTextID);
			if (input != null && !input.equals(""))
				inputTxt = input;
			if (ModeApi.getMode() == 3) {
				inputTxt = InputApi.syncText(chatTextID, inputTxt);
				// a release ends the focus and the inline input: a tab or the field opens it again
				if (InputApi.isReleasedIn(1, 0, 0, RoleInfo.screenWidth(), RoleInfo.screenHeight())) {
					inputDirty = false;
					InputApi.closeInput();
				}
				if (inputDirty)
					InputApi.openTextInput(1, chatTextID, LocalText.get(157, "", (String[][]) null),
							inputTxt == null ? "" : inputTxt, 0, 0, 100, 0, false);
			}
			// Clicked indices follow the order layoutHdPanel adds buttons: the six tabs first,
			// then option 0 size, 1 jump to last, 2 channel menu, 3 input field, 4 a button with
			// no action here, 5 send.
			int clicked = ComListUi.getClicked(hdComponentId);
			boolean send;
			if (clicked >= 0) {
				InputApi.clearInput();
				hdTouched = true;
				if (clicked < hdTabSprites.length) {
					int oldChannel = currentChannel;
					// selectChannel rebuilds the list for the new channel before the tab states
					// are swapped.
					selectChannel(hdTabChannels[clicked]);
					if (oldChannel != currentChannel) {
						// The old tab goes to state 7 and the new one to 8; a channel of 0 or 1
						// maps to tab 0, since 1 has no HD tab.
						ButtonFactory.setState(hdComponentId
								+ ArrayUtils.indexOf(oldChannel <= 1 ? 0 : oldChannel, hdTabChannels), 7);
						ButtonFactory.setState(hdComponentId + ArrayUtils.indexOf(currentChannel, hdTabChannels), 8);
					}
					// Sets the sending channel to match the tab; the any-channel tab sends with
					// chatType 0, which trySend turns into world chat in HD.
					if (chatTypes[currentChannel] == 1) {
						chatType = 0;
						inputDirty = true;
					} else if (chatTypes[currentChannel] == 16) {
						chatType = 2;
						inputDirty = true;
					} else if (chatTypes[currentChannel] == 256) {
						chatType = 3;
						inputDirty = true;
					} else if (chatTypes[currentChannel] == 32) {
						chatType = 6;
						inputDirty = true;
					} else if (chatTypes[currentChannel] == 64) {
						chatType = 7;
						inputDirty = true;
					} else if (chatTypes[currentChannel] == 8) {
						chatType = 4;
						inputDirty = true;
					}
					send = false;
				} else {
					int option = clicked - hdTabSprites.length;
					if (option == 0) {
						// Cycles the size 1, 2, 3, 4 and back to 1, then lays the panel out again
						// at that height.
						hdSizeLevel++;
						if (hdSizeLevel > 4)
							hdSizeLevel = 1;
						layoutHdPanel(hdSizeLevel);
						send = false;
					} else if (option == 1) {
						// Selects the newest item, so the list scrolls to the end.
						int count = ItemListCache.getItemCount(hdComponentId);
						ItemListCache.select(hdComponentId, count - 1);
						selectedIndex = count - 1;
						InputApi.clearInput();
						send = false;
					} else if (option == 2) {
						// Opens the channel menu as sub view 0.
						beginCityChat(0);
						InputApi.clearInput();
						send = false;
					} else if (option == 3) {
						InputApi.openTextInput(ModeApi.getMode() == 3 ? 1 : 0, chatTextID,
								LocalText.get(157, "", (String[][]) null), inputTxt == null ? "" : inputTxt, 0, 0, 100,
								0, false);
						InputApi.clearInput();
						inputDirty = true;
						send = false;
					} else if (option == 5) {
						send = true;
						InputApi.clearInput();
					} else {
						send = false;
					}
				}
			} else {
				send = false;
			}
			// ItemListCache reports a request on the highlighted item as 10000 or more; that opens
			// the role card of its sender.
			int action = ItemListCache.updateList(hdComponentId);
			if (action >= 10000) {
				if (!selectedSender.equals("")) {
					ChatActions.resetView(0);
					ChatActions.requestRoleInfo(0L, selectedSender);
					TipPopup.showProgress(LocalText.get(158, "", (String[][]) null));
					TipPopup.setKeepOnTimeout(false);
					// The card opens as sub view 23 once the role info request has gone out with a
					// progress tip.
					ChatActions.setPage(0);
					beginCityChat(23);
					InputApi.clearInput();
				}
			}
			// This key sends, just as the send button does.
			if (InputApi.isKeyPressed(65536)) {
				send = true;
				InputApi.clearInput();
			}
			// On success the input is cleared, and the list is rebuilt when the shown channel can
			// hold the sent message.
			if (send && trySend(chatType, focusTargetId, inputTxt, focusTargetName)) {
				inputTxt = "";
				InputApi.resetText();
				if (chatTypes[currentChannel] == 1 || currentChannel == chatType)
					selectChannel(currentChannel);
			}
			// Touches on the panel, the 45 px button rows below it, or the 20x50 area at its lower
			// right count as the chat's own.
			if (hdTickerMode == 0 && (GameTipPanel.isTouchInside(0, hdPanelY, hdPanelWidth, hdPanelHeight + 45)
					|| GameTipPanel.isTouchInside(hdPanelWidth, hdPanelY + hdPanelHeight, 20, 50))) {
				hdTouched = true;
				result = 1;
			}
		}
		return result;
	}

	/**
	 * Every five minutes of server time, picks up to two recent lines for a summary with their
	 * channel indices: first from pendingSummary, then from the newest stored messages backwards,
	 * leaving pendingSummary empty.
	 */
	public static void refreshMessageCache() {
		int i = 0;
		if (chatMsgType != null && GameFlow.currentServerTime() - summaryTime >= SUMMARY_INTERVAL) {
			summaryTime = GameFlow.currentServerTime();
			summaryLines = new String[2][][];
			summaryChannels = new int[2];
			int count;
			if (pendingSummary != null) {
				count = 0;
				for (; i < pendingSummary.length; i++) {
					if (pendingSummary[i] != null) {
						summaryLines[count] = pendingSummary[i];
						// pendingSummary slots map to channel indices 4, 7, 6, 3, which chatTypes
						// gives types 8, 64, 32, 256, the order setChannelLines stores them in.
						summaryChannels[count] = (new int[] { 4, 7, 6, 3 })[i];
						count++;
					}
					if (count >= 2)
						break;
				}
			} else {
				count = 0;
			}
			pendingSummary = null;
			if (count < 2) {
				// Scans from the newest slot back, so the summary shows the latest lines of those
				// four channel types.
				for (int j = chatMsgType.length - 1; j >= 0; j--) {
					if (chatMsgString[j] != null) {
						int channelType = chatTypes[chatMsgType[j]];
						// A pick is skipped when the previous pick has the same channel: two
						// newest private lines give one private pick, and the scan goes on to
						// other channels.
						if (channelType == 8 && (count < 1 || count >= 1 && summaryChannels[count - 1] != 4)) {
							summaryLines[count] = chatMsgString[j];
							summaryChannels[count] = 4;
							count++;
						} else if (channelType == 64 && (count < 1 || count >= 1 && summaryChannels[count - 1] != 7)) {
							summaryLines[count] = chatMsgString[j];
							summaryChannels[count] = 7;
							count++;
						} else if (channelType == 32 && (count < 1 || count >= 1 && summaryChannels[count - 1] != 6)) {
							summaryLines[count] = chatMsgString[j];
							summaryChannels[count] = 6;
							count++;
						} else if (channelType == 256
								&& (count < 1 || count >= 1 && summaryChannels[count - 1] != 3)) {
							summaryLines[count] = chatMsgString[j];
							summaryChannels[count] = 3;
							count++;
						}
						if (count >= 2)
							return;
					}
				}
			}
		}
	}

	/**
	 * HD drawing: strip mode shows the newest lines scrolling up inside a framed strip; otherwise
	 * the panel list, the bottom bar and the input text are drawn.
	 */
	public static void drawMessages() {
		if (hdTickerMode == 1) {
			// A fresh batch first lays the strip out at full width.
			if (scrollCounter == 0)
				layoutPanel(0);
			if (scrollCounter >= 0) {
				// The counter steps once per 50 ms; the first 10 steps hold still, then each step
				// moves the text 1 px up (counter 25 shifts it 15 px).
				if (GameFlow.currentServerTime() - lastRepaintTime >= 50L) {
					scrollCounter = 1 + scrollCounter;
					lastRepaintTime = GameFlow.currentServerTime();
				}
				int scrollY = scrollCounter >= 10 ? scrollCounter - 10 : 0;
				int[] oldClip = ClipGraphics.getClip();
				int bgX = panelX + SpriteApi.width(1960, 0);
				ClipGraphics.setClip(bgX, panelY, panelW, panelH);
				ClipGraphics.fillAlpha(8324, 15, bgX, panelY, screenW, panelH);
				int lineCounter = 0;
				// Finds the newest used slot from the top down; 0 when none is used.
				int last = 399;
				while (true) {
					if (last < 0) {
						last = 0;
						break;
					}
					if (chatMsgString != null && chatMsgString[last] != null)
						break;
					last--;
				}
				for (int i = 0; i < newMessageCount; i++) {
					// Draws the newMessageCount slots that end at the newest: last 120 and count 3
					// give 118, 119, 120.
					int idx = last - (newMessageCount - 1) + i;
					if (chatMsgString != null && idx >= 0 && idx < chatMsgString.length) {
						String[][] lines = chatMsgString[idx];
						if (lines != null) {
							for (int j = 0; j < lines.length; j++) {
								int top = panelY + 2 - scrollY;
								int lineY = (lineHeight + lineSpacing) * lineCounter + top;
								// Only lines that reach into the strip are drawn, but each one
								// still advances lineCounter so later lines keep their place.
								if (fontH + lineY >= panelY && lineY < panelY + panelH) {
									int x = bgX + 13;
									if (j == 0) {
										ClipGraphics.setColor(49407);
										ClipGraphics.drawString(chatLabels[chatMsgType[idx]], x, lineY, 0);
										// The first line starts after the label column, the width
										// of chatLabels[1].
										x += ClipGraphics.stringWidth(chatLabels[1]);
									}
									ClipGraphics.setColor(chatColors[chatMsgType[idx]]);
									drawLines(lines[j], x, lineY);
								}
								lineCounter++;
								// Once the last line of the newest message has left the strip at
								// the top, the ticker stops and the strip geometry is restored.
								if (i == newMessageCount - 1 && j == lines.length - 1 && lineY < panelY - fontH) {
									scrollCounter = -1;
									layoutPanel(1);
								}
							}
						}
					}
				}
				ClipGraphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
			}
			// The frame sprite is drawn over the clipped text.
			SpriteApi.draw(1960, panelX, panelY, 0);
		} else {
			// Makes sure the HD components exist before positions and list data are read below.
			drawState();
			int[] oldClip = ClipGraphics.getClip();
			ClipGraphics.setClip(0, hdPanelY, hdPanelWidth, hdPanelHeight);
			TipPopup.drawBox(22, hdListX, hdPanelY, hdPanelWidth - hdListX, hdPanelHeight);
			TipPopup.drawBox(22, 0, hdPanelY, hdListX, hdPanelHeight);
			short[] view = ItemListCache.getListData(hdComponentId);
			if (view != null) {
				short h = hdPanelHeight;
				ItemListCache.drawScrollBar(hdComponentId, 2, hdPanelY + 2, h - 25);
				ClipGraphics.setFont(-1, DialogScreen.borderW1);
				int itemIndex = 0;
				int selIdx = ItemListCache.getSelected(hdComponentId);
				if (chatMsgString != null) {
					ClipGraphics.setClip(0, hdPanelY + 6, hdPanelWidth, hdPanelHeight - 12);
					// Same filter as selectChannel, so itemIndex here counts the same items
					// ItemListCache holds.
					for (int i = 0; i < 400; i++) {
						String[][] lines = chatMsgString[i];
						if (lines != null && (currentChannel == chatMsgType[i] || currentChannel == 0)) {
							int itemTop = ItemListCache.getItemOffset(hdComponentId, itemIndex);
							// view[0..3] hold the list's x, y, width and height, and view[4] is
							// subtracted as the scroll offset.
							int itemY = view[1] + itemTop - view[4];
							int itemH = ItemListCache.getItemHeight(hdComponentId, itemIndex);
							String sender = chatMsgSender[i];
							for (int j = 0; j < lines.length; j++) {
								int lineTop = (lineHeight + lineSpacing) * j + itemTop - view[4];
								int color = chatColors[chatMsgType[i]];
								// Skips lines that lie wholly above or below the visible part of
								// the list.
								if (lineTop <= view[3] && lineHeight + lineTop - lineSpacing >= 0) {
									int lineY = view[1] + lineTop;
									if (j == 0) {
										int baseX = view[0] + 2 + 5;
										String label = chatLabels[chatMsgType[i]];
										ClipGraphics.setColor(49407);
										ClipGraphics.drawString(label, baseX, lineY, 0);
										if (sender != null && !sender.equals("")) {
											int senderW = ClipGraphics.stringWidth(sender);
											ClipGraphics.setColor(color);
											if (chatMsgDirection[i] == 0)
												baseX += ClipGraphics.stringWidth("");
											// With a sender, draws a text line past the label,
											// shifted when the message was sent by this role.
											GameTipPanel.drawTextLine(baseX + ClipGraphics.stringWidth(label), lineY,
													senderW);
										}
									}
									ClipGraphics.setColor(color);
									String[] line = lines[j];
									int x = view[0] + 2 + 5;
									drawLines(line, (j == 0 ? ClipGraphics.stringWidth(chatLabels[1]) : 0) + x, lineY);
								}
							}
							// The highlighted item records its sender for the next input pass; its
							// box is drawn only while the touch is inside it.
							if (itemIndex == selIdx) {
								selectedSender = sender;
								if (GameTipPanel.isTouchInside(view[0], itemY, view[2], itemH))
									TipPopup.drawBox(3, view[0], itemY - 2, view[2], itemH + 6);
							}
							itemIndex++;
						}
					}
				}
				ClipGraphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
				SpriteApi.draw(8063, 0, RoleInfo.screenHeight() - SpriteApi.height(8063, 0), 0);
				short[][] positions = ComListUi.getPositions(hdComponentId);
				short[][] sizes = ComListUi.getSizes(hdComponentId);
				ComListUi.draw(hdComponentId);
				// blink the private message marker
				if (privateUnread) {
					long now = RoleInfo.now();
					if (now - blinkStart <= 350L)
						SpriteApi.draw(8358, positions[5][0] + 3, positions[5][1] + 3, 0);
					else if (now - blinkStart >= 600L)
						blinkStart = now;
				}
				// Button positions past the tabs: +1 the jump button, +2 the channel icon, +3 the
				// input field.
				int index = hdTabSprites.length + 1;
				SpriteApi.draw(9227, positions[index][0], positions[index][1], 0);
				index = hdTabSprites.length + 2;
				// HD has no tab for channel 1, so chatType 1 is folded into 0 before the icon is
				// looked up.
				if (chatType == 1)
					chatType = 0;
				short icon = -1;
				// The icon is the one of the tab whose channel equals chatType; -1 when no tab
				// matches.
				for (int i = 0; i < hdTabChannels.length; i++) {
					if (hdTabChannels[i] == chatType) {
						icon = hdChannelIcons[i];
						break;
					}
				}
				int iconX = positions[index][0] + (sizes[index][0] - SpriteApi.width(icon, 0)) / 2;
				short iconTop = positions[index][1];
				SpriteApi.draw(icon, iconX, (sizes[index][1] - SpriteApi.height(icon, 0)) / 2 + iconTop, 0);
				index = hdTabSprites.length + 3;
				String text;
				// The field shows a placeholder when nothing is typed and no target is set, the
				// city name before the text for a city target, or an addressed prefix for a named
				// private target.
				if (inputTxt.equals("") && focusTargetId == -1L && focusTargetName.equals("")) {
					text = LocalText.get(159, "", (String[][]) null);
					if (ModeApi.getMode() == 3)
						text = "";
					else if (ModeApi.getMode() == 3)
						text = LocalText.get(159, "", (String[][]) null);
				} else if (focusTargetId != -1L && chatTypes[chatType] == 4) {
					// A city target whose name is no longer found falls back to the first id
					// RoleFlags lists.
					if (RoleFlags.getName(focusTargetId).equals(""))
						focusTargetId = RoleFlags.getAllIds()[0];
					text = RoleFlags.getName(focusTargetId) + "" + inputTxt;
				} else if (chatTypes[chatType] == 8) {
					if (!focusTargetName.equals(""))
						text = LocalText.get(160, "", new String[][] { { "", focusTargetName } }) + inputTxt;
					else
						text = inputTxt;
				} else {
					text = inputTxt;
				}
				// In mode 3 with the inline input open, a cursor is appended in the first half of
				// each 40-tick cycle.
				if (ModeApi.getMode() == 3 && inputDirty) {
					cursorTick++;
					if (cursorTick % 40 < 20) {
						if (cursorTick > 300)
							cursorTick = 0;
						text = text + "|";
					}
				}
				int[] inputClip = ClipGraphics.getClip();
				int lx = positions[index][0] + 8;
				int ly = positions[index][1] + (sizes[index][1] - ClipGraphics.fontHeight()) / 2 + 1;
				short lw = sizes[index][0];
				ClipGraphics.setClip(lx, ly, lw, ClipGraphics.fontHeight());
				// Text wider than the field is drawn right-aligned so its end stays visible: field
				// 193 px and text 250 px put it 57 px left of the field.
				TipPopup.drawText(text, ClipGraphics.stringWidth(text) > lw ? lx + lw - ClipGraphics.stringWidth(text) : lx,
						ly, 0, 16777215);
				ClipGraphics.setClip(inputClip[0], inputClip[1], inputClip[2], inputClip[3]);
				ClipGraphics.resetFont();
			}
		}
	}

	/**
	 * Lays the HD panel out again when its buttons or list are missing, at the saved size
	 * normalized by ArrayUtils.
	 */
	public static void drawState() {
		if (ComListUi.getPositions(hdComponentId) == null || ItemListCache.getListData(hdComponentId) == null)
			layoutHdPanel(ArrayUtils.normalize(hdSizeLevel));
	}

	public static boolean isPrivateMode() {
		return hdMode;
	}

	/**
	 * Mode 3 selects the HD panel and folds chatType 1 into 0, as HD has no tab for it; other
	 * modes get the classic panel.
	 */
	public static void refreshMode() {
		if (ModeApi.getMode() != 3 && ModeApi.getMode() != 3) {
			hdMode = false;
			showMainPanel();
		} else {
			hdMode = true;
			if (chatType == 1)
				chatType = 0;
			resetPanel();
		}
	}

	/**
	 * One update per frame; the chat active for the current mode handles it.
	 */
	public static int tick() {
		return hdMode ? tickPrivateChat() : updateChat();
	}

	/**
	 * True while a sub view the chat draws over the city (HD) holds the touch, on where it is
	 * drawn: the channel menu, the private panel with its title, the card or settings popup, the
	 * tip, the city list over the dimmed screen. GameFlow gives it to the chat before the city.
	 */
	public static boolean holdsPointer() {
		if (!hdMode || hdView != 1)
			return false;
		short[] menu = WidgetText.getBounds(chatMenuId);
		int titleH = TipPopup.iconWidth(9);
		int[] box = subViewId < 20 ? new int[] { menu[0], menu[1], menu[2], menu[3] }
				: subViewId == 21 ? new int[] { privateRect[0], privateRect[1] - titleH, privateRect[2], privateRect[3] + titleH }
				: subViewId == 23 || subViewId == 26 ? new int[] { TipPopup.popupX - 15, TipPopup.popupY - 10,
						TipPopup.popupWidth + 30, TipPopup.popupHeight + 20 }
				: subViewId == 22 ? new int[] { 0, 0, RoleInfo.screenWidth(), RoleInfo.screenHeight() }
				: new int[] { TipPopup.boxX, TipPopup.boxY, TipPopup.boxWidth, TipPopup.boxHeight };
		// Any pointer state other than -1 counts, tested against the box of the sub view shown.
		return InputApi.getPointerState() != -1
				&& RoleInfo.pointInRect(InputApi.getPointerX(), InputApi.getPointerY(), box[0], box[1], box[2], box[3]);
	}

	public static void render() {
		if (hdMode)
			renderPanel();
		else
			drawChat();
	}

	/**
	 * Adds a batch of parsed messages: trims channels that would exceed 50 messages, compacts the
	 * store, writes the batch at the first free slot, wraps and splits the text, then rebuilds the
	 * shown list while keeping the reader's place. Returns the slot of the last message written.
	 * The store must be allocated first, which receiveMessages does.
	 */
	static int appendMessages(byte[] channels, String[] texts, byte[] directions, long[] ids, String[] senders,
			long[] roleIds) {
		int count = channels.length;
		int[] newCounts = new int[chatTypes.length];
		// Counts the batch per channel index; indices outside chatTypes are not counted.
		for (int i = 0; i < channels.length; i++) {
			byte channel = channels[i];
			if (channel < newCounts.length)
				newCounts[channel]++;
		}
		int[] keptCounts = new int[chatTypes.length];
		byte[] oldTypes = chatMsgType;
		String[][][] oldStrings = chatMsgString;
		long[] oldIds = chatMsgId;
		long[] oldRoleIds = chatMsgRoleId;
		String[] oldSenders = chatMsgSender;
		byte[] oldDirections = chatMsgDirection;
		int removeCount = 0;
		// drop the oldest messages of channels that exceed their limit
		for (int i = 399; i >= 0; i--) {
			byte channel = chatMsgType[i];
			if (channel > 0) {
				if (newCounts[channel] + keptCounts[channel] < 50) {
					keptCounts[channel]++;
				} else {
					chatMsgType[i] = 0;
					// Counts freed messages that shift the selection: any when a channel filter is
					// on, else those in slots below selectedIndex.
					if (currentChannel > 0 || selectedIndex > i)
						removeCount++;
				}
			}
		}
		// Fresh arrays; survivors are copied to the front in their old order, so used slots run
		// from 0 with no gaps, which the ticker relies on.
		chatMsgType = new byte[400];
		chatMsgString = new String[400][][];
		chatMsgId = new long[400];
		chatMsgRoleId = new long[400];
		chatMsgSender = new String[400];
		chatMsgDirection = new byte[400];
		int next = 0;
		for (int i = 0; i < oldTypes.length; i++) {
			if (oldTypes[i] > 0) {
				chatMsgType[next] = oldTypes[i];
				chatMsgString[next] = oldStrings[i];
				chatMsgId[next] = oldIds[i];
				chatMsgRoleId[next] = oldRoleIds[i];
				chatMsgSender[next] = oldSenders[i];
				chatMsgDirection[next] = oldDirections[i];
				next++;
			}
		}
		// First free slot; with none free the last slot is reused.
		int offset = 399;
		for (int i = 0; i < chatMsgType.length; i++) {
			if (chatMsgType[i] == 0) {
				offset = i;
				break;
			}
		}
		// The batch is cut to fit the store: offset 390 with 15 new messages writes 10 and drops
		// the rest.
		if (offset + count > chatMsgType.length)
			count = chatMsgType.length - offset;
		// Wrap width: the classic panel width less 60 px, or in HD the list width less 10 px,
		// measured in the HD font set here.
		int lineWidth = screenW - 50 - 10;
		if (hdMode) {
			ClipGraphics.setFont(-1, DialogScreen.borderW1);
			lineWidth = hdPanelWidth - hdListX - 10;
		}
		for (int i = 0; i < count; i++) {
			int pos = i + offset;
			chatMsgType[pos] = channels[i];
			String text = texts[i];
			byte direction = directions[i];
			chatMsgDirection[pos] = direction;
			chatMsgId[pos] = ids[i];
			chatMsgRoleId[pos] = roleIds[i];
			String sender = senders[i];
			chatMsgSender[pos] = sender;
			int channelType = chatTypes[chatMsgType[pos]];
			String fullText;
			// Private messages start with the sender, or, for ones this role sent, with the
			// localized addressed form and a colon.
			if (channelType == 8) {
				String prefix = sender + "";
				if (direction == 0)
					prefix = LocalText.get(184, "", new String[][] { { "", sender } }) + ":";
				fullText = prefix + text;
			} else {
				String prefix = "";
				if (channelType == 4) {
					String cityName = RoleFlags.getName(roleIds[i]);
					if (cityName.equals(""))
						cityName = LocalText.get(185, "", (String[][]) null);
					prefix = "" + cityName + "";
				}
				// Messages this role sent get its name; others get the sender when one is given.
				if (direction == 0 || !sender.equals(""))
					prefix = prefix + (direction == 0 ? Role.getName() : sender) + "";
				fullText = prefix + text;
			}
			// The first line is narrower by the label column and 8 px; the rest of the text is
			// wrapped again at full width less 8 px.
			String[] lines = TextWrap.wrap(fullText, lineWidth - ClipGraphics.stringWidth(chatLabels[1]) - 8, 0);
			if (lines.length != 1) {
				// This relies on the first wrapped line being the start of fullText, so its length
				// cuts off the remainder.
				String[] rest = TextWrap.wrap(fullText.substring(lines[0].length(), fullText.length()), lineWidth - 8,
						0);
				String[] merged = new String[rest.length + 1];
				merged[0] = lines[0];
				for (int j = 1; j < merged.length; j++) {
					merged[j] = rest[j - 1];
				}
				lines = merged;
			}
			chatMsgString[pos] = new String[lines.length][];
			for (int j = 0; j < lines.length; j++) {
				String line = lines[j];
				// split the line into text parts and emoticon markers
				String[] parts = new String[20];
				int partCount = 0;
				int from = 0;
				boolean done = false;
				while (!done) {
					int mark = EMOTION_MARK.length() == 0 ? -1 : line.indexOf(EMOTION_MARK, from);
					if (mark < 0) {
						done = true;
						parts[partCount] = line;
					} else {
						if (mark > 0) {
							parts[partCount] = line.substring(from, mark);
							partCount++;
						}
						parts[partCount] = line.substring(mark, "".length() + mark + 3);
						partCount++;
						from = "".length() + mark + 3;
						if (from >= line.length())
							break;
					}
				}
				chatMsgString[pos][j] = new String[partCount + 1];
				for (int k = 0; k < partCount + 1; k++) {
					chatMsgString[pos][j][k] = parts[k];
				}
			}
			// In mode 3 the lines are also kept per channel type for the summary.
			if (ModeApi.getMode() == 3 || ModeApi.getMode() == 3)
				setChannelLines(chatMsgString[pos], chatTypes[chatMsgType[pos]]);
		}
		// Classic list: if the selection was on the last item, it jumps to the new last one when
		// any new message belongs to the shown channel; otherwise the selection moves back by
		// removeCount and keeps its place on screen.
		if (!hdMode) {
			short[] view = WidgetFocus.getView(messageListId);
			if (view != null) {
				boolean atLast = selectedIndex == WidgetFocus.getCount(messageListId) - 1;
				// Distance of the selected item from the top of the view: item top 300 with scroll
				// 250 gives 50.
				int oldTop = WidgetFocus.getItemTop(messageListId, selectedIndex) - view[4];
				refreshMessageList();
				if (atLast) {
					for (int i = 0; i < channels.length; i++) {
						if (channels[i] == currentChannel || chatTypes[currentChannel] == 1) {
							WidgetFocus.select(messageListId, WidgetFocus.getCount(messageListId) - 1);
							break;
						}
					}
				} else {
					int selected = selectedIndex - removeCount;
					if (selected < 0)
						selected = 0;
					// After the rebuild the scroll is set so the item stays at that distance: new
					// top 240 gives scroll 190, never below 0.
					int top = WidgetFocus.getItemTop(messageListId, selected) - oldTop;
					int scroll = top < 0 ? 0 : top;
					WidgetFocus.select(messageListId, selected);
					WidgetFocus.setScroll(messageListId, scroll);
				}
			} else {
				// No view yet: the list is built and its last item selected.
				refreshMessageList();
				WidgetFocus.select(messageListId, WidgetFocus.getCount(messageListId) - 1);
			}
		} else {
			// HD list: the same rules, with selectChannel rebuilding the list and scrollToEnd
			// following new messages.
			ClipGraphics.resetFont();
			short[] view = ItemListCache.getListData(hdComponentId);
			int itemCount = ItemListCache.getItemCount(hdComponentId);
			if (view != null && itemCount > 0) {
				boolean atBottom = ItemListCache.isAtEnd(hdComponentId);
				int oldTop = ItemListCache.getItemOffset(hdComponentId, selectedIndex) - view[4];
				selectChannel(currentChannel);
				if (atBottom) {
					for (int i = 0; i < channels.length; i++) {
						if (channels[i] == currentChannel || chatTypes[currentChannel] == 1) {
							ItemListCache.select(hdComponentId, ItemListCache.getItemCount(hdComponentId) - 1);
							ItemListCache.scrollToEnd(hdComponentId);
							break;
						}
					}
				} else {
					int selected = selectedIndex - removeCount;
					if (selected < 0)
						selected = 0;
					int top = ItemListCache.getItemOffset(hdComponentId, selected) - oldTop;
					int scroll = top < 0 ? 0 : top;
					ItemListCache.select(hdComponentId, selected);
					ItemListCache.setScrollOffset(hdComponentId, scroll);
				}
			} else {
				selectChannel(currentChannel);
				ItemListCache.select(hdComponentId, ItemListCache.getItemCount(hdComponentId) - 1);
				ItemListCache.scrollToEnd(hdComponentId);
			}
		}
		return offset + count - 1;
	}

	/**
	 * Sums the widths of the parts as text; drawLines advances by the same widths, so both agree
	 * on a line's length.
	 */
	static int measureWidth(String[] parts) {
		int width = 0;
		for (int i = 0; i < parts.length; i++) {
			width += ClipGraphics.stringWidth(parts[i]);
		}
		return width;
	}

	/**
	 * Draws a line part by part from x and returns the width used. A part that starts with the
	 * marker is drawn as the emoticon sprite numbered by the text after the marker, centred in the
	 * width that part would take as text.
	 */
	static int drawLines(String[] parts, int x, int y) {
		int markLength = "".length();
		int markWidth = ClipGraphics.stringWidth("");
		int drawX = x;
		for (int i = 0; i < parts.length; i++) {
			if (markLength > 0 && parts[i].startsWith("")) {
				int iconIndex = RoleInfo.parseInt(parts[i].substring(markLength, parts[i].length()));
				SpriteApi.draw(emotionSprites[iconIndex], (markWidth - cellWidth) / 2 + drawX,
						(fontH - cellHeight) / 2 + y, 0);
			} else {
				ClipGraphics.drawString(parts[i], drawX, y, 0);
			}
			drawX += ClipGraphics.stringWidth(parts[i]);
		}
		return drawX - x;
	}

	public static void showMainPanel() {
		initPanel();
	}

	public static void setViewState(byte newState) {
		hdView = newState;
	}

	/**
	 * Sets the compact geometry and switches layoutMode to 0. Mode 0 is a full-width strip two
	 * text lines high (fontH 16 and spacing 3 give 41 px) above the bottom bar; other modes size
	 * the strip to sprite 1960 at the left edge, 8 px above the bar.
	 */
	static void layoutPanel(int mode) {
		layoutMode = 0;
		int barH = TipPopup.iconWidth(14);
		if (mode == 0) {
			panelW = DialogScreen.screenWidth;
			panelH = fontH * 2 + lineSpacing * 3;
			panelX = 0;
			panelY = DialogScreen.screenHeight - barH - 5 - panelH;
		} else {
			panelX = 2;
			panelW = SpriteApi.width(1960, 0);
			panelH = SpriteApi.height(1960, 0);
			panelY = DialogScreen.screenHeight - (barH + 8) - panelH;
			// Screens under 320 px high pin the strip 15 px below the top of the bottom bar.
			if (DialogScreen.screenHeight < 320)
				panelY = DialogScreen.screenHeight - barH - 15;
		}
	}

	/**
	 * Adds two buttons of equal width to the private panel, ids "2" and "3" plus the suffix;
	 * privateRect must already be set, as the second is placed from its width.
	 */
	static void buildPrivateButtons(int x, int y, String panelId, String suffix) {
		int w = ClipGraphics.stringWidth(LocalText.get(167, "", (String[][]) null)) + 40;
		int padding = DialogScreen.buttonPadding;
		String buttonId = "2" + suffix;
		WidgetSize.createButton(buttonId, 1, 2570, 2570, "", w);
		WidgetText.addAt(panelId, buttonId, x, y);
		String cancelId = "3" + suffix;
		int cancelX = x + (privateRect[2] - DialogScreen.sideMargin);
		WidgetSize.createButton(cancelId, 1, 2547, 2547, "", w);
		WidgetText.addAt(panelId, cancelId, cancelX, y);
	}

	/**
	 * Handles the server's reply: any reply ends the sending wait. With result 0 the chat messages
	 * are read, and data left after them goes to BagData.
	 */
	public static void onRawMessage(String key) {
		sendingSince = -1L;
		GameFlow.markActivity();
		byte result = PacketCodec.readByte(key);
		PacketCodec.skip(key);
		if (result == 0) {
			receiveMessages(key);
			if (PacketCodec.hasMore(key))
				BagData.onMessage(key);
		}
	}

	/**
	 * Draws a bar of height iconWidth(9) just above y with the title centred in it.
	 */
	static void drawTitleBar(String title, int x, int y, int w) {
		int h = TipPopup.iconWidth(9);
		TipPopup.drawBoxBar(x, y - h, 9, w, null, false);
		TipPopup.drawOutlinedText(title, x + (w - ClipGraphics.stringWidth(title)) / 2, (h - fontH) / 2 + (y - h),
				16637098, 3348224, 0);
	}

	/**
	 * Same bar as drawTitleBar with a sprite centred in it instead of text.
	 */
	static void drawIconBar(short iconId, int x, int y, int w) {
		int iw = SpriteApi.width(iconId, 0);
		int ih = SpriteApi.height(iconId, 0);
		int h = TipPopup.iconWidth(9);
		TipPopup.drawBoxBar(x, y - h, 9, w, null, false);
		SpriteApi.draw(iconId, (w - iw) / 2 + x, y - h + (h - ih) / 2, 0);
	}

	/**
	 * Keeps the newest lines per channel type in four slots for refreshMessageCache; other types
	 * are ignored.
	 */
	public static void setChannelLines(String[][] lines, int channelType) {
		if (pendingSummary == null)
			pendingSummary = new String[4][][];
		if (channelType == 8)
			pendingSummary[0] = lines;
		else if (channelType == 64)
			pendingSummary[1] = lines;
		else if (channelType == 32)
			pendingSummary[2] = lines;
		else if (channelType == 256)
			pendingSummary[3] = lines;
	}

	/**
	 * Sends a message on chatType's channel and returns true when its packet was queued. Empty
	 * text fails without a tip. A send within 5 s of the last, a missing channel right or a send
	 * still awaiting its reply fails with a tip.
	 */
	static boolean trySend(int channelIndex, long targetId, String message, String targetName) {
		int result = 0;
		long now = GameFlow.currentServerTime();
		boolean success;
		if (message.equals("")) {
			success = false;
		} else {
			String errorMsg;
			if (now - lastSendTime >= SEND_DELAY_MS) {
				int channelType = chatTypes[channelIndex];
				// World chat needs bag item 9; without it the notice sub view opens and false is
				// returned without a tip.
				if (chatTypes[channelIndex] == 2) {
					if (BagData.getCount(9L) <= 0) {
						beginCityChat(25);
						return false;
					}
					errorMsg = null;
				} else if (channelType == 16) {
					if (CountryData.getCountryId() < 0L)
						errorMsg = LocalText.get(175, "", (String[][]) null);
					else if (!CountryData.hasRight(9))
						errorMsg = LocalText.get(177, "", (String[][]) null);
					else
						errorMsg = null;
				} else if (channelType == 256) {
					if (CountryData.getGuildId() == -1L)
						errorMsg = LocalText.get(178, "", (String[][]) null);
					else
						errorMsg = null;
				} else if (channelType == 32) {
					if (!TeamData.hasTeam())
						errorMsg = LocalText.get(179, "", (String[][]) null);
					else
						errorMsg = null;
				} else if (channelType == 64) {
					if (!TeamData.hasGuildTeam())
						errorMsg = LocalText.get(180, "", (String[][]) null);
					else
						errorMsg = null;
				} else if (channelType == 8) {
					// Private chat needs a target name; focusTargetId is not checked here.
					if (targetName.equals(""))
						errorMsg = LocalText.get(181, "", (String[][]) null);
					else
						errorMsg = null;
				} else if (channelType == 1 && hdMode) {
					channelIndex = 1;
					if (BagData.getCount(9L) <= 0) {
						beginCityChat(25);
						return false;
					}
					channelType = 2;
					errorMsg = null;
				} else {
					errorMsg = null;
				}
				// A send still awaiting its reply blocks a new one, whatever the channel checks
				// found.
				if (sendingSince != -1L)
					errorMsg = LocalText.get(182, "", (String[][]) null);
				if (errorMsg == null) {
					lastSendTime = now;
					sendChatPacket(channelType, targetId, targetName, message);
					// With an empty server tag the send waits for its reply and shows the sending
					// image; otherwise an empty batch goes through appendMessages to refresh the
					// list at once.
					if (PlayerInfo.getServerTag().equals("")) {
						sendingSince = GameFlow.currentServerTime();
					} else {
						appendMessages(new byte[] {}, new String[] {}, new byte[] {}, new long[] {}, new String[] {},
								new long[] {});
					}
					result = 1;
				} else {
					result = 0;
				}
			} else {
				errorMsg = LocalText.get(183, "", (String[][]) null);
			}
			if (errorMsg != null) {
				TipPopup.showMessage(errorMsg);
				TipPopup.setKeepOnTimeout(false);
			}
			success = result == 1;
		}
		return success;
	}

	/**
	 * Classic frame update: a tip first, then the panel or the open sub view. The sub view's
	 * result is not used, so it returns 1 while one is open.
	 */
	public static int updateChat() {
		int status = 1;
		if (TipPopup.isTipShowing())
			TipPopup.handleTipResult();
		else if (panelState == 0)
			status = handleInput();
		else if (panelState == 1)
			updateSubView();
		else
			status = 0;
		return status;
	}

	public static void setInputState(byte newState) {
		hdTickerMode = newState;
	}

	/**
	 * Lays out the full classic panel: the two bottom buttons, the message area below the title
	 * band, the tab bar and the input row, then selects the newest message. Narrow screens (240 px
	 * or less) lose 30 px of list height.
	 */
	static void layoutChatPanel(int mode) {
		int[] buttonRect = PanelSize.getButtonRect();
		chatPanelRect = new short[] { (short) (panelXOffset + 15),
				(short) (panelYOffset + screenH - buttonRect[3] - 12), (short) buttonRect[2], (short) buttonRect[3],
				(short) (panelXOffset + screenW - buttonRect[2] - 15) };
		fullLayoutFlag = 1;
		layoutMode = 1;
		panelX = panelXOffset + 15;
		int titleH = GameTipPanel.buttonHeight(0) + 25;
		panelY = panelYOffset + titleH + 5 + GameTipPanel.buttonHeight(4);
		panelW = screenW - 40;
		panelH = screenH - titleH - chatPanelRect[3] - 20 - GameTipPanel.buttonHeight(4) - 10;
		if (screenW <= 240)
			panelH -= 30;
		// Button sprite sizes are read once; a width of 0 means not read yet.
		if (btnWidth == 0) {
			btnWidth = SpriteApi.width(1936, 0);
			btnHeight = SpriteApi.height(1936, 0);
			btn2Width = SpriteApi.width(1937, 0);
			btn2Height = SpriteApi.height(1937, 0);
			btn3Width = SpriteApi.width(1938, 0);
			btn3Height = SpriteApi.height(1938, 0);
		}
		TabBarLayout.removeTab(chatLableHome);
		if (TabBarLayout.addTab(chatLableHome, new short[] { (short) panelX, (short) (panelY - GameTipPanel.buttonHeight(4)),
				(short) panelW, (short) (panelH + GameTipPanel.buttonHeight(4) + 10) })) {
			// Tabs get every label but index 5 and the last, so tab 5 is label 6 and tab 6 is
			// label 7.
			for (int i = 0; i < chatFuncLabels.length; i++) {
				if (i != 5 && i != chatFuncLabels.length - 1)
					TabBarLayout.addItem(chatLableHome, chatFuncRects[i], chatFuncLabels[i]);
			}
		}
		refreshMessageList();
		WidgetFocus.select(messageListId, WidgetFocus.getCount(messageListId) - 1);
		// Narrow screens put the input row full width above the buttons; wider ones fit it between
		// the two buttons.
		if (inputRect == null) {
			inputRect = new short[4];
			inputRect[3] = (short) TipPopup.iconWidth(14);
			if (screenW <= 240) {
				inputRect[0] = (short) panelXOffset;
				inputRect[1] = (short) (chatPanelRect[1] - chatPanelRect[3] - 2);
				inputRect[2] = (short) screenW;
			} else {
				inputRect[2] = (short) (screenW - chatPanelRect[2] * 2 - 30);
				inputRect[1] = (short) (panelYOffset + (screenH - chatPanelRect[3]) - 12);
				inputRect[0] = (short) (panelXOffset + 15 + chatPanelRect[2]);
			}
		}
		TabBarLayout.select(chatLableHome, selectedTab);
		GameTipPanel.resetButtonRect();
	}

	/**
	 * Packet body: short channel type, then byte 1 and the target name when one is given, or byte
	 * 0 and the target id, then the message; queued as packet 4370. A name takes priority over an
	 * id.
	 */
	static void sendChatPacket(int channelType, long targetId, String targetName, String message) {
		PacketCodec.create("getSendMSGData");
		PacketCodec.writeShort("getSendMSGData", (short) channelType);
		if (targetName != null && !targetName.equals("")) {
			PacketCodec.writeByte("getSendMSGData", (byte) 1);
			PacketCodec.writeString("getSendMSGData", targetName);
		} else {
			PacketCodec.writeByte("getSendMSGData", (byte) 0);
			PacketCodec.writeLong("getSendMSGData", targetId);
		}
		PacketCodec.writeString("getSendMSGData", message);
		byte[] data = PacketCodec.toBytes("getSendMSGData");
		PacketCodec.release("getSendMSGData");
		PacketBuffer.addPacketData((short) 4370, data);
	}

	public static void onNotice(String title) {
	}

	static void drawStrings(String[] texts, int x, int y) {
		for (int i = 0; i < texts.length; i++) {
			ClipGraphics.drawString(texts[i], x, y, 0);
		}
	}

	public static void drawChat() {
		if (panelState == 0) {
			drawChatPanel();
		} else if (panelState == 1) {
			drawChatPanel();
			drawSubView();
		}
		if (TipPopup.isTipShowing())
			TipPopup.drawTipScreen();
	}

	/**
	 * Opens sub view view in whichever mode runs by setting both panelState and hdView. Views 23
	 * and 24 need nothing here, as their callers send the requests first; view 26 opens through
	 * handleDismiss.
	 */
	static void beginCityChat(int view) {
		panelState = 1;
		hdView = 1;
		subViewId = view;
		if (subViewId < 20) {
			openSubPanel();
		} else if (subViewId == 21) {
			openPrivatePanel();
		} else if (subViewId == 22) {
			openCityList();
		} else if (subViewId != 23 && subViewId != 24) {
			if (subViewId == 25)
				showNotice();
		}
		InputApi.clearInput();
	}

	/**
	 * Reads a batch of messages from the packet under key and appends them. Each message is a
	 * short channel type, text, direction byte, long id, sender string, and for channel index 5 a
	 * long city id. City messages are read but not stored: 5 messages with 2 city ones append 3.
	 */
	public static void receiveMessages(String key) {
		boolean firstLoad = false;
		// The first batch allocates the store and does not mark private messages unread.
		if (chatMsgType == null) {
			chatMsgType = new byte[400];
			chatMsgString = new String[400][][];
			chatMsgId = new long[400];
			chatMsgRoleId = new long[400];
			chatMsgSender = new String[400];
			chatMsgDirection = new byte[400];
			firstLoad = true;
		}
		byte count = PacketCodec.readByte(key);
		// A negative count, as a signed byte can give, is read as no messages.
		if (count < 0)
			count = 0;
		byte[] channels = new byte[count];
		String[] texts = new String[count];
		byte[] directions = new byte[count];
		long[] ids = new long[count];
		long[] roleIds = new long[count];
		String[] senders = new String[count];
		int cityCount = 0;
		for (int i = 0; i < count; i++) {
			channels[i] = (byte) channelIndexOf(PacketCodec.readShort(key));
			texts[i] = PacketCodec.readString(key);
			directions[i] = PacketCodec.readByte(key);
			ids[i] = PacketCodec.readLong(key);
			senders[i] = PacketCodec.readString(key);
			if (channels[i] == 5)
				roleIds[i] = PacketCodec.readLong(key);
			if (chatTypes[channels[i]] == 4)
				cityCount++;
			if (!firstLoad && chatTypes[channels[i]] == 8 && chatTypes[currentChannel] != 8)
				privateUnread = true;
		}
		int kept = count - cityCount;
		if (kept > 0) {
			byte[] keptChannels = new byte[kept];
			String[] keptTexts = new String[kept];
			byte[] keptDirections = new byte[kept];
			long[] keptIds = new long[kept];
			long[] keptRoleIds = new long[kept];
			String[] keptSenders = new String[kept];
			int next = 0;
			for (int i = 0; i < channels.length; i++) {
				if (chatTypes[channels[i]] != 4) {
					keptChannels[next] = channels[i];
					keptTexts[next] = texts[i];
					keptDirections[next] = directions[i];
					keptIds[next] = ids[i];
					keptRoleIds[next] = roleIds[i];
					keptSenders[next] = senders[i];
					next++;
				}
			}
			appendMessages(keptChannels, keptTexts, keptDirections, keptIds, keptSenders, keptRoleIds);
			// An idle ticker starts on this batch; a running one takes the new messages on as
			// well.
			if (scrollCounter < 0) {
				scrollCounter = 0;
				newMessageCount = kept;
			} else {
				newMessageCount += kept;
			}
			// The ticker can never reach past the store's size.
			if (newMessageCount > chatMsgString.length)
				newMessageCount = chatMsgString.length - 1;
		}
		// The ticker runs only in the compact layout during game states 6, 9, 13 and 14; elsewhere
		// it is reset.
		if (layoutMode != 0 || GameFlow.getState() != 6 && GameFlow.getState() != 13 && GameFlow.getState() != 14
				&& GameFlow.getState() != 9) {
			newMessageCount = 0;
			scrollCounter = -1;
		}
	}

	/**
	 * Drops the stored messages and summary; the next receiveMessages allocates the store again.
	 */
	public static void clearMessages() {
		chatMsgType = null;
		chatMsgString = null;
		chatMsgId = null;
		chatMsgRoleId = null;
		chatMsgSender = null;
		chatMsgDirection = null;
		summaryLines = null;
		summaryTime = -1L;
		panelY = -1;
		newMessageCount = 0;
		focusTargetName = "";
	}

	// Only in the game: the states above 4 and the in-game overlays below 0 (-3, the system menu).
	public static void setReceiveStyle(int style) {
		if (GameFlow.getState() > 4 || GameFlow.getState() < 0) {
			// The packet goes out only on a change; the time is updated anyway so role data asked
			// earlier does not bring back an older style.
			if (style != receiveStyle)
				sendReceiveStyle(style);
			receiveStyle = style;
			receiveStyleTime = RoleInfo.currentTime();
		}
	}

	/**
	 * Classic gives 1 while a sub view or the full panel is open; HD gives 2 when the chat used
	 * the touch this frame; otherwise 0.
	 */
	public static int getTouchState() {
		int state = 0;
		if (!hdMode) {
			if (panelState == 1 || panelState == 0 && layoutMode == 1)
				state = 1;
		} else if (hdTouched) {
			state = 2;
		}
		return state;
	}

	/**
	 * One-byte packet 4371 with the style value.
	 */
	public static void sendReceiveStyle(int style) {
		PacketCodec.create("reqSetMsgRecieveStyle");
		PacketCodec.writeByte("reqSetMsgRecieveStyle", (byte) style);
		byte[] data = PacketCodec.toBytes("reqSetMsgRecieveStyle");
		PacketCodec.release("reqSetMsgRecieveStyle");
		PacketBuffer.addPacketData((short) 4371, data);
	}

	/**
	 * Unknown channel types map to index 0, which lists with every channel.
	 */
	static int channelIndexOf(int type) {
		for (int i = 0; i < chatTypes.length; i++) {
			if (chatTypes[i] == type)
				return i;
		}
		return 0;
	}

	/**
	 * The sending image is loaded under the same condition, an empty server tag, that makes
	 * trySend wait for a reply.
	 */
	static void initPanel() {
		panelState = 0;
		layoutPanel(1);
		if (PlayerInfo.getServerTag().equals(""))
			ClipGraphics.loadImage(SENDING_IMAGE);
	}

	/**
	 * Classic input. In the compact layout, presses on the strip or key 16384 open the full panel;
	 * in the full layout, the buttons, the input row, the tabs and the list are handled in turn.
	 * Returns 0 when the input row takes focus outside mode 3 or the layout is unknown.
	 */
	static int handleInput() {
		int status = 1;
		if (layoutMode == 0) {
			int x = panelX;
			int y = panelY;
			// On channel "109" the strip sits at the right edge, so the hit area follows it.
			if (PlayerInfo.getChannelId().equals("109")) {
				int barH = TipPopup.iconWidth(14);
				x = DialogScreen.screenWidth - panelW - 2;
				y = DialogScreen.screenHeight - (barH + 8) - panelH;
			}
			if (InputApi.isPressedIn(1, x, y + 30, panelW, panelH) || InputApi.isKeyPressed(16384)) {
				layoutChatPanel(0);
				InputApi.clearInput();
			}
			// Without new messages the check lies 30 px lower and to the right; during the ticker
			// a press below the strip's top also opens the panel.
			if (newMessageCount <= 0) {
				x += 30;
				y += 30;
				if (InputApi.isPressedIn(1, x, y, screenW, screenH))
					return status;
			} else {
				y += 30;
				if (InputApi.isPressedIn(1, x, y, screenW, screenH) || InputApi.isKeyPressed(16384)) {
					layoutChatPanel(0);
					InputApi.clearInput();
				}
			}
		} else if (layoutMode == 1) {
			int oldChannel = currentChannel;
			String input = InputApi.getText(chatTextID);
			if (!input.equals(""))
				inputTxt = input;
			if (ModeApi.getMode() == 3) {
				inputTxt = InputApi.syncText(chatTextID, inputTxt);
				InputApi.openTextInput(1, chatTextID, LocalText.get(157, "", (String[][]) null),
						inputTxt == null ? "" : inputTxt, 0, 0, 100, 0, false);
			}
			int labelW = SpriteApi.width(1936, 0);
			// A press on the label at the left of the input row opens the channel menu.
			if (InputApi.isPressedIn(1, inputRect[0], inputRect[1] - 5, labelW, inputRect[3] + 10)) {
				beginCityChat(0);
				InputApi.clearInput();
			} else if (!InputApi.isPressedIn(8, inputRect[0] + labelW, inputRect[1] - 5, inputRect[2] - labelW,
					inputRect[3] + 10)
					&& (InputApi.isPressedIn(1, inputRect[0] + labelW, inputRect[1] - 5, inputRect[2] - labelW,
							inputRect[3] + 10) || InputApi.isKeyPressed(32768))) {
				focusArea = 1;
				if (ModeApi.getMode() != 3)
					status = 0;
				InputApi.openTextInput(status, chatTextID, LocalText.get(157, "", (String[][]) null),
						inputTxt == null ? "" : inputTxt, 0, 0, 100, 0, false);
				InputApi.clearInput();
				return 0;
			}
			int command;
			// The left button or key 131072 opens the channel menu; the right button, or key 65536
			// in mode 3, sends; key 262144 sends too, but on android it closes the panel.
			if (!InputApi.isPressedIn(1, chatPanelRect[0], chatPanelRect[1], chatPanelRect[2], chatPanelRect[3])
					&& !InputApi.isKeyPressed(131072)) {
				if (!InputApi.isPressedIn(1, chatPanelRect[4], chatPanelRect[1], chatPanelRect[2], chatPanelRect[3])
						&& (ModeApi.getMode() != 3 || !InputApi.isKeyPressed(65536))) {
					if (InputApi.isKeyPressed(262144)) {
						if (PlayerInfo.getPlatform().equals("android")) {
							InputApi.clearInput();
							command = 1;
						} else {
							if (trySend(chatType, focusTargetId, inputTxt, focusTargetName)) {
								inputTxt = "";
								InputApi.resetText();
								// After a send the view follows the sent channel unless
								// any-channel is shown; channels from 6 up are one tab lower, as
								// the tab bar skips label 5.
								if (chatTypes[currentChannel] != 1) {
									currentChannel = chatType;
									TabBarLayout.select(chatLableHome, currentChannel >= 6 ? currentChannel - 1 : currentChannel);
								}
								refreshMessageList();
								WidgetFocus.select(messageListId, WidgetFocus.getCount(messageListId) - 1);
							}
							command = -1;
							InputApi.clearInput();
						}
					} else {
						command = -1;
					}
				} else {
					if (trySend(chatType, focusTargetId, inputTxt, focusTargetName)) {
						inputTxt = "";
						InputApi.resetText();
						if (chatTypes[currentChannel] == 8) {
							currentChannel = chatType;
							TabBarLayout.select(chatLableHome, currentChannel >= 6 ? currentChannel - 1 : currentChannel);
						}
						refreshMessageList();
						WidgetFocus.select(messageListId, WidgetFocus.getCount(messageListId) - 1);
					}
					InputApi.clearInput();
					command = -1;
				}
			} else {
				beginCityChat(0);
				InputApi.clearInput();
				command = -1;
			}
			// Key 8 on the last tab steps past it; there key 4 steps back and key 65536 closes the
			// panel.
			int tabCount = chatFuncLabels.length;
			if (currentChannel == tabCount - 1 && InputApi.isKeyPressed(8)) {
				currentChannel++;
			} else if (currentChannel == tabCount) {
				if (InputApi.isKeyPressed(4)) {
					currentChannel--;
					InputApi.clearInput();
				} else if (InputApi.isKeyPressed(65536)) {
					command = 1;
				}
			}
			if (GameTipPanel.getButtonState() == 0) {
				command = 1;
				InputApi.clearInput();
			}
			boolean close;
			if (command == 0) {
				close = false;
			} else if (command != 1 && !InputApi.isKeyPressed(16384)) {
				close = false;
			} else {
				close = true;
				InputApi.clearInput();
			}
			// A tab change sets the shown channel and chatType. Tabs 5 and 6 shift one channel up:
			// tab 5 reads chatTypes[5], type 4, and becomes channel 6 with chatType 6.
			int oldTab = TabBarLayout.getSelectedIndex(chatLableHome);
			TabBarLayout.handleInput(chatLableHome, 3);
			int newTab = TabBarLayout.getSelectedIndex(chatLableHome);
			selectedTab = newTab;
			if (oldTab != newTab) {
				currentChannel = newTab;
				if (chatTypes[currentChannel] == 2) {
					chatType = 1;
				} else if (chatTypes[currentChannel] == 4) {
					chatType = 6;
					currentChannel = 6;
				} else if (chatTypes[currentChannel] == 16) {
					chatType = 2;
				} else if (chatTypes[currentChannel] == 32) {
					chatType = 7;
					currentChannel = 7;
				} else if (chatTypes[currentChannel] == 64) {
					chatType = 7;
				} else if (chatTypes[currentChannel] == 256) {
					chatType = 3;
				}
			}
			// Closing comes after the tab handling so the chosen tab is kept in selectedTab.
			if (close) {
				closeFullPanel();
				return status;
			}
			// A channel change rebuilds the list and selects its newest item.
			if (currentChannel < tabCount && oldChannel != currentChannel) {
				refreshMessageList();
				selectedIndex = WidgetFocus.getCount(messageListId) - 1;
				WidgetFocus.select(messageListId, selectedIndex);
				return status;
			}
			// With the list focused, key 2 on the last item or moving past the end moves focus to
			// the input.
			if (focusArea == 0) {
				if (selectedIndex == WidgetFocus.getCount(messageListId) - 1 && InputApi.isKeyPressed(2)) {
					focusArea = 1;
					InputApi.clearInput();
					return status;
				}
				selectedIndex = WidgetFocus.update(messageListId, 3);
				if (selectedIndex == WidgetFocus.getCount(messageListId)) {
					focusArea = 1;
					InputApi.clearInput();
					return status;
				}
				// WidgetFocus reports a request on an item as its index plus 10000; that opens the
				// role card of the highlighted sender.
				if (selectedIndex >= 10000) {
					selectedIndex -= 10000;
					if (!selectedSender.equals("")) {
						ChatActions.requestRoleInfo(0L, selectedSender);
						TipPopup.showProgress(LocalText.get(158, "", (String[][]) null));
						TipPopup.setKeepOnTimeout(false);
						ChatActions.setPage(0);
						beginCityChat(23);
						InputApi.clearInput();
					}
					return status;
				}
				// Values of -100 or less encode an index as -(index + 100): -103 gives 3.
				if (selectedIndex <= -100)
					selectedIndex = -selectedIndex - 100;
				return status;
			}
			// With the input focused the list still scrolls; an encoded index of -100 or less
			// returns focus to the list.
			selectedIndex = WidgetFocus.update(messageListId, 2);
			if (selectedIndex >= 10000) {
				selectedIndex -= 10000;
			} else if (selectedIndex <= -100) {
				selectedIndex = -selectedIndex - 100;
				focusArea = 0;
			}
			if (InputApi.isKeyPressed(1)) {
				focusArea = 0;
				selectedIndex = WidgetFocus.getCount(messageListId) - 1;
				InputApi.clearInput();
				return status;
			}
			if (InputApi.isKeyPressed(65536)) {
				InputApi.openTextInput(ModeApi.getMode() == 3 ? 1 : 0, chatTextID,
						LocalText.get(157, "", (String[][]) null), inputTxt == null ? "" : inputTxt, 0, 0, 100, 0,
						false);
				InputApi.clearInput();
			}
			return status;
		}
		return 0;
	}

	/**
	 * Lays out the HD panel at a size step: 1 gives 3 text rows, 2 gives 5, 3 or -1 gives 10, 4
	 * gives 15 capped at the screen height less 250 and the bottom bars. With rows of 17 px, step
	 * 2 is 17*5+12 = 97 px. Other values keep the current height.
	 */
	public static void layoutHdPanel(int size) {
		hdListX = 22;
		hdPanelWidth = (short) (hdTabSprites.length * GameTipPanel.buttonWidth(7));
		int bottomH = GameTipPanel.buttonHeight(7) + SpriteApi.height(8063, 0);
		if (size == 1) {
			hdPanelHeight = (short) ((lineHeight + lineSpacing) * 3 + 12);
		} else if (size == 2) {
			hdPanelHeight = (short) ((lineHeight + lineSpacing) * 5 + 12);
		} else if (size != 3 && size != -1) {
			if (size == 4) {
				hdPanelHeight = (short) ((lineHeight + lineSpacing) * 15 + 12);
				int maxH = DialogScreen.screenHeight - 250 - bottomH;
				if (hdPanelHeight > maxH)
					hdPanelHeight = (short) maxH;
			}
		} else {
			hdPanelHeight = (short) ((lineHeight + lineSpacing) * 10 + 12);
		}
		hdPanelY = (short) (DialogScreen.screenHeight - bottomH - hdPanelHeight);
		// Buttons are named hdComponentId plus an index: 0 to 5 tabs, 6 size, 7 jump, 8 channel
		// icon, 9 input field, 10 a button processInput gives no action, 11 send.
		ComListUi.create(hdComponentId, true);
		for (int i = 0; i < hdTabSprites.length; i++) {
			ButtonFactory.create(hdComponentId + i, 7, hdTabSprites[i][0], hdTabSprites[i][1]);
		}
		ButtonFactory.setState(hdComponentId + ArrayUtils.indexOf(currentChannel, hdTabChannels), 8);
		ButtonFactory.create(hdComponentId + hdTabSprites.length, 11, -1, -1);
		ButtonFactory.createSized(hdComponentId + (hdTabSprites.length + 1), 20, 20);
		ButtonFactory.create(hdComponentId + (hdTabSprites.length + 2), 9, -1, -1);
		ButtonFactory.createSized(hdComponentId + (hdTabSprites.length + 3), 193, 24);
		ButtonFactory.create(hdComponentId + (hdTabSprites.length + 4), 13, -1, -1);
		ButtonFactory.create(hdComponentId + (hdTabSprites.length + 5), 10, -1, -1);
		// Positions are added only to an empty component, so later layouts keep the buttons where
		// they are.
		if (ComListUi.getCount(hdComponentId) == 0) {
			int y = RoleInfo.screenHeight() - SpriteApi.height(8063, 0) - GameTipPanel.buttonHeight(7);
			int x = 0;
			for (int i = 0; i < hdTabSprites.length; i++) {
				ComListUi.add(hdComponentId, hdComponentId + i, x, y);
				x += GameTipPanel.buttonWidth(7);
			}
			ComListUi.add(hdComponentId, hdComponentId + hdTabSprites.length, x, y);
			String panelId = hdComponentId;
			String buttonId = hdComponentId + (hdTabSprites.length + 1);
			y -= 25;
			ComListUi.add(panelId, buttonId, 2, y);
			int barY = RoleInfo.screenHeight() - SpriteApi.height(8063, 0) + 2;
			ComListUi.add(hdComponentId, hdComponentId + (hdTabSprites.length + 2), 0, barY);
			ComListUi.add(hdComponentId, hdComponentId + (hdTabSprites.length + 3), 53, barY);
			ComListUi.add(hdComponentId, hdComponentId + (hdTabSprites.length + 4), 256,
					(24 - GameTipPanel.buttonHeight(13)) / 2 + barY);
			ComListUi.add(hdComponentId, hdComponentId + (hdTabSprites.length + 5), 276, barY);
		}
		// Rebuilds the list for the new height; layoutDirty and layoutFocus tell other code the
		// layout changed.
		selectChannel(currentChannel);
		layoutDirty = 1;
		layoutFocus = -1;
	}

	public static void onClose() {
	}

	/**
	 * Shows channel in the HD list: one item per stored message of that channel, or of any channel
	 * for 0, each lines*17-3 px high, then selects the newest. The filter must match the one
	 * drawMessages uses so item indices line up.
	 */
	public static void selectChannel(int channel) {
		int i = 0;
		currentChannel = (byte) channel;
		if (privateUnread && chatTypes[currentChannel] == 8)
			privateUnread = false;
		short listX = hdListX;
		int listY = hdPanelY + 6;
		int listW = hdPanelWidth - listX;
		int listH = hdPanelHeight - 12;
		short[] items = { listX, (short) listY, (short) listW, (short) listH };
		ItemListCache.removeList(hdComponentId);
		ItemListCache.addList(hdComponentId, items);
		ItemListCache.setBounds(hdComponentId, new short[] { 0, hdPanelY, (short) (listH - 10), 0 });
		if (chatMsgString != null) {
			for (; i < 400; i++) {
				String[][] lines = chatMsgString[i];
				if (lines != null && (chatMsgType[i] == currentChannel || currentChannel == 0)) {
					int rowH = lineHeight + lineSpacing;
					ItemListCache.appendItem(hdComponentId, lines.length * rowH - lineSpacing);
				}
			}
			ItemListCache.select(hdComponentId, ItemListCache.getItemCount(hdComponentId) - 1);
		}
	}

	/**
	 * Draws the classic panel. Compact: a black 20 px bar tiled with sprite 21 and, while the
	 * ticker runs, the newest messages scrolling left along it. Full: the frame, tabs, filtered
	 * list, bottom buttons and input row.
	 */
	static void drawChatPanel() {
		if (chatMsgString != null) {
			if (layoutMode == 0) {
				if (scrollCounter >= 0) {
					int barH = TipPopup.iconWidth(14);
					int x = panelX;
					int y = DialogScreen.screenHeight - barH - panelH;
					if (PlayerInfo.getChannelId().equals("109")) {
						x = DialogScreen.screenWidth - panelW - 2;
						int altY = DialogScreen.screenHeight - barH - panelH;
					}
					int tileW = SpriteApi.width(21, 0);
					int tiles = RoleInfo.screenWidth() / tileW;
					if (tiles * tileW < RoleInfo.screenWidth())
						tiles++;
					int barY = RoleInfo.screenHeight() - 20;
					ClipGraphics.setClip(0, barY, RoleInfo.screenWidth(), 20);
					ClipGraphics.setColor(0);
					ClipGraphics.fillRect(0, barY, RoleInfo.screenWidth(), 20);
					ClipGraphics.setClip(0, 0, RoleInfo.screenWidth(), RoleInfo.screenHeight());
					for (int i = 0; i < tiles; i++) {
						SpriteApi.draw(21, i * tileW + x, barY, 0);
					}
					if (currentChannel >= chatTypes.length) {
						int lastIndex = chatTypes.length - 1;
					}
					int total = 0;
					for (int i = 0; i < chatMsgString.length; i++) {
						if (chatMsgString[i] != null)
							total++;
					}
					// The ticker widths are rebuilt each frame: each message's width is its parts'
					// text widths plus 40 px per part.
					tickerWidths = new long[newMessageCount];
					int drawn = 0;
					for (int i = 0; i < newMessageCount; i++) {
						String[][] lines = chatMsgString[i];
						// The store is compacted, so when more messages are stored than the ticker
						// shows, the newest sit at slots total-newMessageCount onward.
						if (total > newMessageCount) {
							int skip = total - newMessageCount;
							String[][] recent = chatMsgString[skip + i];
							if (recent != null) {
								for (int j = 0; j < recent.length; j++) {
									ClipGraphics.setColor(chatColors[chatMsgType[i + skip]]);
									String[] parts = recent[j];
									tickerOffset = 0L;
									for (int k = 0; k < parts.length; k++) {
										tickerWidths[i] += (long) (ClipGraphics.stringWidth(parts[k]) + 40);
									}
									for (int k = 0; k < i; k++) {
										tickerOffset += tickerWidths[k];
									}
									if (tickerX + tickerOffset + drawn > -tickerWidths[i] && tickerX + tickerOffset < screenW)
										drawLines(parts, tickerX + (int) tickerOffset + drawn, barY - 2);
									drawn += measureWidth(parts);
								}
							}
						} else if (lines != null) {
							for (int j = 0; j < lines.length; j++) {
								ClipGraphics.setColor(chatColors[chatMsgType[i]]);
								String[] parts = lines[j];
								tickerOffset = 0L;
								for (int k = 0; k < parts.length; k++) {
									tickerWidths[i] += (long) (ClipGraphics.stringWidth(parts[k]) + 40);
								}
								for (int k = 0; k < i; k++) {
									tickerOffset += tickerWidths[k];
								}
								if (tickerX + tickerOffset + drawn > -tickerWidths[i] && tickerX + tickerOffset < screenW)
									drawLines(parts, tickerX + (int) tickerOffset + drawn, barY - 2);
								drawn += measureWidth(parts);
							}
						}
					}
					long totalWidth = 0L;
					for (int i = 0; i < tickerWidths.length; i++) {
						totalWidth += tickerWidths[i];
					}
					// The text moves 2 px left per 50 ms until its full width has passed the left
					// edge; then the ticker resets and stops.
					if (tickerX + totalWidth > 0L) {
						if (GameFlow.currentServerTime() - lastRepaintTime >= 50L) {
							lastRepaintTime = GameFlow.currentServerTime();
							tickerX -= 2;
						}
					} else {
						tickerX = RoleInfo.screenWidth();
						newMessageCount = 0;
						scrollCounter = -1;
						tickerOffset = 0L;
					}
				} else {
					// Idle strip: the bar and sprite 20 above it, with a digit in mode 0 under the
					// named conditions.
					int barH = TipPopup.iconWidth(14);
					int x = panelX;
					int y = DialogScreen.screenHeight - barH - panelH;
					if (PlayerInfo.getChannelId().equals("109")) {
						x = DialogScreen.screenWidth - panelW - 2;
						y = DialogScreen.screenHeight - barH - panelH;
					}
					int tileW = SpriteApi.width(21, 0);
					int tiles = RoleInfo.screenWidth() / tileW;
					if (tiles * tileW < RoleInfo.screenWidth())
						tiles++;
					int barY = RoleInfo.screenHeight() - 20;
					ClipGraphics.setClip(0, barY, RoleInfo.screenWidth(), 20);
					ClipGraphics.setColor(0);
					ClipGraphics.fillRect(0, barY, RoleInfo.screenWidth(), 20);
					ClipGraphics.setClip(0, 0, RoleInfo.screenWidth(), RoleInfo.screenHeight());
					for (int i = 0; i < tiles; i++) {
						SpriteApi.draw(21, i * tileW + x, barY, 0);
					}
					if (currentChannel >= chatTypes.length) {
						int lastIndex = chatTypes.length - 1;
					}
					SpriteApi.draw(20, x, barY - 20, 0);
					if (ModeApi.getMode() == 0 && HudPanel.getMode() == 0 && PlayerInfo.getPlatform().equals("")) {
						y -= 4;
						TipPopup.drawDigit(10, 9, x, y);
					}
				}
			} else if (layoutMode == 1) {
				// Resets the ticker so it starts from the right edge when the compact strip
				// returns.
				tickerX = RoleInfo.screenWidth();
				GameTipPanel.drawButton(panelXOffset, panelYOffset, screenW, screenH, 301);
				selectedSender = "";
				TabBarLayout.draw(chatLableHome);
				short[] view = WidgetFocus.getView(messageListId);
				int[] oldClip = ClipGraphics.getClip();
				ClipGraphics.setClip(panelX + 5, panelY, panelW - 20, panelH + 10);
				int itemIndex = 0;
				// Channel 0 is replaced by the saved tab before filtering.
				if (currentChannel == 0)
					currentChannel = selectedTab;
				int channel = currentChannel;
				if (channel >= chatTypes.length)
					channel = chatTypes.length - 1;
				// Same filter as refreshMessageList, so itemIndex matches WidgetFocus items and
				// selectedIndex.
				for (int i = 0; i < 400; i++) {
					String[][] lines = chatMsgString[i];
					if (lines != null && (chatTypes[channel] == 1 || channel == chatMsgType[i])) {
						int itemTop = WidgetFocus.getItemTop(messageListId, itemIndex);
						for (int j = 0; j < lines.length; j++) {
							int lineTop = (lineHeightLarge + lineSpacing) * j + itemTop - view[4];
							if (lineTop <= view[3] && lineHeightLarge + lineTop >= 0) {
								int lineY = view[1] + lineTop;
								if (j == 0) {
									ClipGraphics.setColor(49407);
									ClipGraphics.drawString(chatLabels[chatMsgType[i]], panelX + 2 + 5, lineY, 0);
								}
								ClipGraphics.setColor(chatColors[chatMsgType[i]]);
								String[] parts = lines[j];
								int x = panelX + 2 + 5;
								drawLines(parts, (j == 0 ? ClipGraphics.stringWidth(chatLabels[1]) : 0) + x, lineY);
							}
						}
						// The selected message records its sender and gets a box only while the
						// list has focus.
						if (itemIndex == selectedIndex && focusArea == 0) {
							selectedSender = chatMsgSender[i];
							ClipGraphics.setClip(panelX, panelY - 5, panelW, panelH + 10);
							int boxY = itemTop + view[1] - view[4] - 5;
							int rowH = lineHeightLarge + lineSpacing;
							TipPopup.drawBox(3, panelX, boxY, panelW - 7, lines.length * rowH + 10);
						}
						itemIndex++;
					}
				}
				ClipGraphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
				WidgetFocus.drawScrollBar(messageListId, panelX + panelW - 8, panelY, panelH);
				// The right button shows the sending image while a send waits, for up to 10 s;
				// otherwise its normal icon returns and the wait is cleared.
				if (sendingSince != -1L && GameFlow.currentServerTime() - sendingSince < SENDING_TIMEOUT) {
					TipPopup.drawBoxBar(chatPanelRect[4], chatPanelRect[1], 14, chatPanelRect[2], -1, false);
					ClipGraphics.drawImage(SENDING_IMAGE,
							chatPanelRect[4] + (chatPanelRect[2] - ClipGraphics.imageWidth(SENDING_IMAGE)) / 2,
							chatPanelRect[1] + (chatPanelRect[3] - ClipGraphics.imageHeight(SENDING_IMAGE)) / 2, 0, 0);
				} else {
					sendingSince = -1L;
					TipPopup.drawBoxBar(chatPanelRect[4], chatPanelRect[1], 14, chatPanelRect[2], 1935, false);
				}
				TipPopup.drawBoxBar(chatPanelRect[0], chatPanelRect[1], 14, chatPanelRect[2], 1939, false);
				int boxX = inputRect[0] + 1;
				int labelY = inputRect[1] + (inputRect[3] - btnHeight) / 2;
				TipPopup.drawBox(2, inputRect[0], inputRect[1], inputRect[2], inputRect[3] - 2);
				int labelX = boxX + 1;
				SpriteApi.draw(1936, labelX, labelY, 0);
				// The label left of the input shows the sending channel's name.
				String label = chatFuncLabels[chatType];
				TipPopup.drawOutlinedText(label, (btnWidth - ClipGraphics.stringWidth(label)) / 2 + labelX,
						(btnHeight - fontH) / 2 + labelY, 16776960, 0, 0);
				int textX = labelX + (btnWidth + 1);
				ClipGraphics.setColor(16777215);
				cursorTick++;
				boolean showCursor;
				if (cursorTick % 40 < 20) {
					if (cursorTick > 500)
						cursorTick = 0;
					showCursor = true;
				} else {
					showCursor = false;
				}
				String text;
				// Same field text rules as the HD input, except private prefixes need a target
				// name.
				if (inputTxt.equals("") && focusTargetId == -1L && focusTargetName.equals("")) {
					text = LocalText.get(159, "", (String[][]) null);
					if (ModeApi.getMode() == 3)
						text = "";
					else if (ModeApi.getMode() == 3)
						text = LocalText.get(159, "", (String[][]) null);
				} else if (focusTargetId != -1L && chatTypes[chatType] == 4) {
					if (RoleFlags.getName(focusTargetId).equals(""))
						focusTargetId = RoleFlags.getAllIds()[0];
					text = RoleFlags.getName(focusTargetId) + "" + inputTxt;
				} else {
					text = !focusTargetName.equals("") && chatTypes[chatType] == 8
							? LocalText.get(160, "", new String[][] { { "", focusTargetName } }) + inputTxt
							: inputTxt;
				}
				textX += 5;
				ClipGraphics.setClip(textX, labelY, inputRect[0] + inputRect[2] - textX - 5, inputRect[3]);
				ClipGraphics.drawString(text + (showCursor ? "|" : ""), textX, inputRect[1] + (inputRect[3] - fontH) / 2,
						0);
				ClipGraphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
				if (focusArea == 1)
					TipPopup.drawBox(3, textX - 5, inputRect[1] - 2, inputRect[2] - btnWidth - 4, inputRect[3] + 4);
			}
		}
	}

	/**
	 * Returns to the compact strip on the any-channel view and stops the ticker.
	 */
	static void closeFullPanel() {
		panelState = 0;
		WidgetText.create(chatMenuId, true);
		currentChannel = 0;
		layoutPanel(1);
		scrollCounter = -1;
		newMessageCount = 0;
		TabBarLayout.select(chatLableHome, currentChannel);
		InputApi.clearInput();
	}

	/**
	 * Runs the open sub view and returns 0 once it closes (HD then goes back to the panel), 1
	 * while it stays open.
	 */
	static int updateSubView() {
		int status = 0;
		if (subViewId < 20) {
			status = handleMenuInput();
		} else if (subViewId == 21) {
			status = handleReplyInput();
		} else if (subViewId == 22) {
			status = handleCityInput();
		} else {
			if (subViewId == 23) {
				// Role card: 0 closes, -1 closes the ChatActions view only, 1 closes when
				// ChatActions has no view left.
				int result = ChatActions.updateView();
				if (result == 0) {
					panelState = 0;
					return status;
				}
				if (result == -1) {
					ChatActions.closeView();
				} else if (result == 1 && ChatActions.getViewState() == 0) {
					panelState = 0;
					return status;
				}
			} else if (subViewId == 24) {
				// Waits until the tip is gone; then 0 keeps the view and 1 closes it.
				if (!TipPopup.isTipShowing()) {
					int result = TipPopup.handleTipResult();
					if (result == 0)
						return 1;
					if (result == 1) {
						panelState = 0;
						return status;
					}
				}
			} else if (subViewId == 25) {
				handleDismiss();
			} else if (subViewId == 26) {
				// Settings close on a result of 0 or 1.
				int result = ChatSettings.update();
				if (result == 0 || result == 1) {
					panelState = 0;
					return status;
				}
			}
			status = 1;
		}
		return status;
	}

	static void drawSubView() {
		if (subViewId < 20) {
			drawMenu();
		} else if (subViewId == 21) {
			drawPrivateChat();
		} else if (subViewId == 22) {
			ClipGraphics.fillAlpha(0, 40, 0, 0, RoleInfo.screenWidth(), RoleInfo.screenHeight());
			drawCityList();
		} else if (subViewId == 23) {
			if (!TipPopup.isTipShowing())
				ChatActions.drawView();
		} else if (subViewId == 24) {
			if (!TipPopup.isTipShowing())
				TipPopup.drawTipScreen();
		} else if (subViewId == 25) {
			cancelNotice();
		} else if (subViewId == 26) {
			ChatSettings.draw();
		}
	}

	/**
	 * Builds a 100 px wide menu for subViewId: 0 lists channels (HD in hdTabChannels order,
	 * classic adding two more commands), 1 lists actions on the selected sender. Rows are
	 * iconWidth(5) high; HD anchors it at the bottom left above the tab row, classic centres it.
	 */
	static void openSubPanel() {
		menuTitle = null;
		if (subViewId == 0) {
			if (hdMode) {
				menuTitle = null;
				menuItems = new String[] { LocalText.get(145, "", (String[][]) null),
						LocalText.get(2093, "", (String[][]) null), LocalText.get(146, "", (String[][]) null),
						LocalText.get(1994, "", (String[][]) null), LocalText.get(149, "", (String[][]) null),
						LocalText.get(147, "", (String[][]) null) };
			} else {
				menuTitle = LocalText.get(161, "", (String[][]) null);
				menuItems = new String[] { LocalText.get(145, "", (String[][]) null),
						LocalText.get(2093, "", (String[][]) null), LocalText.get(146, "", (String[][]) null),
						LocalText.get(1994, "", (String[][]) null), LocalText.get(149, "", (String[][]) null),
						LocalText.get(147, "", (String[][]) null), LocalText.get(167, "", (String[][]) null),
						LocalText.get(166, "", (String[][]) null) };
			}
		} else if (subViewId == 1) {
			menuItems = new String[] { LocalText.get(162, "", (String[][]) null),
					LocalText.get(163, "", (String[][]) null), LocalText.get(164, "", (String[][]) null),
					LocalText.get(1094, "", (String[][]) null), LocalText.get(1086, "", (String[][]) null),
					LocalText.get(165, "", (String[][]) null), LocalText.get(2068, "", (String[][]) null),
					LocalText.get(149, "", (String[][]) null) };
		}
		int itemH = TipPopup.iconWidth(5);
		int count = menuItems.length;
		int menuH = itemH * count + 8;
		WidgetText.create(chatMenuId, true);
		int x = (screenW - 100) / 2 + panelXOffset;
		int y = panelYOffset + (screenH - menuH) / 2;
		if (hdMode) {
			y = RoleInfo.screenHeight() - GameTipPanel.buttonHeight(9) - menuH;
			x = 0;
		}
		WidgetText.setBounds(chatMenuId, x, y, 100, menuH);
		for (int i = 0; i < count; i++) {
			WidgetSize.createButton("chatCmd" + i, 0, -1, -1, "chatCmd", 100);
			WidgetText.addAt(chatMenuId, "chatCmd" + i, x, y + 4 + itemH * i);
		}
		menuFocus = 0;
	}

	/**
	 * Handles the open menu and returns 1 while it stays open, 0 once a command or a dismissal
	 * ends it.
	 */
	static int handleMenuInput() {
		int status = 0;
		String action = WidgetText.update(chatMenuId, 3);
		menuFocus = WidgetText.getFocus(chatMenuId);
		// In HD a press outside the menu, or key 262144, dismisses it with status 0.
		if (!InputApi.isPressedIn(1, WidgetText.getBounds(chatMenuId)[0], WidgetText.getBounds(chatMenuId)[1],
				WidgetText.getBounds(chatMenuId)[2], WidgetText.getBounds(chatMenuId)[3])
				&& InputApi.isPressedIn(1, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight) && hdMode
				|| InputApi.isKeyPressed(262144)) {
			InputApi.clearInput();
		} else if (action.endsWith("2")) {
			// The last two classic items close the menu alone or the whole panel; the label text
			// is compared so HD items in those positions are not taken for them.
			if (menuFocus == menuItems.length - 2
					&& menuItems[menuFocus].equals(LocalText.get(167, "", (String[][]) null))) {
				panelState = 0;
				WidgetText.create(chatMenuId, true);
			} else if (menuFocus == menuItems.length - 1
					&& menuItems[menuFocus].equals(LocalText.get(166, "", (String[][]) null))) {
				closeFullPanel();
			} else {
				InputApi.clearInput();
				if (subViewId == 0) {
					int oldType = chatType;
					// Channel menu: items 0 to 4 set chatType 1, 2, 3, 6, 7; item 5 opens the
					// private target view instead.
					if (menuFocus == 0) {
						chatType = 1;
					} else if (menuFocus == 1) {
						chatType = 2;
					} else if (menuFocus == 2) {
						chatType = 3;
					} else if (menuFocus == 3) {
						chatType = 6;
					} else if (menuFocus == 4) {
						chatType = 7;
					} else if (menuFocus == 5) {
						TabBarLayout.select(chatLableHome, 4);
						if (!hdMode) {
							currentChannel = 4;
							refreshMessageList();
						}
						beginCityChat(21);
						return 1;
					}
					// HD shows the chosen item's channel from hdTabChannels and swaps the tab
					// highlight.
					if (hdMode) {
						if (chatType == 1)
							chatType = 0;
						selectChannel(hdTabChannels[menuFocus]);
						inputDirty = true;
						ButtonFactory.setState(hdComponentId
								+ ArrayUtils.indexOf(oldType <= 0 ? 0 : oldType, hdTabChannels), 7);
						ButtonFactory.setState(hdComponentId
								+ ArrayUtils.indexOf(chatType <= 1 ? 0 : chatType, hdTabChannels), 8);
					}
					if (menuFocus != 5) {
						// Channels from 6 up are one tab lower: chatType 6 selects tab 5.
						int tab = chatType > 5 ? chatType - 1 : chatType;
						TabBarLayout.select(chatLableHome, tab);
						currentChannel = chatType;
						refreshMessageList();
						WidgetFocus.select(messageListId, WidgetFocus.getCount(messageListId) - 1);
					}
				} else if (subViewId == 1) {
					// Sender actions: 0 opens the role card, 1 starts a private chat prefilled
					// with the sender, 3 sends a role action and waits in view 24; others just
					// close the menu.
					if (menuFocus == 0) {
						ChatActions.requestRoleInfo(0L, selectedSender);
						TipPopup.showProgress(LocalText.get(158, "", (String[][]) null));
						TipPopup.setKeepOnTimeout(false);
						ChatActions.setPage(0);
						beginCityChat(23);
						return 1;
					}
					if (menuFocus == 1) {
						privateInputs[0] = selectedSender;
						InputApi.clearText(privateInputId + "0");
						beginCityChat(21);
						WidgetText.setFocus(privatePanelId, 1);
						return 1;
					}
					if (menuFocus == 3) {
						TipPopup.showProgress(LocalText.get(168, "", (String[][]) null));
						ChatActions.requestRoleAction(0L, selectedSender, 0, 1);
						beginCityChat(24);
						return 1;
					}
				}
				panelState = 0;
			}
		} else {
			// Nothing chosen this frame keeps the menu open.
			status = 1;
		}
		return status;
	}

	static void drawMenu() {
		short[] bounds = WidgetText.getBounds(chatMenuId);
		if (menuTitle != null) {
			int titleH = TipPopup.iconWidth(9);
			TipPopup.drawBoxBar(bounds[0], bounds[1] - titleH, 9, bounds[2], null, false);
			SpriteApi.draw(306, bounds[0] + (bounds[2] - SpriteApi.width(306, 0)) / 2,
					bounds[1] - titleH + (titleH - fontH) / 2 + 3, 0);
		}
		TipPopup.drawBox(4, bounds[0], bounds[1], bounds[2], bounds[3]);
		int y = bounds[1] + 4;
		int itemH = TipPopup.iconWidth(5);
		int i = 0;
		while (i < menuItems.length) {
			String item = menuItems[i];
			// Labels over 4 characters are cut to 3 and an ellipsis to fit the 100 px menu.
			if (item.length() > 4)
				item = item.substring(0, 3) + "...";
			int itemW = ClipGraphics.stringWidth(item);
			TipPopup.drawBox(5, bounds[0] + 3, y, bounds[2] - 6, itemH);
			short left = bounds[0];
			TipPopup.drawOutlinedText(item, (bounds[2] - itemW) / 2 + left, (itemH - fontH) / 2 + y, 15785089, 3348224,
					0);
			i++;
			y += itemH;
		}
		TipPopup.drawBox(3, bounds[0] - 1, bounds[1] + menuFocus * itemH, bounds[2] + 2, itemH + 6);
	}

	/**
	 * Builds the private target panel, 240x150 centred, with one name input, content area less two
	 * button heights, and two buttons at the bottom.
	 */
	static void openPrivatePanel() {
		int inputH = TipPopup.iconWidth(11);
		int buttonH = TipPopup.iconWidth(8);
		privateRect = new int[4];
		privateRect[2] = 240;
		privateRect[3] = 150;
		privateRect[0] = panelXOffset + (screenW - privateRect[2]) / 2;
		privateRect[1] = panelYOffset + (screenH - privateRect[3]) / 2;
		int labelW = ClipGraphics.stringWidth(LocalText.get(169, "", (String[][]) null) + ":");
		WidgetText.create(privatePanelId, true);
		WidgetText.reset(privatePanelId);
		privateContentHeight = privateRect[3] - (buttonH * 2 + 20);
		int top = privateRect[1] + 5;
		int inputY = (privateContentHeight - inputH * 2 - 4) / 2 + top;
		int inputW = privateRect[2] - labelW - 20;
		for (int i = 0; i < 1; i++) {
			String inputId = i + privateInputSuffix;
			WidgetSize.createInput(inputId, inputW, inputH);
			int inputX = privateRect[0] + 10 + labelW;
			WidgetText.addAt(privatePanelId, inputId, inputX, (inputH + 4) * i + inputY);
		}
		int buttonW = ClipGraphics.stringWidth(LocalText.get(167, "", (String[][]) null)) + 40;
		buildPrivateButtons(privateRect[0], privateRect[1] + privateRect[3] - buttonH - 6, privatePanelId,
				privateInputSuffix);
	}

	/**
	 * Runs the private target panel; returns 0 only when the second button (focus 2) closes it,
	 * else 1.
	 */
	static int handleReplyInput() {
		int status = 0;
		for (int i = 0; i < 2; i++) {
			String text = InputApi.getText(privateInputId + i);
			if (!text.equals(""))
				privateInputs[i] = text;
		}
		// In mode 3 the inline input stays open each frame while the name field has focus.
		if (ModeApi.getMode() == 3) {
			privateInputs[0] = InputApi.syncText(privateInputId + "0", privateInputs[0]);
			if (privateFocus == 0) {
				InputApi.openTextInput(1, privateInputId + privateFocus,
						privateFocus == 0 ? LocalText.get(169, "", (String[][]) null)
								: LocalText.get(170, "", (String[][]) null),
						privateInputs[privateFocus], 0, 1, 50, 0, false);
			}
		}
		String action = WidgetText.update(privatePanelId, 3);
		privateFocus = WidgetText.getFocus(privatePanelId);
		if (action.endsWith("2")) {
			if (privateFocus == 0) {
				// a tap on the field opens its input again: the inline one above runs every frame
				InputApi.closeInput();
				InputApi.openTextInput(ModeApi.getMode() == 3 ? 1 : 0, privateInputId + privateFocus,
						privateFocus == 0 ? LocalText.get(169, "", (String[][]) null)
								: LocalText.get(170, "", (String[][]) null),
						privateInputs[privateFocus], 0, 1, 50, 0, false);
			} else if (privateFocus == 1) {
				// Confirming your own name shows a tip; any other name is looked up with a
				// progress tip.
				if (Role.getName().equals(privateInputs[0])) {
					TipPopup.showMessage(LocalText.get(171, "", (String[][]) null));
				} else {
					TipPopup.showProgress(LocalText.get(172, "", (String[][]) null));
					ChatActions.requestRoleInfo(-1L, privateInputs[0]);
				}
			} else if (privateFocus == 2) {
				panelState = 0;
				return status;
			}
			InputApi.clearInput();
		}
		return 1;
	}

	static void drawPrivateChat() {
		DialogScreen.drawTitledPanel((short) 8909, privateRect[0], privateRect[1] - TipPopup.iconWidth(9), privateRect[2],
				privateRect[3] + TipPopup.iconWidth(9));
		int labelW = ClipGraphics.stringWidth(LocalText.get(169, "", (String[][]) null) + ":");
		ClipGraphics.setColor(DialogScreen.textColors[2]);
		int[] oldClip = ClipGraphics.getClip();
		for (int i = 0; i < 1; i++) {
			String inputId = i + privateInputSuffix;
			int x = WidgetText.getChildX(privatePanelId, inputId);
			int y = WidgetText.getChildY(privatePanelId, inputId);
			int w = WidgetSize.getWidth(inputId);
			int h = WidgetSize.getHeight(inputId);
			ClipGraphics.setColor(DialogScreen.textColors[2]);
			TipPopup.drawOutlinedText(i == 0 ? LocalText.get(169, "", (String[][]) null) + ":"
					: LocalText.get(170, "", (String[][]) null) + ":", x - labelW, (h - fontH) / 2 + y, 8558230, 0, 0);
			TipPopup.drawBoxBar(x, y, 11, w, null, false);
			ClipGraphics.setClip(x, y, w - 2, h);
			ClipGraphics.setColor(16777215);
			if (ModeApi.getMode() == 3) {
				GameTipPanel.drawTextWithCursor(privateInputs[i], x + 4, (h - fontH) / 2 + y, w - 8, 16777215, true);
			} else {
				ClipGraphics.drawString(privateInputs[i], x + 4, (h - fontH) / 2 + y, 0);
			}
			ClipGraphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
			if (privateFocus == i && ModeApi.getMode() == 0)
				TipPopup.drawBox(3, x - 4, y - 4, w - 2 + 8, h + 8);
		}
		WidgetText.draw(privatePanelId, true);
	}

	/**
	 * Commits the typed name as private target, switches sending to channel 4 and closes the sub
	 * view in either mode.
	 */
	public static void commitPrivateTarget() {
		int none = 0;
		int oldType = chatType;
		focusTargetName = privateInputs[0];
		chatType = 4;
		InputApi.clearText(chatTextID);
		panelState = 0;
		hdView = 0;
		if (hdMode) {
			if (chatType == 1)
				chatType = 0;
			// menuFocus is still the channel menu's choice; opened from its private item it is 5,
			// and hdTabChannels[5] is channel 4.
			selectChannel(hdTabChannels[menuFocus]);
			inputDirty = true;
			ButtonFactory.setState(hdComponentId + ArrayUtils.indexOf(oldType <= 0 ? 0 : oldType, hdTabChannels), 7);
			ButtonFactory.setState(hdComponentId + ArrayUtils.indexOf(chatType > 1 ? chatType : none, hdTabChannels),
					8);
		}
	}

	/**
	 * Builds the list of the role's own cities: width grows with the screen (screenW 790 gives
	 * 790*40/240+200 = 331 px), height 250, one 28 px item per city id, plus one button.
	 */
	static void openCityList() {
		int i = 0;
		cityListW = screenW * 40 / 240 + 200;
		cityListH = 250;
		cityListX = panelXOffset + (screenW - cityListW) / 2;
		cityListY = panelYOffset + (screenH - cityListH) / 2;
		cityFocusArea = 0;
		WidgetFocus.clear(cityListId);
		WidgetFocus.setBounds(cityListId, new short[] { (short) (cityListX + 6), (short) (cityListY + 6),
				(short) (cityListW - 18),
				(short) (cityListH - DialogScreen.titleHeight - 10 - 5 - TipPopup.iconWidth(9)) });
		cityIds = RoleFlags.getOwnIds();
		for (; i < cityIds.length; i++) {
			WidgetFocus.addItem(cityListId, cityListItemHeight);
		}
		WidgetText.create(cityCmdListId, true);
		WidgetText.reset(cityCmdListId);
		int buttonH = TipPopup.iconWidth(8);
		int buttonW = ClipGraphics.stringWidth(LocalText.get(167, "", (String[][]) null)) + 40;
		int buttonX = cityListX + cityListW - buttonW - 5;
		int buttonY = cityListY + cityListH - buttonH - 6;
		String buttonId = "" + cityCmdId;
		WidgetSize.createButton(buttonId, 8, 2547, 2547, "", buttonW);
		WidgetText.addAt(cityCmdListId, buttonId, buttonX, buttonY);
	}

	/**
	 * Runs the city list; returns 0 when it closes. Confirming a city sets it as the target and
	 * switches sending to channel index 5 (city type); confirming the button just closes.
	 */
	static int handleCityInput() {
		String input = InputApi.getText(cityInputId);
		if (!input.equals(""))
			cityInputText = input;
		int op = TipPopup.computePressState();
		if (op == 0) {
			String action = WidgetText.update(cityCmdListId, 2);
			if (action.endsWith("1")) {
				cityFocusArea = 1;
			} else if (action.endsWith("0")) {
				int result = WidgetFocus.update(cityListId, 2);
				if (result <= -100)
					cityFocusArea = 0;
				if (result >= 0 && result < 100) {
					if (cityFocusArea == 0) {
						int listResult = WidgetFocus.update(cityListId, 1);
						// A result of 10000 or more confirms the highlighted city; a result equal
						// to the city count moves focus to the button.
						if (listResult >= 10000)
							op = 2;
						if (listResult == cityIds.length) {
							cityFocusArea = 1;
							InputApi.clearInput();
						}
					} else if (WidgetText.getFocus(cityCmdListId) == 0 && InputApi.isKeyPressed(1)) {
						cityFocusArea = 0;
						InputApi.clearInput();
					} else {
						String buttonAction = WidgetText.update(cityCmdListId, 1);
						if (buttonAction.endsWith("1"))
							cityFocusArea = 1;
						else if (buttonAction.endsWith("2"))
							op = 2;
					}
				}
			}
		}
		if (op == 2) {
			InputApi.clearInput();
			if (cityFocusArea == 0) {
				focusTargetName = "";
				focusTargetId = cityIds[WidgetFocus.getSelected(cityListId)];
				chatType = 5;
				panelState = 0;
				return 0;
			}
			if (WidgetText.getFocus(cityCmdListId) == 0) {
				panelState = 0;
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Draws the titled list with each visible city's name and coordinates; the selected one gets
	 * another colour and, while the list has focus, a box.
	 */
	static void drawCityList() {
		boolean visible = true;
		int[] oldClip = ClipGraphics.getClip();
		drawTitleBar(LocalText.get(173, "", (String[][]) null), cityListX, cityListY - 5, cityListW);
		TipPopup.drawBox(4, cityListX - 1, cityListY - 5, cityListW + 2, cityListH + 7);
		short[] view = WidgetFocus.getView(cityListId);
		ClipGraphics.setClip(view[0], view[1] - 3, view[2] + 20, view[3]);
		int count = WidgetFocus.getCount(cityListId);
		int selected = WidgetFocus.getSelected(cityListId);
		for (int i = 0; i < count; i++) {
			int itemY = view[1] + WidgetFocus.getItemTop(cityListId, i) - view[4];
			if (itemY < view[1] + view[3] && cityListItemHeight + itemY > view[1]) {
				TipPopup.drawBox(5, view[0], itemY, view[2], cityListItemHeight);
				ClipGraphics.setColor(selected == i ? 7265480 : DialogScreen.textColors[2]);
				ClipGraphics.drawString(RoleFlags.getName(cityIds[i]) + "  (" + RoleFlags.getX(cityIds[i]) + ","
						+ RoleFlags.getY(cityIds[i]) + ")", view[0] + 6, (cityListItemHeight - fontH) / 2 + itemY, 0);
				if (cityFocusArea == 0 && WidgetFocus.getSelected(cityListId) == i) {
					int boxX = view[0] - 3;
					itemY -= 3;
					TipPopup.drawBox(3, boxX, itemY, view[2] + 6, cityListItemHeight + 6);
				}
			}
		}
		WidgetFocus.drawScrollBar(cityListId, view[0] + view[2] + 3, view[1], view[3]);
		ClipGraphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		WidgetText.drawButtons(cityCmdListId, cityFocusArea == 1, cityFocusArea != 1 ? false : visible);
	}

	static void showNotice() {
		TipPopup.showTip(LocalText.get(174, "", (String[][]) null), 0);
		TipPopup.setTipShown(false);
	}

	/**
	 * Notice answer: 0 opens the settings on tab 1 as sub view 26, 1 closes the notice in
	 * whichever mode runs.
	 */
	static void handleDismiss() {
		int result = TipPopup.handleTipResult();
		if (result == 0) {
			ChatSettings.open(9);
			ChatSettings.setTab(1);
			subViewId = 26;
		} else if (result == 1) {
			if (hdMode)
				hdView = 0;
			else
				panelState = 0;
		}
	}

	static void cancelNotice() {
		TipPopup.drawTipScreen();
	}

	/**
	 * Rebuilds the classic list: one item per stored message of the shown channel, or of any
	 * channel for type 1, each lines*21 px high. Must match the filter drawChatPanel uses so
	 * indices line up.
	 */
	static void refreshMessageList() {
		int i = 0;
		WidgetFocus.clear(messageListId);
		WidgetFocus.setBounds(messageListId, new short[] { (short) panelX, (short) panelY, (short) panelW, (short) panelH });
		// With channel 0 and a tab of 5 or more, the channel is the tab plus 1, since tabs skip
		// label 5.
		if (currentChannel == 0 && selectedTab >= 5)
			currentChannel = selectedTab + 1;
		int channel = currentChannel;
		if (currentChannel >= chatTypes.length)
			channel = TabBarLayout.getSelectedIndex(chatLableHome);
		if (chatMsgString != null) {
			for (; i < 400; i++) {
				String[][] lines = chatMsgString[i];
				if (lines != null && (chatTypes[channel] == 1 || channel == chatMsgType[i])) {
					int rowH = lineHeightLarge + lineSpacing;
					WidgetFocus.addItem(messageListId, lines.length * rowH);
				}
			}
		}
	}

	// Reads the chat part of the role-data reply (RoleSessionLoader.loadRoleData): byte receive
	// style (a style set here after the request went out stands), then the waiting messages as
	// receiveMessages reads them. A role entering the game starts with an empty chat and input,
	// laid out for the current mode; role data asked again in the game (GameFlow's quiet while,
	// the depot) adds its messages to the chat as it stands.
	public static void read(String data) {
		boolean entering = GameFlow.getState() == GameFlow.ENTERING;
		if (entering) {
			clearMessages();
			inputTxt = "";
			inputDirty = false;
		}
		byte style = PacketCodec.readByte(data);
		// Role data asked after the last local style change carries the current style; older data
		// is ignored: style set at 100 and request at 90 keeps the local one.
		if (entering || GameFlow.requestTime > receiveStyleTime)
			receiveStyle = style;
		// Entering the game picks the panel for the current mode after the clear, before messages
		// are laid out.
		if (entering)
			refreshMode();
		receiveMessages(data);
	}
}
