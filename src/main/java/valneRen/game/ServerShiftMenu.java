/*
 * Runs an in-game system menu and its server-transfer flow as a state machine keyed on shiftState:
 * updateShiftState is called per frame for input and returns 0 when the menu is finished, and
 * drawShiftState draws the screen for the same state. Main-menu items lead to settings, account
 * switching, the game menu or the transfer operate menu, whose requests go out through PacketCodec
 * and PacketBuffer. The parse methods read server replies and move shiftState on. A showing tip
 * popup takes input ahead of every state, and server names are matched against row 2 of the
 * LoginScreen server tables.
 */
package valneRen.game;

import valneRen.GameFlow;
import valneRen.data.LocalText;
import valneRen.gameHD.CityPage;
import valneRen.network.PacketBuffer;
import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import scriptAPI.extAPI.ServiceCenter;
import scriptAPI.extAPI.UserCenter;
import valneRen.game.comUI.WidgetFocus;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;

public class ServerShiftMenu {
    /**
     * Time at which the return-to-login notice was shown; 0 means no return is pending, and
     * updateShiftState resets it to 0 once the wait has passed.
     */
    static long returnStartTime = 0L;
    /**
     * Set by requestShiftTransfer and read then cleared by prepareShiftTransfer, where it picks
     * panel value 1 or 0 for client type 1.
     */
    public static boolean shiftConfirmed = false;
    /**
     * Long read as the last field of the transfer packet in prepareShiftTransfer and echoed back
     * unchanged by sendCancelShift.
     */
    public static long savedShiftTime;
    /**
     * Current screen; a byte holding -1 or one of the values from 0 to 13 below, and each branch
     * of updateShiftState and drawShiftState is chosen by it.
     */
    public static byte shiftState;
    public static final int STATE_RETURN_LOGIN = -1;
    public static final int STATE_IDLE = 0;
    /**
     * State 1 runs the operate menu built by buildOperateMenu (rule, process, shift, return);
     * states 2, 3 and the list prompt 6 all come back to it.
     */
    public static final int STATE_MAIN_MENU = 1;
    /**
     * State 2 shows a rule or process popup until DialogScreen.updatePopup returns 0, then goes
     * back to state 1.
     */
    public static final int STATE_SERVER_MESSAGE_WAIT = 2;
    /**
     * State 3 runs the scrollable server list through handleServerListInput and drawServerList; it
     * is also where a commit or a declined confirmation lands.
     */
    public static final int STATE_MAIN_MENU_REPLY = 3;
    public static final int STATE_SERVER_LIST = 4;
    /**
     * State 5 is the yes/no prompt for one chosen server; button 0 sends the commit.
     */
    public static final int STATE_SHIFT_PREPARE = 5;
    /**
     * State 6 is the prompt parseServerList raises before the list opens; button 0 opens the list,
     * button 1 returns to state 1.
     */
    public static final int STATE_OPERATE_MENU = 6;
    /** The game menu (GameMenuController), opened by the main menu's help item. */
    public static final int STATE_GAME_MENU = 7;
    /**
     * State 9 is entered from onShiftRequestReply; any button there reconnects and requests the
     * transfer.
     */
    public static final int STATE_SERVER_LIST_REPLY = 9;
    /**
     * Every state from 10 upward also ticks shiftCountdown in updateShiftState, and the states
     * from 10 to 12 draw over the login background.
     */
    public static final int STATE_SHIFT_COUNTDOWN = 10;
    /**
     * State 11 is the two-button prompt from handleCancelShiftChoice, where the cancel button is
     * found by its tip text and not by index.
     */
    public static final int STATE_CANCEL_CONFIRM = 11;
    public static final int STATE_CANCEL_REPLY = 12;
    /**
     * State 13 hosts the login settings screen opened from the main menu; drawShiftState handles
     * it on its own branch rather than with the other high states.
     */
    public static final int STATE_PROCESSING = 13;
    /**
     * Height of the wrapped rule text box, computed in buildOperateMenu and used both to lay out
     * the operate menu buttons and to draw the box in showShiftOperateMenu.
     */
    public static short infoPanelHeight;
    /**
     * Key and name of the server picked in the list, taken from row 2 of the LoginScreen tables
     * and sent by sendShiftCommit.
     */
    public static String targetServerKey;
    public static String targetServerName;
    /**
     * Focus inside the server list: 0 means the rows have focus, 1 means the return button has it.
     */
    public static byte serverListState;
    /**
     * Two cached text slots filled by storeServerMessage; slot 1 feeds the rule item and slot 0
     * the process item of the operate menu.
     */
    static String[] serverMessages;
    /**
     * Maps each list row to a column of the LoginScreen server tables; only names that were found
     * in the tables get an entry, in the order received.
     */
    public static int[] serverIndexMap;
    /**
     * Transfer prompt built in prepareShiftTransfer and reused when state 12 goes back to the
     * cancel prompt.
     */
    public static String shiftPromptText;
    /**
     * Holds 1 when a transfer had just been requested and 0 otherwise, as set by
     * prepareShiftTransfer for client type 1.
     */
    static int panelX;
    /**
     * Milliseconds left before the transfer completes; updateShiftState subtracts the elapsed
     * frame time while it is positive.
     */
    public static long shiftCountdown;
    /**
     * Time of the previous countdown tick, first set when the countdown is read so the first frame
     * does not subtract a long gap.
     */
    public static long lastTickTime;

    /**
     * Resets to state 0 and rebuilds the main menu widgets; also the target when the operate menu
     * or game menu is closed.
     */
    public static void openMainMenu() {
        shiftState = 0;
        buildMainMenu();
        // Copies the server tables first so a later server-list reply can match names for client
        // type 1.
        loadServerTables();
        DialogScreen.setEnabled(false);
    }

    /**
     * Builds a one-byte packet through a named PacketCodec buffer: begin, write, toBytes, then
     * release. The buffer is freed only after its bytes are taken, and the payload is queued under
     * id 6432.
     */
    public static void sendServerIlluRequest(int type) {
        PacketCodec.begin("reqShiftServerIllu");
        PacketCodec.writeByte("reqShiftServerIllu", (byte) type);
        byte[] payload = PacketCodec.toBytes("reqShiftServerIllu");
        PacketCodec.release("reqShiftServerIllu");
        PacketBuffer.addPacketData((short) 6432, payload);
    }

    /**
     * Puts the flow into state 11. Choice 0 opens a prompt whose first button carries the text
     * "cancel_shift" so state 11 can recognise it, and whose second is the usual return button.
     * Choice 1 only shows the message with a confirm button. Any other choice changes the state
     * without opening a tip.
     */
    public static void handleCancelShiftChoice(int choice, String message) {
        shiftState = 11;
        if(choice == 0) {
            TipPopup.openTip(message, new String[] {"cancel_shift", TipPopup.returnKey},
                new short[] {3611, 2547}, new String[] {"取消转服", ""}, 0);
        } else if(choice == 1) {
            TipPopup.showSureTip(message);
            TipPopup.setTipShown(false);
        }
    }

    public static void storeServerMessage(String key) {
        // The first int of this reply is read and dropped so that the index and text that follow
        // are read from the right place.
        PacketCodec.readInt(key);
        int index = PacketCodec.readInt(key);
        String message = PacketCodec.readString(key);
        // The cache is created on first use with two slots, so an index other than 0 or 1 would be
        // out of range.
        if(serverMessages == null) {
            serverMessages = new String[2];
        }

        serverMessages[index] = message;
        TipPopup.setTipShown(false);
        // Client type 1 in flow state 71 gets a plain tip; otherwise a titled popup is shown,
        // using title 339 for slot 0 and 338 for slot 1, the same titles the operate menu uses for
        // those slots.
        if(ClientState.getClientType() == 1 && GameFlow.getState() == 71) {
            DialogScreen.showTip(serverMessages[index], 0);
        } else {
            DialogScreen.showPopup(serverMessages[index], index == 0 ? (short) 339 : (short) 338, null, 0);
        }
    }

    /**
     * Queues the transfer commit with the chosen server key and then its name, as two strings
     * under id 6436; state 5 calls it with targetServerKey and targetServerName.
     */
    public static void sendShiftCommit(String key, String key2) {
        PacketCodec.begin("reqShiftserverCommit");
        PacketCodec.writeString("reqShiftserverCommit", key);
        PacketCodec.writeString("reqShiftserverCommit", key2);
        byte[] data = PacketCodec.toBytes("reqShiftserverCommit");
        PacketCodec.release("reqShiftserverCommit");
        PacketBuffer.addPacketData((short) 6436, data);
    }

    /**
     * Draws the operate menu: title bar, a box at popupCenterY + 5 holding the wrapped rule text,
     * then the menu widgets. The box height comes from infoPanelHeight, so buildOperateMenu must
     * have run first.
     */
    public static void showShiftOperateMenu(boolean lastFrame) {
        DialogScreen.drawTitleBar((short) 340);

        int textTop = TipPopup.popupCenterY + 5;
        TipPopup.drawBox(5, TipPopup.popupX + 5, textTop, TipPopup.popupWidth - 10,
            infoPanelHeight);
        // The first start position is moved right by the width of a two-character prefix, so the
        // opening line begins indented while later lines start at popupX + 10.
        TipPopup.drawOutlinedTextArea(LocalText.get(1729,
            "di_提示转服功能", null), TipPopup.popupX + 10 + ClipGraphics.stringWidth("使用"), textTop + 5, TipPopup.popupX + 10, textTop +
            5, TipPopup.popupWidth - 20, infoPanelHeight, 16777215, 0);
        WidgetText.draw("shiftOperatemenu", lastFrame, lastFrame);
    }

    /**
     * For client type 1 only, points every LoginScreen server table at the matching ServerConfig
     * array. These are Java array references, not copies, so both classes then read and write the
     * same arrays.
     */
    static void loadServerTables() {
        if(ClientState.getClientType() == 1) {
            LoginScreen.serverIds = ServerConfig.serverIds;
            LoginScreen.serverAddresses = ServerConfig.serverAddresses;
            LoginScreen.serverPorts = ServerConfig.serverPorts;
            LoginScreen.serverGroups = ServerConfig.serverGroups;
            LoginScreen.serverKeys = ServerConfig.serverKeys;
            LoginScreen.serverNames = ServerConfig.serverNames;
            LoginScreen.serverAreas = ServerConfig.serverAreas;
            LoginScreen.serverStates = ServerConfig.serverStates;
            LoginScreen.serverFlags = ServerConfig.serverFlags;
            LoginScreen.serverTags = ServerConfig.serverTags;
            LoginScreen.serverOpenTimes = ServerConfig.serverOpenTimes;
            LoginScreen.serverVersions = ServerConfig.serverVersions;
            LoginScreen.serverLoads = ServerConfig.serverLoads;
            LoginScreen.serverTypes = ServerConfig.serverTypes;
            LoginScreen.serverNotes = ServerConfig.serverNotes;
        }
    }

    public static void setPanelX(int key) {
        panelX = key;
    }

    /**
     * Reads an int result and a text. Result 1 enters state 6 with a prompt and then reads a short
     * count followed by that many server names; any other result only shows the text.
     */
    public static void parseServerList(String key) {
        // The table load is repeated here for client type 1 if LoginScreen's tables are still
        // empty, since the name matching below depends on them.
        if(ClientState.getClientType() == 1 && LoginScreen.serverKeys == null) {
            loadServerTables();
        }
        int index = PacketCodec.readInt(key);
        String message = PacketCodec.readString(key);
        TipPopup.setTipShown(false);
        if(index == 1) {
            shiftState = STATE_OPERATE_MENU;
            TipPopup.showTipType(LocalText.get(1728, "di_提示转服提示",
                null), 0);
            ClipGraphics.fillAlphaRect(1714690, 80, TipPopup.popupX, TipPopup.popupY,
                TipPopup.popupWidth, TipPopup.popupHeight);
            // The count and names are read only on the success path, so the reply carries them
            // only when the result is 1.
            short count = PacketCodec.readShort(key);
            String[] names = new String[count];
            // Client type 1 matches against ServerConfig and the others against LoginScreen; after
            // loadServerTables both refer to the same arrays for type 1.
            if(ClientState.getClientType() == 1) {
                // The first pass reads each name and counts those found in row 2 so that the map
                // can be sized exactly. For example, received [A, B, C] against row 2 [C, X, A]
                // counts 2, and B is dropped.
                int matched = 0;
                for (int i = 0; i < count; i++) {
                    String serverName = PacketCodec.readString(key);
                    names[i] = serverName;
                    for (int s = 0; s < ServerConfig.serverKeys[2].length; s++) {
                        if (serverName.equals(ServerConfig.serverKeys[2][s])) {
                            matched++;
                            break;
                        }
                    }
                }
                // The second pass stores the first matching column for each found name, so the
                // example above gives a map of [2, 0].
                serverIndexMap = new int[matched];
                int matchIdx = 0;
                for (int i = 0; i < count; i++) {
                    for (int s = 0; s < ServerConfig.serverKeys[2].length; s++) {
                        if (names[i].equals(ServerConfig.serverKeys[2][s])) {
                            serverIndexMap[matchIdx] = s;
                            matchIdx++;
                            break;
                        }
                    }
                }
            } else {
                // Same two passes as above, run against LoginScreen's tables.
                int matched = 0;
                for (int i = 0; i < count; i++) {
                    String serverName = PacketCodec.readString(key);
                    names[i] = serverName;
                    for (int s = 0; s < LoginScreen.serverKeys[2].length; s++) {
                        if (serverName.equals(LoginScreen.serverKeys[2][s])) {
                            matched++;
                            break;
                        }
                    }
                }
                serverIndexMap = new int[matched];
                int matchIdx = 0;
                for (int i = 0; i < count; i++) {
                    for (int s = 0; s < LoginScreen.serverKeys[2].length; s++) {
                        if (names[i].equals(LoginScreen.serverKeys[2][s])) {
                            serverIndexMap[matchIdx] = s;
                            matchIdx++;
                            break;
                        }
                    }
                }
            }
        } else {
            TipPopup.showSureTip(message);
        }
    }

    /**
     * Per-frame input for the menu: returns 0 when the menu is finished and -1 otherwise. While a
     * tip is showing only the tip is serviced, and it is hidden once it yields a button index of 0
     * or more.
     */
    public static int updateShiftState() {
        int tipResult;
        int i;
        if(TipPopup.isTipShowing()) {
            tipResult = TipPopup.handleTipResult();
            if(tipResult >= 0) {
                TipPopup.setTipShown(false);
            }
        } else if(shiftState == STATE_IDLE) {
            // Closing the main menu unlocks the city page and destroys the dialog widgets before
            // reporting 0.
            if(handleMainMenuClick() == 0) {
                CityPage.enterState = 0;
                CityPage.inputLocked = false;
                DialogScreen.destroyWidgets();
                return 0;
            }
        } else if(shiftState == STATE_RETURN_LOGIN) {
            // Button 0 starts the return wait and shows a message-only notice; button 1 goes back
            // to the main menu.
            tipResult = TipPopup.handleTipResult();
            if(tipResult == 0) {
                returnStartTime = RoleInfo.currentTime();
                TipPopup.showTipNoButtons("返回重新登录游戏中,请稍候。。。");
                TipPopup.setTipShown(false);
            } else if(tipResult == 1) {
                shiftState = 0;
            }
            // give the notice a moment to show before going back to login
            if(returnStartTime != 0L && RoleInfo.currentTime() - returnStartTime > 100L) {
                returnStartTime = 0L;
                // the city the menu locked is left for the login
                CityPage.resetState();
                LoginScreen.reset();
                ServerConfig.reset();
                GameFlow.reconnect();
            }
        } else if(shiftState == STATE_MAIN_MENU) {
            // handleOperateMenuClick returns 0 for the back key or the return item, which rebuilds
            // the main menu.
            if(handleOperateMenuClick() == 0) {
                openMainMenu();
            }
        } else if(shiftState == STATE_SERVER_MESSAGE_WAIT) {
            if(DialogScreen.updatePopup() == 0) {
                shiftState = STATE_MAIN_MENU;
            }
        } else if(shiftState == STATE_OPERATE_MENU) {
            // Button 0 switches to the list state and builds the list from serverIndexMap as it
            // was filled by parseServerList.
            i = TipPopup.handleTipResult();
            if(i == 0) {
                shiftState = STATE_MAIN_MENU_REPLY;
                openServerList();
            } else if(i == 1) {
                shiftState = STATE_MAIN_MENU;
            }
        } else if(shiftState == STATE_MAIN_MENU_REPLY) {
            if(handleServerListInput() == 0) {
                shiftState = STATE_MAIN_MENU;
            }
        } else if(shiftState == STATE_SHIFT_PREPARE) {
            // Either answer goes back to the list; only button 0 sends the commit first and shows
            // a message-only wait notice.
            i = TipPopup.handleTipResult();
            if(i == 0) {
                sendShiftCommit(targetServerKey, targetServerName);
                TipPopup.showTipNoButtons(LocalText.get(1733,
                    "di_提示提交转服", null));
                shiftState = STATE_MAIN_MENU_REPLY;
            } else if(i == 1) {
                shiftState = STATE_MAIN_MENU_REPLY;
            }
        } else if(shiftState == STATE_SERVER_LIST_REPLY) {
            i = TipPopup.handleTipResult();
            // Any button unlocks the city it leaves and reconnects first, then queues the transfer
            // request, which also sets shiftConfirmed.
            if(i >= 0) {
                CityPage.resetState();
                GameFlow.reconnect();
                requestShiftTransfer();
                TipPopup.showTipNoButtons(LocalText.get(1750,
                    "di_提示请求转服信", null));
            }
        } else if(shiftState == STATE_GAME_MENU) {
            // Closing the game menu comes back to the main menu. Customer service leaves for its
            // own flow state, so the city is unlocked as on closing.
            if(GameMenuController.updateMenu() == 0) {
                openMainMenu();
            } else if(GameFlow.getState() != -3) {
                CityPage.enterState = 0;
                CityPage.inputLocked = false;
            }
        } else if(shiftState >= STATE_SHIFT_COUNTDOWN) {
            // The countdown runs in every state from 10 upward. For example, 5000 ms with a 40 ms
            // frame leaves 4960; when it reaches 0 or less a notice is shown and 0 is returned.
            if(shiftCountdown > 0L) {
                long now = GameFlow.currentTimeMillis();
                long dt = now - lastTickTime;
                shiftCountdown -= dt;
                // The tick time is read again rather than reusing now, so the next frame measures
                // from this call.
                lastTickTime = GameFlow.currentTimeMillis();
                if(shiftCountdown <= 0L) {
                    TipPopup.showSureTip(LocalText.get(1753,
                        "di_提示角色数据正转入他服", null));
                    return 0;
                }
            }
            if(shiftState == STATE_CANCEL_CONFIRM) {
                int btn = TipPopup.handleTipResult();
                // The pressed button is identified by its tip text, so only the button labelled
                // cancel_shift by handleCancelShiftChoice leads to the cancel confirmation.
                if(TipPopup.getTipText(btn).equals("cancel_shift")) {
                    TipPopup.showTipType(LocalText.get(1747,
                        "di_提示确定要取消转服", null), 0);
                    shiftState = 12;
                } else if(btn >= 0) {
                    return 0;
                }
            } else if(shiftState == STATE_CANCEL_REPLY) {
                // Button 0 sends the cancel, using savedShiftTime, and waits in state 11; button 1
                // reopens the cancel prompt with the saved prompt text.
                int btn = TipPopup.handleTipResult();
                if(btn == 0) {
                    sendCancelShift();
                    TipPopup.showTipNoButtons(LocalText.get(1613,
                        "di_联网取消转服", null));
                    shiftState = STATE_CANCEL_CONFIRM;
                } else if(btn == 1) {
                    handleCancelShiftChoice(0, shiftPromptText);
                }
            } else if(shiftState == STATE_SHIFT_COUNTDOWN) {
                // This state is entered from onLoginPrompt; button 0 enters the game and button 1
                // just closes the menu.
                int res = TipPopup.handleTipResult();
                if(res == 0) {
                    LoginScreen.enterGame();
                    return 0;
                }
                if(res == 1) {
                    return 0;
                }
            } else if(shiftState == STATE_PROCESSING) {
                // Both settings results return to the main menu, and only result 1 applies the
                // settings first.
                int res = LoginScreen.handleSettings();
                if(res == 0) {
                    shiftState = STATE_IDLE;
                } else if(res == 1) {
                    ClientState.applySettings();
                    shiftState = STATE_IDLE;
                }
            }
        }
        // Every state that does not finish the menu reports -1.
        return -1;
    }

    /**
     * Reads a short action and a text, then shows the text. Action 1 also enters state 9, so
     * confirming the notice triggers the reconnect and the transfer request.
     */
    public static void onShiftRequestReply(String msg) {
        short action = PacketCodec.readShort(msg);
        String text = PacketCodec.readString(msg);
        TipPopup.showSureTip(text);
        if(action == 1) {
            shiftState = STATE_SERVER_LIST_REPLY;
            TipPopup.setTipShown(false);
        }
    }

    /**
     * Draws the screen for the current state, dimming the whole screen first for small-size client
     * type 1. A showing tip is drawn last so that it sits on top of any state's screen.
     */
    public static void drawShiftState() {
        DialogScreen.commitBuffer();
        if(DialogScreen.getSizeClass() == 0 && ClientState.getClientType() == 1) {
            ClipGraphics.fillAlphaRect(DialogScreen.colorTable[2][0],
                DialogScreen.colorTable[2][1], 0, 0, DialogScreen.screenWidth,
                DialogScreen.screenHeight);
        }
        if(shiftState == STATE_IDLE) {
            drawMainMenu();
        } else if(shiftState == STATE_RETURN_LOGIN) {
            TipPopup.drawTipScreen();
        } else if(shiftState == STATE_MAIN_MENU) {
            showShiftOperateMenu(true);
        } else if(shiftState == STATE_SERVER_MESSAGE_WAIT) {
            DialogScreen.drawPopup();
        } else if(shiftState == STATE_OPERATE_MENU) {
            TipPopup.drawTipScreen();
        } else if(shiftState == STATE_MAIN_MENU_REPLY) {
            drawServerList();
        } else if(shiftState == STATE_SHIFT_PREPARE) {
            TipPopup.drawTipScreen();
        } else if(shiftState == STATE_SERVER_LIST_REPLY) {
            TipPopup.drawTipScreen();
        } else if(shiftState == STATE_GAME_MENU) {
            GameMenuController.render();
        } else if(shiftState >= STATE_SHIFT_COUNTDOWN &&
            shiftState != STATE_PROCESSING) {
            // The states from 10 to 12 draw the login background under their tip.
            LoginScreen.drawBackground();
            if(shiftState == STATE_CANCEL_CONFIRM) {
                TipPopup.drawTipScreen();
            } else if(shiftState == STATE_CANCEL_REPLY) {
                TipPopup.drawTipScreen();
            } else if(shiftState == STATE_SHIFT_COUNTDOWN) {
                TipPopup.drawTipScreen();
            }
        } else if(shiftState == STATE_PROCESSING) {
            LoginScreen.drawSettings();
        }
        if(TipPopup.isTipShowing()) {
            // The pending flag is cleared before the tip is drawn.
            TipPopup.setTipPending(false);
            TipPopup.drawTipScreen();
        }
    }

    /**
     * Reads the transfer notice in its packet order: mode byte, name, target server key, countdown
     * in ms and, at the end, savedShiftTime. The reads must keep this order. It then builds
     * shiftPromptText and hands it to ServerConfig for client type 1, or else leaves the login
     * screen and opens the cancel prompt.
     */
    public static void prepareShiftTransfer(String key) {
        if(ClientState.getClientType() == 1 && LoginScreen.serverKeys == null) {
            loadServerTables();
        }
        byte mode = PacketCodec.readByte(key);
        String targetName = PacketCodec.readString(key);
        String targetServer = PacketCodec.readString(key);
        shiftCountdown = PacketCodec.readLong(key);
        lastTickTime = GameFlow.currentTimeMillis();
        int targetIdx = -1;
        // Mode 0 includes the remaining time, in seconds; for example 90000 ms is passed to
        // formatDuration as 90. The server name is added only when the key is found in row 2. Any
        // mode other than 0 or 1 leaves the previous prompt text in place.
        if(mode == 0) {
            for (int i = 0; i < LoginScreen.serverKeys[2].length; i++) {
                if (targetServer.equals(LoginScreen.serverKeys[2][i])) {
                    targetIdx = i;
                    break;
                }
            }
            if(targetIdx >= 0) {
                shiftPromptText = LocalText.get(1725,
                    "re_提示正在转入它服1",
                    new String[][] {
                        {"服务器名", LoginScreen.serverNames[2][targetIdx]},
                        {"时间", TipPopup.formatDuration(shiftCountdown / 1000L)}
                    }) + targetName;
            } else shiftPromptText = LocalText.get(1724,
                "re_提示正在转入它服2", new String[][] {
                    {"时间", TipPopup.formatDuration(shiftCountdown / 1000L)}
                }) + targetName;
        } else if(mode == 1) {
            // Mode 1 drops the time and falls back to a generic text when the target key is not in
            // the tables.
            for (int i = 0; i < LoginScreen.serverKeys[2].length; i++) {
                if (targetServer.equals(LoginScreen.serverKeys[2][i])) {
                    targetIdx = i;
                    break;
                }
            }
            if(targetIdx >= 0) {
                shiftPromptText = LocalText.get(1723,
                    "re_提示正在转入它服3",
                    new String[][] {
                        {"服务器名", LoginScreen.serverNames[2][targetIdx]}
                    }) + targetName;
            } else shiftPromptText = LocalText.get(1753,
                "di_提示角色数据正转入他服", null) + targetName;
        }
        TipPopup.setTipShown(false);
        if(ClientState.getClientType() == 1) {
            // Tells the shared prompt whether this notice follows the player's own transfer
            // request.
            if(shiftConfirmed) {
                setPanelX(1);
            } else setPanelX(0);
            ServerConfig.stateActionCode = 11;
            ServerConfig.showShiftPrompt(shiftPromptText, mode,
                targetIdx);
        } else {
            // Other client types leave the login screen, switch scene and flow state, and open the
            // cancel prompt directly.
            LoginScreen.leaveLogin();
            GameFlow.setScene(4);
            GameFlow.setSceneState(-3);
            handleCancelShiftChoice(mode, shiftPromptText);
        }
        // The flag is cleared so that it applies to a single notice only.
        shiftConfirmed = false;
        savedShiftTime = PacketCodec.readLong(key);
    }

    /**
     * Creates the main menu widgets with eight items. Positions are set only for gameset, switch,
     * freeServer, help and return, and only while the layout state is still 0, so items are not
     * moved again once they are laid out.
     */
    public static void buildMainMenu() {
        WidgetText.init("shiftMainmenu", true);
        WidgetSize.addItem("shiftMainmenu" + "gameset",
            22, -1, -1, "系统设置", TipPopup.iconTextWidth(22));
        WidgetSize.addItem("shiftMainmenu" + "switch",
            22, -1, -1, "切换账号", TipPopup.iconTextWidth(22));
        WidgetSize.addItem("shiftMainmenu" + "freeServer",
            22, -1, -1, "自由转服", TipPopup.iconTextWidth(22));
        WidgetSize.addItem("shiftMainmenu" + "help",
            22, -1, -1, "帮助", TipPopup.iconTextWidth(22));
        WidgetSize.addItem("shiftMainmenu" + "nine1",
            22, -1, -1, LocalText.get(1997,
                "di_标题个人中心", null), TipPopup.iconTextWidth(22));
        WidgetSize.addItem("shiftMainmenu" + "bbs",
            22, -1, -1, LocalText.get(1999,
                "di_标题玩家论坛", null), TipPopup.iconTextWidth(22));
        WidgetSize.addItem("shiftMainmenu" + "jiuyouservice",
            22, -1, -1, "九游服务", TipPopup.iconTextWidth(22));
        WidgetSize.addItem("shiftMainmenu" + "return",
            1, 2547, 2547, "", DialogScreen.sizeC);
        // Vertical centring: for example a screenHeight of 320 and totalH of 120 gives topY 100,
        // so the first item sits at 115.
        int totalH = TipPopup.iconWidth(7) * 2 + TipPopup.iconWidth(8) + 30;
        int topY = (DialogScreen.screenHeight - totalH) / 2;
        if(WidgetText.getLayoutState("shiftMainmenu") == 0) {
            // Each item is centred horizontally in the popup; the rows step down by iconWidth(22)
            // plus a 5 px gap, and the return button sits in the bottom right corner.
            WidgetText.setItemPosition("shiftMainmenu", "shiftMainmenu" + "gameset",
                TipPopup.popupX + (TipPopup.popupWidth / 2 - TipPopup.iconTextWidth(22) / 2), topY +
                15);
            WidgetText.setItemPosition("shiftMainmenu", "shiftMainmenu" + "switch",
                TipPopup.popupX + (TipPopup.popupWidth / 2 - TipPopup.iconTextWidth(22) / 2), topY +
                15 + TipPopup.iconWidth(22) + 5);
            WidgetText.setItemPosition("shiftMainmenu", "shiftMainmenu" + "freeServer",
                TipPopup.popupX + (TipPopup.popupWidth / 2 - TipPopup.iconTextWidth(22) / 2), topY
                + 15 + TipPopup.iconWidth(22) * 2 + 10);
            WidgetText.setItemPosition("shiftMainmenu", "shiftMainmenu" + "help",
                TipPopup.popupX + (TipPopup.popupWidth / 2 - TipPopup.iconTextWidth(22) / 2), topY
                + 15 + TipPopup.iconWidth(22) * 3 + 15);
            WidgetText.setItemPosition("shiftMainmenu", "shiftMainmenu" + "return",
                TipPopup.popupX + TipPopup.popupWidth - 5 - DialogScreen.sizeC,
                topY + TipPopup.iconWidth(22) * 4 + 55);
        }
    }

    /**
     * Reads an action and a text. Client type 1 hands the outcome to ServerConfig as
     * loginPromptState 3 or 4; for other types, action 1 offers to log in through state 10, and
     * any other action just shows the text.
     */
    public static void onLoginPrompt(String key) {
        short action = PacketCodec.readShort(key);
        String text = PacketCodec.readString(key);
        if(ClientState.getClientType() == 1) {
            if(action == 1) {
                TipPopup.showTipType(text + "\n" + LocalText.get(1745,
                    "di_提示是否登录游戏", null), 0);
                TipPopup.setTipShown(false);
                ServerConfig.loginPromptState = 3;
            } else {
                TipPopup.showSureTip(text);
                TipPopup.setTipShown(false);
                ServerConfig.loginPromptState = 4;
            }
        } else if(action == 1) {
            TipPopup.showTipType(text + "\n" + LocalText.get(1745,
                "di_提示是否登录游戏", null), 0);
            TipPopup.setTipShown(false);
            // the transfer is cancelled, so its countdown stops
            shiftCountdown = 0L;
            shiftState = STATE_SHIFT_COUNTDOWN;
        } else {
            TipPopup.showSureTip(text);
        }
    }

    /**
     * Returns 0 for the key mask 0x40000, clearing keys, or when the return item is activated;
     * returns -1 otherwise. Other items either switch shiftState or open an outside screen while
     * staying in state 0.
     */
    public static int handleMainMenuClick() {
        int result;
        if(InputApi.isKeyPressed(0x40000)) {
            InputApi.clearKeys();
            result = 0;
        } else {
            // Only an event string ending in 2 counts as activation of the selected item.
            if(WidgetText.pollEvent("shiftMainmenu", 3).endsWith("2")) {
                String key = WidgetText.getItemKey("shiftMainmenu", WidgetText.getSelectedIndex("shiftMainmenu"));
                if(key.equals("shiftMainmenu" + "gameset")) {
                    shiftState = STATE_PROCESSING;
                    LoginScreen.openSettings();
                } else if(key.equals("shiftMainmenu" + "switch")) {
                    TipPopup.showTipType(LocalText.get(1755,
                        "di_提示返回重登录", null), 0);
                    shiftState = STATE_RETURN_LOGIN;
                } else if(key.equals("shiftMainmenu" + "freeServer")) {
                    buildOperateMenu();
                    shiftState = STATE_MAIN_MENU;
                } else if(key.equals("shiftMainmenu" + "help")) {
                    GameMenuController.openMainMenu();
                    shiftState = STATE_GAME_MENU;
                } else if(key.equals("shiftMainmenu" + "nine1")) {
                    UserCenter.open();
                } else if(key.equals("shiftMainmenu" + "jiuyouservice")) {
                    ServiceCenter.open();
                } else if(key.equals("shiftMainmenu" + "bbs")) {
                    RoleInfo.openUrl("http://bbs.18183.com/forum-31-1.html");
                } else if(key.equals("shiftMainmenu" + "return")) {
                    return 0;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Panel height is one iconWidth(22) per item except the return button, plus the return row and
     * padding. The panel is drawn at popupY + 100, and the items keep the positions set in
     * buildMainMenu.
     */
    public static void drawMainMenu() {
        int popHeight = (WidgetText.getItemCount("shiftMainmenu") - 1) * TipPopup.iconWidth(22) + TipPopup.iconWidth(8) +
            30;
        int topY = (DialogScreen.screenHeight - popHeight) / 2;
        DialogScreen.drawTitledPanel((short) 337, TipPopup.popupX, TipPopup.popupY + 100,
            TipPopup.popupWidth, popHeight + 60);
        // The 14 px font applies only to the menu items and is reset right after.
        ClipGraphics.setFont(-1, 14);
        WidgetText.draw("shiftMainmenu", true, true);
        ClipGraphics.resetFont();
    }

    /**
     * Creates the operate menu's four items: rule, process, shift and return. The first two are
     * centred rows below the rule text box, and the shift and return buttons sit in the bottom
     * corners.
     */
    public static void buildOperateMenu() {
        WidgetText.init("shiftOperatemenu", true);
        WidgetSize.addItem("shiftOperatemenu" + "rule", 9,
            3604, 3604, "转服规则",
            TipPopup.popupWidth / 2);
        WidgetSize.addItem("shiftOperatemenu" + "process",
            9, 3605, 3605, "转服流程",
            TipPopup.popupWidth / 2);
        WidgetSize.addItem("shiftOperatemenu" + "shift", 1,
            3612, 3612, "转服", DialogScreen.sizeC);
        WidgetSize.addItem("shiftOperatemenu" + "return", 1,
            2547, 2547, "返回", DialogScreen.sizeC);
        // The box height is the rule text wrapped to popupWidth - 20 plus 10 px padding.
        infoPanelHeight = (short) (TipPopup.measureWrappedHeight(LocalText.get(1729,
            "di_提示转服功能", null), TipPopup.popupWidth - 20) + 10);
        // Splits the height left under the text box into three equal gaps around the two rows; the
        // rule row is one gap below infoTop and the process row two gaps plus one row height below
        // it.
        int y = (TipPopup.popupBottom - infoPanelHeight - DialogScreen.margin - 10 -
            TipPopup.iconWidth(9) * 2) / 3;
        int infoTop = TipPopup.popupCenterY + 3 + infoPanelHeight;
        if(WidgetText.getLayoutState("shiftOperatemenu") == 0) {
            WidgetText.setItemPosition("shiftOperatemenu", "shiftOperatemenu" + "rule",
                (DialogScreen.screenWidth - TipPopup.popupWidth / 2) / 2, infoTop + y);
            WidgetText.setItemPosition("shiftOperatemenu", "shiftOperatemenu" + "process",
                (DialogScreen.screenWidth - TipPopup.popupWidth / 2) / 2, infoTop + y * 2 +
                TipPopup.iconWidth(9));
            int btnY = TipPopup.popupY + TipPopup.popupHeight - 5 - TipPopup.iconWidth(8);
            WidgetText.setItemPosition("shiftOperatemenu", "shiftOperatemenu" + "shift", TipPopup.popupX + 5
                , btnY);
            WidgetText.setItemPosition("shiftOperatemenu", "shiftOperatemenu" + "return",
                TipPopup.popupX + TipPopup.popupWidth - 5 - DialogScreen.sizeC, btnY);
        }
    }

    /**
     * Same return rule as the main menu. The selected index follows the order in which
     * buildOperateMenu adds its items: 0 rule, 1 process, 2 shift, 3 return.
     */
    public static int handleOperateMenuClick() {
        int result;
        if(InputApi.isKeyPressed(0x40000)) {
            InputApi.clearKeys();
            result = 0;
        } else {
            if(WidgetText.pollEvent("shiftOperatemenu", 3).endsWith("2")) {
                byte actionType = WidgetText.getSelectedIndex("shiftOperatemenu");
                if(actionType == 0) {
                    shiftState = STATE_SERVER_MESSAGE_WAIT;
                    // A cached, non-empty text is shown at once. Otherwise a loading popup is
                    // shown and the text is requested with the same number as the slot checked
                    // here.
                    if(serverMessages != null && serverMessages[1] != null &&
                        !serverMessages[1].equals("")) {
                        DialogScreen.showPopup(serverMessages[1], (short) 338, null, 0);
                    } else {
                        DialogScreen.showPopup(LocalText.get(53, "di_联网数据请求",
                            null), (short) 338, null, 0);
                        sendServerIlluRequest(1);
                    }
                } else if(actionType == 1) {
                    shiftState = STATE_SERVER_MESSAGE_WAIT;
                    if(serverMessages != null && serverMessages[0] != null &&
                        !serverMessages[0].equals("")) {
                        DialogScreen.showPopup(serverMessages[0], (short) 339, null, 0);
                    } else {
                        DialogScreen.showPopup(LocalText.get(53, "di_联网数据请求",
                            null), (short) 339, null, 0);
                        sendServerIlluRequest(0);
                    }
                } else if(actionType == 2) {
                    // Asks the server whether a transfer is allowed and shows a message-only wait;
                    // the reply comes to parseServerList.
                    requestShiftQualification();
                    TipPopup.showTipNoButtons(LocalText.get(1749,
                        "di_提示请转服资格", null));
                } else if(actionType == 3) {
                    DialogScreen.fillTranslucent(1714690, 80, TipPopup.popupX, TipPopup.popupY, TipPopup.popupWidth, TipPopup.popupHeight);
                    return 0;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Resets focus to the rows and rebuilds the list widgets: a return button plus a focus area at
     * the popup's inner bounds. One 35 px row is added per mapped server, but only when the area
     * is created with result 0 and the map exists.
     */
    public static void openServerList() {
        serverListState = 0;
        WidgetSize.clear("serverList");
        WidgetSize.addItem("serverList" + "return", 1, 2547,
            2547, "", DialogScreen.sizeC);
        if(WidgetText.getLayoutState("serverList") == 0) {
            WidgetText.setItemPosition("serverList",
                "serverList" + "return", TipPopup.popupX + TipPopup.popupWidth - 5 - DialogScreen.sizeC,
                TipPopup.popupY + TipPopup.popupHeight - 5 - DialogScreen.margin);
        }
        WidgetFocus.reset("serverList");
        if(WidgetFocus.create("serverList",
            new short[] {(short) (TipPopup.popupX + 5), (short) (TipPopup.popupCenterY + 5), (short) (TipPopup.popupWidth -
                15), (short) (TipPopup.popupBottom - 15 - DialogScreen.margin)}) == 0 && serverIndexMap != null) {
            for (int i = 0; i < serverIndexMap.length; i++) {
                WidgetFocus.addRow("serverList", 35);
            }
        }
    }

    /**
     * Moves focus between the rows (state 0) and the return button (state 1), and acts on
     * activation. It returns 0 only when the return button is used, after clearing the list
     * widgets; picking a row goes to the confirmation in state 5.
     */
    public static int handleServerListInput() {
        int action = TipPopup.computePressState();
        boolean clicked = false;
        if(action == 0) {
            // With the button focused, key 1 pressed or released sends focus back to the rows.
            if(serverListState == 1 && WidgetText.getSelectedIndex("serverList") == 0) {
                if(InputApi.isKeyPressed(1)) {
                    serverListState = 0;
                    InputApi.clearKeys();
                    return -1;
                }
                if(InputApi.isKeyReleased(1)) {
                    serverListState = 0;
                    InputApi.clearKeys();
                    return -1;
                }

            }
            // The key mask 0x40000 jumps focus to the return button.
            if(InputApi.isKeyPressed(0x40000)) {
                serverListState = 1;
                WidgetText.setSelectedIndex("serverList", 0);
                TipPopup.markTime();
                InputApi.clearKeys();
                return -1;
            }
            // Button events are polled in mode 3 while the button has focus and in mode 2
            // otherwise. An ending of 2 is an activation, and an ending of 1 moves focus to the
            // button.
            String btn = WidgetText.pollEvent("serverList", serverListState == 1 ? 3 : 2);
            if(btn.endsWith("2")) {
                clicked = true;
                InputApi.clearKeys();
            } else {
                if(btn.endsWith("1")) {
                    serverListState = 1;
                    return -1;
                }
            }
            // Row input results: a value equal to the row count means moving past the last row,
            // which focuses the button; -100 or less returns focus to the rows; 10000 or more
            // activates the selected row. An empty list gives focus to the button.
            int focusIdx = WidgetFocus.handleInput("serverList", serverListState == 0 ? 3 : 2);
            if(WidgetFocus.getRowCount("serverList") <= 0 && serverListState == 0) {
                serverListState = 1;
            } else if(focusIdx == WidgetFocus.getRowCount("serverList") && serverListState == 0) {
                serverListState = 1;
                InputApi.clearKeys();
            } else if(focusIdx <= -100) {
                serverListState = 0;
            } else if(focusIdx >= 10000) {
                serverListState = 0;
                clicked = true;
            }
        }
        if(action == 2 || clicked) {
            if(serverListState == 0) {
                // The selected row goes through serverIndexMap to its column in row 2 of the
                // server tables, giving the key and name stored for the commit.
                int idx = WidgetFocus.getSelectedIndex("serverList");
                targetServerKey = LoginScreen.serverKeys[2][serverIndexMap[idx]];
                targetServerName = LoginScreen.serverNames[2][serverIndexMap[idx]];
                shiftState = STATE_SHIFT_PREPARE;
                TipPopup.showTipType(LocalText.get(1726,
                    "re_提示确定转入新服",
                    new String[][] {
                        {"服务器名", LoginScreen.serverNames[2][serverIndexMap[idx]]}
                    }), 0);
                ClipGraphics.fillAlphaRect(1714690, 80, TipPopup.popupX, TipPopup.popupY,
                    TipPopup.popupWidth, TipPopup.popupHeight);
            } else if(serverListState == 1) {
                // Leaving through the return button clears the list widgets, so openServerList
                // must rebuild them next time.
                WidgetSize.clear("serverList");
                WidgetFocus.reset("serverList");
                return 0;
            }
        }
        return -1;
    }

    /**
     * Draws the return button, highlighted when it has focus, and then either an empty-list notice
     * or the rows under a clip set to the focus area.
     */
    public static void drawServerList() {
        DialogScreen.drawTitleBar((short) 336);
        WidgetText.draw("serverList", serverListState == 1, true);
        short x = WidgetFocus.getBounds("serverList")[0];
        short y = WidgetFocus.getBounds("serverList")[1];
        short w = WidgetFocus.getBounds("serverList")[2];
        short h = WidgetFocus.getBounds("serverList")[3];
        if(WidgetFocus.getRowCount("serverList") <= 0) {
            TipPopup.drawBox(5, x, y, w, h);
            TipPopup.drawOutlineText(LocalText.get(5, "di_列表为空",
                null), x + 5, y + 10, 8321219, 0,
                0);
            return;
        }
        WidgetFocus.drawScrollBar("serverList", x + w, y, h);
        // Row height is the sixth bounds entry divided by the row count, minus 3 for spacing; for
        // example 140 over 4 rows gives 32.
        int itemH = WidgetFocus.getBounds("serverList")[5] / WidgetFocus.getRowCount("serverList") - 3;
        short scrollY = WidgetFocus.getBounds("serverList")[4];
        // The previous clip is saved so that it can be restored after the rows are drawn.
        int[] savedClip = ClipGraphics.getClip();
        ClipGraphics.setClip(x, y - 3, w, h);
        for (int i = 0; i < WidgetFocus.getRowCount("serverList"); i++) {
            int itemY = WidgetFocus.getRowY("serverList", i);
            // only rows inside the visible area are drawn
            if(itemY + itemH - scrollY > 0 && itemY - scrollY <= h) {
                boolean selected = WidgetFocus.getSelectedIndex("serverList") == i && serverListState == 0;
                TipPopup.drawBox(5, x, y + itemY - scrollY, w, itemH);
                // Each row shows its index and server name on the left and its state text, looked
                // up by the server's state value, aligned to the right edge.
                String label = i + "." + LoginScreen.serverNames[2][serverIndexMap[i]];
                // Centres one text line in the row height.
                int pinY = (itemH - DialogScreen.lineHeight) / 2;
                int drawY = y - scrollY + itemY;
                TipPopup.drawOutlineText(label, x + 5, drawY + pinY, 8321219, 0, 0);
                TipPopup.drawOutlineText(LoginScreen.serverStateTexts[LoginScreen.serverStates[2][serverIndexMap[i]]], x + w -
                    5 - ClipGraphics.stringWidth(LoginScreen.serverStateTexts[LoginScreen.serverStates[2][serverIndexMap[i]]]), drawY + pinY, 8321219,
                    0, 0);
                if(selected) {
                    // The focused row gets an outline 2 px wider on each side and 3 px taller
                    // above and below.
                    TipPopup.drawBox(3, x - 2, y + itemY - 3 - scrollY, w + 4, itemH + 6);
                }
            }
        }
        ClipGraphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        TipPopup.drawIconBox(x, y + h, 10, w, -1, false);
    }

    public static void requestShiftQualification() {
        // The qualification request and the transfer request (id 6438) are queued with empty
        // payloads.
        PacketBuffer.addPacketData((short) 6434, new byte[0]);
    }

    public static int getPanelX() {
        return panelX;
    }

    public static void requestShiftTransfer() {
        // The flag is set before queuing so that the next prepareShiftTransfer knows this notice
        // follows the player's own request.
        shiftConfirmed = true;
        PacketBuffer.addPacketData((short) 6438, new byte[0]);
    }

    /**
     * Sends the transfer cancel, echoing the long read last in prepareShiftTransfer, under id
     * 6440.
     */
    public static void sendCancelShift() {
        PacketCodec.begin("cancelShiftServer");
        PacketCodec.writeLong("cancelShiftServer", savedShiftTime);
        byte[] data = PacketCodec.toBytes("cancelShiftServer");
        PacketCodec.release("cancelShiftServer");
        PacketBuffer.addPacketData((short) 6440, data);
    }
}
