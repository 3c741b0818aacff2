/*
 * Runs a city screen's heads-up display: a header with portrait and honor bar, a resource row,
 * three menu buttons, a fief strip or a coordinate panel, a guide line, quest and alert columns, a
 * toolbar and a two-page activity panel. Each frame, handleMainTouch passes the touch down a fixed
 * chain of panel handlers. The first handler that returns 0 or more consumes the touch; -1 passes
 * it on. draw renders the same panels in a fixed order. While enterState is 1, a sub-scene chosen
 * by sceneState (10 to 13) takes every touch and is drawn on top. The handlers and draw methods
 * share static state: handlers set pressed flags and page positions that the draw methods read,
 * and a few values computed in draw methods are read by the next handler call.
 */
package valneRen.gameHD;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;

import valneRen.GameFlow;
import valneRen.data.Role;
import valneRen.data.BuildingData;
import valneRen.data.CountryData;
import valneRen.data.LocalText;
import valneRen.data.RoleFlags;
import valneRen.data.RoleProperties;
import valneRen.game.ClientState;
import valneRen.game.DialogScreen;
import valneRen.game.Expedition;
import valneRen.game.GameSpeed;
import valneRen.game.GuideDialog;
import valneRen.game.HudLayout;
import valneRen.game.ItemOperator;
import valneRen.game.MapView;
import valneRen.game.RecruitPanel;
import valneRen.game.ResourcePanel;
import valneRen.game.RoleBuffs;
import valneRen.game.RoleItems;
import valneRen.game.SceneIndex;
import valneRen.game.ServerConfig;
import valneRen.game.ServerShiftMenu;
import valneRen.game.SkirmishPanel;
import valneRen.game.StatsReporter;
import valneRen.game.StatusFlow;
import valneRen.game.TaskPanel;
import valneRen.game.TroopPanel;

/**
 * Every member is static, so this single set of fields holds the HUD's state for the whole
 * program, and any caller changes the same copy.
 */
public class CityPage {
    private static final int ONE = 1;
    private static boolean firstBtnDown;
    private static boolean secondBtnDown;
    private static boolean thirdBtnDown;
    private static boolean thirdBtnDownAlt;
    /**
     * Cleared to 0 at the start of each handleMainTouch; handlers and drawActivityPanel set it to
     * 2 when the touch lies inside a panel area but on no button, so other code can tell the touch
     * landed on the HUD.
     */
    public static int pendingAction;
    private static final String FIEF_GESTURE = "fiefChangeGes";
    public static final int sceneTen = 10;
    /**
     * Alert column as x, y, width, height; created on the first handleAlerts call, and drawAlerts
     * draws nothing until then.
     */
    private static short[] progressRect;
    /**
     * Milliseconds a pending report stays in the alert detail strip; handleAlerts uses the same
     * value written inline.
     */
    private static final int PENDING_TIMEOUT_SHORT = 10000;
    /**
     * Milliseconds a pending message stays in the alert detail strip before handleAlerts marks it
     * read.
     */
    private static final int PENDING_TIMEOUT_LONG = 20000;
    /**
     * Time at which the current pending report or message was picked, compared against the timeout
     * in handleAlerts.
     */
    private static long pendingStartTime;
    /**
     * Highest report count seen since the report category last fell to zero; handleAlerts raises
     * it and sets lastKind to 3 on each increase.
     */
    private static int lastCount;
    private static int lastKind;
    private static final String ACTIVITY_GESTURE = "activityGes";
    public static final int sceneEleven = 11;
    public static final int sceneTwelve = 12;
    public static final int sceneThirteen = 13;
    /**
     * Animation id passed to SpriteApi.createAnimation in handleInitialTouch.
     */
    static final short WAR_BUTTON_DRAWABLE_ID = 7017;
    static final byte allianceMonster = 0;
    static final byte allianceFiefEndGame = 1;
    static final byte allianceRecruit = 2;
    static final byte allianceEmissary = 3;
    static final byte allianceGuildRaw = 4;
    static final byte allianceMap = 5;
    static final byte alliance125 = 6;
    static final byte alliance126 = 7;
    /**
     * Read once at class load; the layout fields below are computed from these values at that
     * time, so refreshScreenSize changes only these two and the clip rectangles, not the
     * positions.
     */
    private static int screenWidth = RoleInfo.getScreenWidth();
    private static int screenHeight = RoleInfo.getScreenHeight();
    /**
     * 1 while a sub-scene picked by sceneState owns input and the top overlay; 0 means the HUD
     * panels handle touches.
     */
    public static int enterState = 0;
    /**
     * Sub-scene selector used only while enterState is 1: 10 status flow, 11 troop panel, 12
     * server list, 13 notice popup.
     */
    private static int sceneState = 0;
    /**
     * Derived from the mode passed to handleMainTouch (1 gives 2, 0 gives 3) and passed to
     * TroopPanel.setArea when the troop panel opens.
     */
    private static int touchArea = 2;
    /**
     * Last mode given to handleMainTouch; a different mode closes any open sub-scene.
     */
    private static int lastMenuId = -1;
    /**
     * Portrait area as x, y, width, height; the quest badge sits directly below it at y + height.
     */
    private static short[] headerRect = { 0, 0, 65, 70 };
    public static String headSpriteName = "head_spirite";
    /**
     * 1 selects the fief strip, any other value the coordinate panel; handleMenuTouch overwrites
     * it with the caller's mode on every call.
     */
    private static int layoutMode = 1;
    /**
     * Left edge of the first of three menu buttons; the others follow buttonSpacing pixels to the
     * right, so the row ends 225 px short of the screen edge.
     */
    private static int menuX = screenWidth - 225;
    private static int menuY = 0;
    private static int menuInnerX = menuX + 6;
    private static int menuInnerY = menuY + 25;
    private static int buttonSpacing = 65;
    private static int pressOffset = 5;
    /**
     * x of the rightmost fief cell; cell i of a page is drawn fiefItemSpacing * i to the left of
     * it.
     */
    private static int fiefListX = screenWidth - 65;
    private static int fiefListY = 65;
    private static int fiefItemSpacing = 48;
    private static boolean fiefPanelCollapsed = false;
    private static boolean fiefPanelPressed = false;
    /**
     * 1-based page of the fief strip; each page holds five fiefs.
     */
    private static int fiefPage = 1;
    private static int fiefCount = 0;
    /**
     * Absolute index of the selected fief in BuildingData's list; fiefSelected % 5 is its cell and
     * fiefSelected / 5 its zero-based page.
     */
    private static int fiefSelected = 0;
    private static int tabCenterX = screenWidth - 100;
    private static int tabY = 87;
    private static int fiefPageCount = 1;
    /**
     * Number of cells on the current page, computed in drawFiefPanel and used by the next
     * handleFiefPanel call to hit-test cells.
     */
    private static int fiefVisibleCount = 1;
    private static int touchButtonSize = 34;
    private static int fiefCellSize = 40;
    /**
     * Result of registering the fief swipe area; registration is attempted again on every call
     * until it returns 1.
     */
    private static int fiefGestureResult = -1;
    private static int[] fiefGestureData = { 0 };
    /**
     * Horizontal drag of the fief strip in pixels, kept within ±220 while a swipe is tracked and
     * added to every cell's x when drawing.
     */
    private static int dragOffset = 0;
    private static int toggleX = screenWidth - 17;
    private static int toggleY = fiefListY - 8;
    private static int bottomButtonX = screenWidth - 92;
    private static int bottomButtonY = 75;
    private static boolean bottomPanelCollapsed = false;
    private static boolean bottomPanelPressed = false;
    private static int bottomToggleX = screenWidth - 17;
    private static int bottomToggleY = bottomButtonY - 17;
    /**
     * Tile position of the current fief, written by drawBottomPanel and used when the scroll
     * button is released in handleBottomPanel.
     */
    private static int targetTileX = 0;
    private static int targetTileY = 0;
    public static int sideButtonX = screenWidth - 115;
    public static int sideButtonY = 140;
    private static boolean sidePanelCollapsedFlag = false;
    private static boolean sidePanelPressed = false;
    private static int sideToggleX = screenWidth - 17;
    private static int sideToggleY = sideButtonY - 17;
    private static int questX = screenWidth - 60;
    /**
     * Top of the three-button column at the right edge, placed 248 px above the bottom so it
     * clears the toolbar.
     */
    private static int questY = screenHeight - 88 - 160;
    private static int questSpacing = 53;
    /**
     * Set true whenever RoleProperties reports unread items and false when the first quest button
     * is released.
     */
    private static boolean alertVisible = true;
    private static boolean hasQuestAlerts = false;
    private static boolean quest0Pressed = false;
    private static boolean quest1Pressed = false;
    private static boolean quest2Pressed = false;
    private static int questButtonSize = 50;
    /**
     * Time of the last blink step of the quest badge; 0 means the cycle has not started.
     */
    private static long blinkStart = 0L;
    private static int blinkCount = 0;
    private static int toolbarX = screenWidth - 75;
    private static int toolbarY = screenHeight - 75 - 15;
    /**
     * While true the eight tool buttons and the quest column are hidden and drawn as closed; false
     * shows them.
     */
    private static boolean toolbarOpen = false;
    private static int toolSpacing = 60;
    private static int toolOffsetY = 20;
    /**
     * Set when the server-shift menu opens from the toolbar; while true, handleToolbar ignores
     * touches. It is cleared when StatusFlow returns 0 or 1, or by resetState.
     */
    public static boolean inputLocked = false;
    private static boolean tool8Pressed = false;
    private static boolean tool7Pressed = false;
    private static boolean tool6Pressed = false;
    private static boolean tool5Pressed = false;
    private static boolean tool4Pressed = false;
    private static boolean tool3Pressed = false;
    private static boolean tool2Pressed = false;
    private static boolean tool1Pressed = false;
    private static int toolWidth = 45;
    private static int toolHeight = 50;
    private static int activityX = 125;
    private static int activityY = 45;
    private static int activityRowSpacing = 50;
    private static int extraCounterA = 0;
    /**
     * Page of the activity panel, 0 or 1, changed by horizontal swipes in handleActivityPanel.
     */
    private static int activityMode = 0;
    private static boolean activityCollapsed = false;
    private static boolean activityToggleDown = false;
    private static boolean activityHidden = false;
    private static boolean activityPanelDown = false;
    private static boolean activityRow0Down = false;
    private static boolean activityRow1Down = false;
    private static boolean activityRow2Down = false;
    private static boolean activityRow3Down = false;
    private static boolean activityRow4Down = false;
    private static boolean activityRow5Down = false;
    private static boolean activityFlagN = false;
    private static boolean activityFlagO = false;
    /**
     * Set after the first activity button is used on page 1; while false, overlay 1757 is drawn on
     * that button. Stored as record 2 (0 when true).
     */
    private static boolean tipShownA = false;
    /**
     * Set after the second button is used on page 0; while false, overlay 1759 is drawn on it.
     * Stored as record 3 (0 when true).
     */
    private static boolean tipShownB = false;
    /**
     * Draws sprite 191 beside the page dots while true; handleActivityPanel clears it once page 1
     * is shown and stores record 1.
     */
    private static boolean tipVisible = true;
    private static boolean activityLogEnabled = true;
    private static int activityBtnWidth = 45;
    private static int activityBtnHeight = 45;
    private static int activityGestureResult = -1;
    /**
     * Gesture points as returned by GameTipPanel.getGesturePoint; element 0 is the x used for
     * swipe distances.
     */
    static int[] touchPos = { 0 };
    /**
     * Start point of the current swipe, shared by the fief strip and the activity panel, so the
     * two gestures overwrite each other's start.
     */
    static int[] touchStartPos = { 0 };
    static int[] touchEndPos = { 0 };
    private static int[] activityDragData = { 0 };
    private static int activityDragOffset = 0;
    /**
     * False until the tip flags have been loaded from the record store for this key; set back to
     * false when the flags are reset.
     */
    private static boolean dataInitialized = false;
    /**
     * Built on the first handleActivityPanel call; row 0 lists the page-0 icon indexes drawn to
     * the left while page 1 is dragged right.
     */
    static short[][] iconGrid = (short[][]) null;
    private static byte activityColumns = 3;
    /**
     * Sprite ids of the activity buttons, indexed by iconGrid entries.
     */
    static short[] iconIds = { 427, 439, 426, 425, 440, 438, 442, 441 };
    static short[] iconOverlayIds = { -1, 1759, -1, 1757, -1, -1, -1, -1 };
    static boolean[] iconFlags = { false, false, false, false, false, false, false, false };
    /**
     * Per-category counts rebuilt by each handleAlerts call: 0 reports, 1 messages counted as own,
     * 2 kind-1 messages about fiefs not in BuildingData, 3 read reports, zero-time messages and
     * notices in state 1.
     */
    private static short[] alertCounts = new short[4];
    private static short[] alertIcons = { 446, 447, 447, 448 };
    private static short[] alertAltIcons = { 8758, 8743, 8757, 8743 };
    private static int pendingKind = -1;
    private static long pendingId = -1L;
    private static long blinkTimer = 0L;
    private static boolean blinkOn = false;
    private static int bonusMode = 0;
    private static int coinIconId = 250;
    /**
     * Sprite 250 is a horizontal strip of 14 equal cells; cell n is shown by shifting the strip n
     * * iconWidth to the left.
     */
    private static int iconWidth = SpriteApi.getWidth(coinIconId, 0) / 14;
    private static int foodIconId = 252;
    /**
     * Width of one cell of the strip in sprite 252, which is split into 10 cells.
     */
    private static int foodIconWidth = SpriteApi.getWidth(foodIconId, 0) / 10;

    /**
     * Re-reads the screen size used for clip rectangles; the panel positions computed at class
     * load are left as they are.
     */
    private static void refreshScreenSize() {
        screenWidth = RoleInfo.getScreenWidth();
        screenHeight = RoleInfo.getScreenHeight();
    }

    /**
     * Returns x, y, width, height of menu button pIndex (0 to 2); every index gets the size of
     * sprite 149.
     */
    public static int[] getMenuButtonBounds(int pIndex) {
        return new int[] { menuX + buttonSpacing * pIndex, menuY, SpriteApi.getWidth(149, 0), SpriteApi.getHeight(149, 0) };
    }

    /**
     * Returns x, y, width, height of tool button pIndex, counted 1 to 8 from the right, each
     * toolSpacing px further left.
     */
    public static int[] getToolButtonBounds(int pIndex) {
        return new int[] { toolbarX - toolSpacing * pIndex, toolbarY + toolOffsetY, SpriteApi.getWidth(420, 0), SpriteApi.getHeight(420, 0) };
    }

    /**
     * The panel is stored as a collapsed flag, so showing it clears the flag.
     */
    public static void setSidePanelShown(boolean pShown) {
        sidePanelCollapsedFlag = !pShown;
    }

    /**
     * Called once per input frame with the layout mode. Returns 1 or more when the touch was used,
     * -1 when nothing on this page took it. While a sub-scene is open, it is driven here and 1 is
     * always returned.
     */
    public static int handleMainTouch(int pMode) {
        // Switching modes drops any open sub-scene, so a sub-scene from one mode never appears in
        // the other.
        if (lastMenuId != pMode) {
            lastMenuId = pMode;
            enterState = 0;
            sceneState = 0;
        }
        pendingAction = 0;
        int result = -1;
        if (pMode == 1) {
            touchArea = 2;
        } else if (pMode == 0) {
            touchArea = 3;
        }
        // The chain order sets priority: header, menu row, fief strip or coordinate panel, guide
        // line, quests, alerts, toolbar, activity panel. handleMenuTouch sets layoutMode before
        // the layout test, so the strip and the panel follow this call's mode.
        if (enterState != 1) {
            if ((result = handleInitialTouch()) < 0) {
                if ((result = handleNoneA()) < 0) {
                    if ((result = handleMenuTouch(pMode)) < 0) {
                        // The fief strip or coordinate panel returns as soon as it takes the
                        // touch; when it returns -1, the remaining handlers are tried in turn.
                        if (layoutMode == 1) {
                            if ((result = handleFiefPanel()) >= 0) {
                                return result;
                            }
                        } else if ((result = handleBottomPanel()) >= 0) {
                            return result;
                        }

                        if ((result = handleSidePanel()) < 0)
                            if ((result = handleQuests()) < 0)
                                if ((result = handleAlerts()) < 0)
                                    if ((result = handleToolbar()) < 0)
                                        result = handleActivityPanel();
                    }
                }
            }
        } else if (sceneState == 11) {
            // The troop panel closes on result 3, which also brings back the activity panel if it
            // was hidden.
            int ret = TroopPanel.update();
            if (ret == 3) {
                enterState = 0;
                activityHidden = false;
            }
            result = 1;
        } else if (sceneState == 10) {
            // StatusFlow result 0 closes it; result 1 also clears ClientState. Both results
            // release the toolbar lock.
            int ret = StatusFlow.update();
            if (ret == 0) {
                enterState = 0;
                inputLocked = false;
            } else if (ret == 1) {
                enterState = 0;
                ClientState.clear();
                inputLocked = false;
            }
            result = 1;
        } else if (sceneState == 12) {
            // Result 0 opens the notice for the selected server in a popup (scene 13); result 4
            // closes the server list.
            int ret = ServerConfig.update();
            if (ret == 0) {
                // Maps the selected server id back to its position in serverIds, which is also the
                // index into serverNotices.
                int index = StatusFlow.indexOf(ServerConfig.serverIds, ServerConfig.serverIds[ServerConfig.selectedIndex]);
                // When that server's notice is not cached yet, it is requested and a fixed text is
                // shown in its place; otherwise the cached notice is shown.
                if (ServerConfig.serverNotices[index] == null) {
                    ServerConfig.requestNotice(ServerConfig.serverIds[ServerConfig.selectedIndex]);
                    sceneState = 13;
                    DialogScreen.showPopup("\u6570\u636E\u8BF7\u6C42\u4E2D...", (short) 8289, null, 0);
                } else {
                    DialogScreen.showPopup(ServerConfig.serverNotices[index], (short) 8289, null, 0);
                    sceneState = 13;
                }
            } else if (ret == 4) {
                enterState = 0;
            }
            result = 1;
        } else if (sceneState == 13) {
            // When the popup returns 0, control goes back to the server list, which is shown
            // again.
            int ret = DialogScreen.updatePopup();
            if (ret == 0) {
                sceneState = 12;
                ServerConfig.show();
            }
            result = 1;
        }
        return result;
    }

    /**
     * Opens a fief chosen from the strip. enterMode -1 lets the method decide: 1 when
     * StatsReporter page 0 is active or ClientState value 9 is non-zero, otherwise 0. Mode 1
     * remembers the current game state and switches to state 12 with ItemOperator on the fief.
     * Mode 0 opens StatsReporter page 0 for it. Returns the mode it used.
     */
    public static int enterPage(int enterMode, long fiefId) {
        if (enterMode == -1) {
            if ((StatsReporter.isActive(0)) || (ClientState.getValue(9) != 0)) {
                enterMode = 1;
            } else {
                enterMode = 0;
            }
        }

        if (enterMode == 1) {
            GameFlow.setPreviousState(GameFlow.getState());
            ItemOperator.reset();
            ItemOperator.setFiefId(fiefId);
            GameFlow.setState(12);
            ItemOperator.setMode(1);
        } else {
            StatsReporter.setFiefId(fiefId);
            StatsReporter.open(0);
        }
        return enterMode;
    }

    /**
     * Panels are drawn back to front in this order, so the toolbar and activity panel cover
     * earlier ones and an open sub-scene covers them all.
     */
    public static void draw() {
        drawHeader();
        drawResources();
        drawTabs();
        if (layoutMode == 1) {
            drawFiefPanel();
        } else {
            drawBottomPanel();
        }
        drawSidePanel();
        drawQuests();
        drawAlerts();
        drawToolbar();
        drawActivityPanel();

        if (enterState == 1) {
            if (sceneState == 11) {
                TroopPanel.draw();
            } else if (sceneState == 10) {
                StatusFlow.draw();
            } else if (sceneState == 12) {
                ServerConfig.draw(14, 14);
            } else if (sceneState == 13) {
                DialogScreen.drawIlluText();
            }
        }
    }

    /**
     * A stored -1 is reset to 0 and the argument is dropped on that call. For example, with
     * bonusMode -1, setBonusMode(2) leaves 0. The toolbar's fourth button reads the value once and
     * clears it.
     */
    public static void setBonusMode(int mode) {
        if (bonusMode == -1) {
            bonusMode = 0;
        } else {
            bonusMode = mode;
        }
    }

    private static void clearState() {
    }

    /**
     * Handles the portrait area. A release there opens state 75 with RoleManager starting at index
     * 0. Returns 1 while the area is pressed or the touch is inside it, otherwise -1.
     */
    private static int handleInitialTouch() {
        int result = 1;

        // A result of 0 from createAnimation triggers a re-read of the screen size.
        if (SpriteApi.createAnimation(headSpriteName, WAR_BUTTON_DRAWABLE_ID, 0, 0) == 0) {
            refreshScreenSize();
        }

        if (GameTipPanel.isReleased(headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
            RoleManager.setInitIdx(0);
            RoleManager.init();
            GameFlow.setState(75);
            InputApi.clearInput();
        }
        if (!GameTipPanel.isPressed(headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
            if (GameTipPanel.isInside(headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
                pendingAction = 2;
            } else {
                result = -1;
            }
        }
        return result;
    }

    private static void drawHeader() {
        // Draws the portrait frame, the player's name, the honor bar with its percentage, and the
        // level badge, all placed relative to headerRect.
        int regionX = headerRect[0];
        int regionY = headerRect[1];
        SpriteApi.drawImage(9024, regionX, regionY, 0);
        // Parallel arrays: if the role's head index appears in headTypes, the frame at the same
        // position in headIds is drawn; 7842 is used when no entry matches.
        short[] headIds = { 9054, 9053, 9052, 9051, 9055, 9058, 9057, 9056 };

        short[] headTypes = { 128, 129, 130, 131, 132, 717, 718, 719 };
        short headFrameId = 7842;
        for (int i = 0; i < headTypes.length; i++) {
            if (Role.getHeadIdx() == headTypes[i]) {
                headFrameId = headIds[i];
                break;
            }
        }
        SpriteApi.drawImage(headFrameId, regionX, regionY, 0);

        SpriteApi.drawImage(9025, regionX, regionY - 1, 0);
        ClipGraphics.setFont(0, DialogScreen.nameFont);

        String playerName = CountryData.getDisplayName();
        int nameX = regionX + 5;
        ClipGraphics.setColor(65535);
        int nameW = ClipGraphics.stringWidth(playerName);
        // Centres the name vertically in a 22 px band; names narrower than 18 px move 1 px right,
        // wider ones 2 px left.
        int nameY = (22 - ClipGraphics.getFontHeight()) / 2;
        if (nameW < 18) {
            nameX++;
            ClipGraphics.drawString(playerName, nameX, nameY, 0);
        } else {
            nameX -= 2;
            ClipGraphics.drawString(playerName, nameX, nameY, 0);
        }
        ClipGraphics.setFont(0, 12);

        regionX += 69;
        regionY += 24;

        int clipW = SpriteApi.getWidth(9026, 0);
        int clipH = SpriteApi.getHeight(9026, 0);
        long curLvPoint = Role.getCurLvHonorPoint();
        long honorPoint = Role.getHonorPoint();
        // Progress inside the current level. Points below the level base count as 0. When the
        // next-level threshold equals the base, the threshold itself is the divisor, so the
        // division is never by the zero difference. Example: base 1000, honor 1600, next 3000
        // gives gained 600, needed 2000, percent 30, and a bar 30 % of the sprite width.
        long gained = honorPoint - curLvPoint < 0L ? 0L : honorPoint - curLvPoint;
        long needed = Role.getNextLvlHonorPoint() - curLvPoint == 0L ? Role.getNextLvlHonorPoint() : Role.getNextLvlHonorPoint() - curLvPoint;
        int percent = (int) (100L * gained / needed);

        int clipHonorW = (int) (gained * clipW / needed);
        // The bar sprite is clipped to clipHonorW so only the earned share shows; the full-screen
        // clip is restored right after.
        ClipGraphics.setClip(regionX, regionY, clipHonorW, clipH);
        SpriteApi.drawImage(9026, regionX, regionY, 0);
        ClipGraphics.setClip(0, 0, screenWidth, screenHeight);
        ClipGraphics.setFont(0, 8);
        ClipGraphics.setColor(16777215);

        ClipGraphics.setFont(0, 12);
        // The returned width of the percentage places digit cell 12 directly after the number.
        int remainder = drawNumberWithUnits(percent, regionX + 40, regionY);

        drawDigit(remainder + (regionX + 40), regionY, 12);

        // Level badge position; the level text is centred inside sprite 9023 using the font's
        // width and height.
        regionX = headerRect[0] - 2 + 60;
        regionY = headerRect[1] + 16 + 2;
        SpriteApi.drawImage(9023, regionX, regionY, 0);
        String levelText = "" + Role.getLevel();
        clipW = SpriteApi.getWidth(9023, 0);
        clipH = SpriteApi.getHeight(9023, 0);

        ClipGraphics.setColor(16776960);

        int fontW = ClipGraphics.stringWidth(levelText);
        int fontH = ClipGraphics.getFontHeight();
        ClipGraphics.drawString(levelText, regionX + (clipW - fontW) / 2, regionY + (clipH - fontH) / 2, 0);

        // Returns to the font that was active before the header switched fonts.
        ClipGraphics.restoreFont();
    }

    private static int handleNoneA() {
        return -1;
    }

    /**
     * Draws the coin, food and population row at y 3 from x 70 onward, using the digit strip.
     */
    private static void drawResources() {
        ClipGraphics.setColor(16777215);
        SpriteApi.drawImage(1752, 70, 3, 0);

        long coinVal = Role.getCoin();
        // Clamped to 99,990,000 so the value divided by 10,000 stays at most 9999, four digits
        // plus the unit cell.
        drawNumberWithUnits(coinVal > 99990000L ? 99990000L : coinVal, 85, 3);

        SpriteApi.drawImage(1730, 150, 3, 0);

        long foodVal = Role.getFood();
        drawNumberWithUnits(foodVal <= 99990000L ? foodVal : 99990000L, 165, 3);

        SpriteApi.drawImage(1732, 230, 3, 0);

        long population = Role.getPopulation();
        long maxPopulation = Role.getPopulationMax();
        // Population and its maximum are capped at six digits and drawn one digit at a time, each
        // cell iconWidth apart.
        if (population > 999999L) {
            population = 999999L;
        }
        if (maxPopulation > 999999L) {
            maxPopulation = 999999L;
        }
        String str = "" + population;
        int regionX = 245;
        for (int i = 0; i < str.length(); i++) {
            drawDigit(regionX, 3, RoleInfo.parseNumber(str.substring(i, i + 1)));
            regionX += iconWidth;
        }

        // digit sprite 11 is the separator between current and maximum population
        drawDigit(regionX, 3, 11);

        regionX += iconWidth;
        String maxStr = "" + maxPopulation;
        for (int i = 0; i < maxStr.length(); i++) {
            drawDigit(regionX, 3, RoleInfo.parseNumber(maxStr.substring(i, i + 1)));
            regionX += iconWidth;
        }
    }

    /**
     * Handles the three menu buttons (45×50 each, 65 apart) and stores pAction as the layout mode.
     * Returns 1 when a button is released or pressed, -1 otherwise. The gaps between buttons count
     * only for the pendingAction test.
     */
    private static int handleMenuTouch(int pAction) {
        int result;
        layoutMode = pAction;
        if (GameTipPanel.isReleased(menuX, menuY, 45, 50)) {
            // The first button opens state 15 on the expedition's current fief. In state 9 the
            // map's current fief is used instead. An id of -1 falls back to the first owned fief,
            // which is also given to ItemOperator.
            long destMap = Expedition.getCurrentFiefId();
            if (GameFlow.getState() == 9) {
                destMap = MapView.getCurrentFiefId();
            }
            if (destMap == -1L) {
                destMap = BuildingData.getFiefId(0);
                ItemOperator.setFiefId(destMap);
            }
            GameFlow.setPreviousState(GameFlow.getState());
            GameFlow.setState(15);
            Expedition.enter(destMap);
            // Opening the first button clears the expedition war flag and keeps the fief war flag
            // as it is.
            if (ClientState.hasExpeditionWar()) {
                ClientState.setWarFlags(false, ClientState.hasFiefWar());
            }
            result = 1;
        } else if (GameTipPanel.isReleased(menuX + buttonSpacing, menuY, 45, 50)) {
            // The second button switches to state 12 on the map's current fief and clears the fief
            // war flag.
            long fiefId = MapView.getCurrentFiefId();
            GameFlow.setPreviousState(GameFlow.getState());

            ItemOperator.setFiefId(fiefId);
            ItemOperator.reset();
            GameFlow.setState(12);
            if (ClientState.hasFiefWar()) {
                ClientState.setWarFlags(ClientState.hasExpeditionWar(), false);
            }
            result = 1;
        } else {
            if (GameTipPanel.isReleased(menuX + buttonSpacing * 2, menuY, 45, 50)) {
                // In mode 0 the third button enters the fief chosen in SceneIndex, or the first
                // fief when that index is outside the list. A result of 1 from HudLayout.enterFief
                // puts ItemOperator in mode 1.
                if (layoutMode == 0) {
                    int index = SceneIndex.getSelectedIndex();
                    long destId = BuildingData.getFiefId(0);
                    if ((index >= 0) && (index < BuildingData.getFiefIds().length)) {
                        destId = BuildingData.getFiefId(index);
                    }
                    int flag = HudLayout.enterFief(-1, destId);
                    if (flag == 1) {
                        ItemOperator.setMode(1);
                    }
                    return 1;
                }
                // In mode 1 the third button opens StatsReporter page 2.
                if (layoutMode == 1) {
                    StatsReporter.open(2);
                    return 1;
                }
            }

            // Press flags make drawTabs raise the button by pressOffset; the third button uses a
            // separate flag for each mode, matching its two sprites.
            if (GameTipPanel.isPressed(menuX, menuY, 45, 50)) {
                firstBtnDown = true;
                result = 1;
            } else if (GameTipPanel.isPressed(menuX + buttonSpacing, menuY, 45, 50)) {
                secondBtnDown = true;
                result = 1;
            } else {
                if (GameTipPanel.isPressed(menuX + buttonSpacing * 2, menuY, 45, 50)) {
                    if (layoutMode == 0) {
                        thirdBtnDownAlt = true;
                        return 1;
                    }
                    if (layoutMode == 1) {
                        thirdBtnDown = true;
                        return 1;
                    }
                } else {
                    // Any touch that presses none of the three buttons clears every press flag.
                    firstBtnDown = false;
                    secondBtnDown = false;
                    thirdBtnDown = false;
                    thirdBtnDownAlt = false;
                }
                if (GameTipPanel.isInside(menuX, menuY, 45 + buttonSpacing * 2, 50)) {
                    pendingAction = 2;
                }
                result = -1;
            }
        }
        return result;
    }

    /**
     * Draws the three menu buttons, raised by pressOffset while pressed; the third button's sprite
     * depends on layoutMode (150 in mode 0, 152 in mode 1).
     */
    private static void drawTabs() {
        if (firstBtnDown) {
            SpriteApi.drawImage(149, menuX, menuY - pressOffset, 0);
        } else {
            SpriteApi.drawImage(149, menuX, menuY, 0);
        }

        if (secondBtnDown) {
            SpriteApi.drawImage(151, menuX + buttonSpacing, menuY - pressOffset, 0);
        } else {
            SpriteApi.drawImage(151, menuX + buttonSpacing, menuY, 0);
        }

        if (layoutMode == 0) {
            if (thirdBtnDownAlt) {
                SpriteApi.drawImage(150, menuX + buttonSpacing * 2, menuY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(150, menuX + buttonSpacing * 2, menuY, 0);
            }
        } else if (layoutMode == 1) {
            if (thirdBtnDown) {
                SpriteApi.drawImage(152, menuX + buttonSpacing * 2, menuY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(152, menuX + buttonSpacing * 2, menuY, 0);
            }
        }

        int w;
        int h;
        // While a war flag is set, animation 341 is drawn over the matching button, near its
        // centre at an offset of (-2, -4). It is initialised, drawn, advanced and set to frame 0
        // on every frame.
        if (ClientState.hasExpeditionWar()) {
            SpriteApi.initAnimation("warExpetion", 341, 0, 0);
            SpriteApi.setAnimationAction("warExpetion", 0, -1);
            w = SpriteApi.getWidth(149, 0) / 2;
            h = SpriteApi.getHeight(149, 0) / 2;

            SpriteApi.drawAnimation("warExpetion", menuX + w - 2, menuY + h - 4);
            SpriteApi.updateAnimation("warExpetion");
            SpriteApi.setAnimationFrame("warExpetion", 0);
        }
        if (ClientState.hasFiefWar()) {
            SpriteApi.initAnimation("warFief", 341, 0, 0);
            SpriteApi.setAnimationAction("warFief", 0, -1);

            w = SpriteApi.getWidth(149, 0) / 2;
            h = SpriteApi.getHeight(149, 0) / 2;

            SpriteApi.drawAnimation("warFief", menuX + buttonSpacing + w - 2, menuY + h - 4);
            SpriteApi.updateAnimation("warFief");
            SpriteApi.setAnimationFrame("warFief", 0);
        }
    }

    /**
     * Handles the collapsible fief strip: the toggle, swipes between pages of five, and taps on
     * cells. Returns 1 when the toggle or a cell takes the touch, -1 otherwise.
     */
    private static int handleFiefPanel() {
        int result;
        fiefCount = BuildingData.getFiefIds().length;

        // Rounds the page count up: 12 fiefs give 12 / 5 = 2 with remainder 2, so 3 pages. Any
        // count of 5 or fewer, including 0, gives 1 page.
        if (fiefCount > 5) {
            fiefPageCount = fiefCount / 5;
            if (fiefCount % 5 != 0) {
                fiefPageCount += 1;
            }
        } else {
            fiefPageCount = 1;
        }

        long[] fiefIds = BuildingData.getFiefIds();
        long currentId = MapView.getCurrentFiefId();

        // Keeps the highlight on the map's current fief; if that fief is not in the list, the
        // previous selection stays.
        for (int i = 0; i < BuildingData.getFiefIds().length; i++) {
            if (currentId == fiefIds[i]) {
                fiefSelected = i;
            }
        }

        // The toggle's touch box is 34 px wide and 68 px tall, starting 17 px left of and above
        // the toggle sprite.
        if (GameTipPanel.isReleased(toggleX - 17, toggleY - 17, touchButtonSize, touchButtonSize * 2)) {
            if (fiefPanelCollapsed) {
                fiefPanelCollapsed = false;
            } else {
                fiefPanelCollapsed = true;
            }
            result = 1;
        } else if (GameTipPanel.isPressed(toggleX - 17, toggleY - 17, touchButtonSize, touchButtonSize * 2)) {
            fiefPanelPressed = true;
            result = 1;
        } else {
            fiefPanelPressed = false;
            if (!fiefPanelCollapsed) {
                // Swiping is handled only when there is more than one page. From the returned
                // values: 1 stores the start point, 2 compares the end point with it, 0 tracks the
                // live drag, and anything else resets the drag.
                if (fiefPageCount > 1) {
                    if (fiefGestureResult != 1) {
                        fiefGestureResult = GameTipPanel.registerPanel("fiefChangeGes", fiefListX - fiefItemSpacing * 4, fiefListY - 15, fiefItemSpacing * 5, 80);
                    }

                    int gesture = GameTipPanel.updatePanelDrag("fiefChangeGes");
                    if (gesture == 1) {
                        touchStartPos = GameTipPanel.getGesturePoint("fiefChangeGes", 1);
                    } else if (gesture == 2) {
                        touchEndPos = GameTipPanel.getGesturePoint("fiefChangeGes", 1);
                        int dx = touchEndPos[0] - touchStartPos[0];
                        // A release more than 90 px right of the start moves back a page; more
                        // than 90 px left moves forward. The page stays between 1 and
                        // fiefPageCount. Example: start 400, end 280 gives dx -120, so the next
                        // page.
                        if (dx > 90) {
                            if (fiefPage > 1) {
                                fiefPage -= 1;
                            }
                        } else if ((dx < -90) && (fiefPage < fiefPageCount)) {
                            fiefPage += 1;
                        }
                    } else if (gesture == 0) {
                        fiefGestureData = GameTipPanel.getGesturePoint("fiefChangeGes", 1);
                        // The drag follows the finger only within ±220 px; beyond that it keeps
                        // its last value.
                        if ((fiefGestureData[0] - touchStartPos[0] <= 220) && (fiefGestureData[0] - touchStartPos[0] >= -220)) {
                            dragOffset = (fiefGestureData[0] - touchStartPos[0]);
                        }
                    } else {
                        dragOffset = 0;
                    }
                }

                // Cells are tested right to left, and cell i on page p is fief (p - 1) * 5 + i.
                // Example: page 2, cell 3 is fief 8. An index past the list falls back to fief 0,
                // and enterPage picks how it opens.
                for (int i = 0; i < fiefVisibleCount; i++) {
                    if (GameTipPanel.isReleased(fiefListX - fiefItemSpacing * i, fiefListY, fiefCellSize, fiefCellSize)) {
                        int fiefIndex = (fiefPage - 1) * 5 + i;
                        fiefSelected = fiefIndex;
                        long destMapId = BuildingData.getFiefId(0);
                        if (fiefIndex < BuildingData.getFiefIds().length) {
                            destMapId = BuildingData.getFiefId(fiefIndex);
                        }
                        enterPage(-1, destMapId);

                        return 1;
                    }
                }

                // A press anywhere on the five-cell row is consumed, so a swipe starting there
                // does not reach later handlers.
                if (GameTipPanel.isPressed(fiefListX - fiefItemSpacing * 4, fiefListY, fiefItemSpacing * 5, 70)) {
                    return 1;
                }

                if (GameTipPanel.isInside(fiefListX - fiefItemSpacing * 4, fiefListY - 15, fiefItemSpacing * 5, 80)) {
                    pendingAction = 2;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the fief strip. When expanded, it shows the cells of the current page (plus
     * neighbouring pages during a drag), the first-fief badge, and page dots. When collapsed, it
     * shows only the toggle.
     */
    private static void drawFiefPanel() {
        if (!fiefPanelCollapsed) {
            if (!fiefPanelPressed) {
                SpriteApi.drawImage(9019, toggleX, toggleY, 0);
            } else {
                SpriteApi.drawImage(9021, toggleX, toggleY, 0);
            }
            int visibleCount;
            // Cells on this page: page 1 shows min(count, 5); later pages show what remains,
            // capped at 5. Example: 12 fiefs on page 3 leaves 2.
            if (fiefPage > 1) {
                if (fiefCount > 5)
                    visibleCount = fiefCount - (fiefPage - 1) * 5;
                else
                    visibleCount = 0;
                if (visibleCount > 5)
                    visibleCount = 5;
            } else if (fiefCount > 5) {
                visibleCount = 5;
            } else {
                visibleCount = fiefCount;
            }
            fiefVisibleCount = visibleCount;
            // Clips drawing to the width of five cells so dragged cells disappear at the strip's
            // edges.
            ClipGraphics.setClip(fiefListX - fiefItemSpacing * 4, fiefListY, fiefItemSpacing * 4 + fiefCellSize, 70);

            for (int i = 0; i < visibleCount; i++) {
                // Highlight sprite 241 and frame 1728 go on a cell only when the selected fief is
                // at that position and on this page.
                if (fiefSelected % 5 != i) {
                    SpriteApi.drawImage(9017, fiefListX - fiefItemSpacing * i + dragOffset, fiefListY, 0);
                } else if (fiefSelected / 5 == fiefPage - 1) {
                    SpriteApi.drawImage(241, fiefListX - fiefItemSpacing * i + dragOffset, fiefListY, 0);
                } else {
                    SpriteApi.drawImage(9017, fiefListX - fiefItemSpacing * i + dragOffset, fiefListY, 0);
                }
                if ((fiefSelected % 5 == i) && (fiefSelected / 5 == fiefPage - 1)) {
                    SpriteApi.drawImage(1728, fiefListX - fiefItemSpacing * i - 2 + dragOffset, fiefListY - 2, 0);
                }

                // number of fiefs on the next page, shown while dragging left
                int pageNum;
                if (fiefPage < fiefPageCount) {
                    pageNum = fiefCount - fiefPage * 5;
                    if (pageNum > 5) {
                        pageNum = 5;
                    }
                } else {
                    pageNum = 0;
                }

                // During a left drag, the next page's cells are drawn to the right at column 5 -
                // i2 + (5 - pageNum). Example: pageNum 2, i2 1 gives column 9, which reaches
                // fiefListX + 212 at the -220 drag limit.
                if (fiefPageCount > 1) {
                    if (dragOffset < 0) {
                        for (int i2 = 1; i2 <= pageNum; i2++) {
                            if ((fiefSelected >= fiefPage * 5) && (fiefSelected < (fiefPage + 1) * 5)) {
                                if ((fiefSelected + 1) % 5 == i2) {
                                    SpriteApi.drawImage(241, fiefListX + (5 - i2 + (5 - pageNum)) * fiefItemSpacing + dragOffset, fiefListY, 0);
                                    SpriteApi.drawImage(1728, fiefListX + (5 - i2 + (5 - pageNum)) * fiefItemSpacing + dragOffset - 2, fiefListY - 2, 0);
                                } else {
                                    SpriteApi.drawImage(9017, fiefListX + (5 - i2 + (5 - pageNum)) * fiefItemSpacing + dragOffset, fiefListY, 0);
                                }
                            } else {
                                SpriteApi.drawImage(9017, fiefListX + (5 - i2 + (5 - pageNum)) * fiefItemSpacing + dragOffset, fiefListY, 0);
                            }

                            SpriteApi.drawImage(9028, fiefListX + 8 + (5 - i2 + (5 - pageNum)) * fiefItemSpacing + dragOffset, fiefListY + 9, 0);
                        }
                    } else if ((dragOffset > 0) && (fiefPage > 1)) {
                        if ((fiefSelected >= (fiefPage - 2) * 5) && (fiefSelected < (fiefPage - 1) * 5)) {
                            for (int i2 = 1; i2 <= 5; i2++) {
                                if ((fiefSelected + 1) % 5 == i2)
                                    SpriteApi.drawImage(241, fiefListX - (i2 + 5 - 1) * fiefItemSpacing + dragOffset, fiefListY, 0);
                                else
                                    SpriteApi.drawImage(9017, fiefListX - (i2 + 5 - 1) * fiefItemSpacing + dragOffset, fiefListY, 0);
                                // Badge 9029 marks the first fief of the whole list, which sits in
                                // the first cell of page 1 when dragging back from page 2.
                                if ((fiefPage == 2) && (i2 == 1))
                                    SpriteApi.drawImage(9029, fiefListX + 8 - (i2 + 5 - 1) * fiefItemSpacing + dragOffset, fiefListY + 9, 0);
                                else
                                    SpriteApi.drawImage(9028, fiefListX + 8 - (i2 + 5 - 1) * fiefItemSpacing + dragOffset, fiefListY + 9, 0);
                            }
                        } else {
                            for (int i2 = 1; i2 <= 5; i2++) {
                                SpriteApi.drawImage(9017, fiefListX - (visibleCount + i2) * fiefItemSpacing + dragOffset, fiefListY, 0);

                                if ((fiefPage == 2) && (i2 == 1))
                                    SpriteApi.drawImage(9029, fiefListX + 8 - (visibleCount + i2) * fiefItemSpacing + dragOffset, fiefListY + 9, 0);
                                else
                                    SpriteApi.drawImage(9028, fiefListX + 8 - (visibleCount + i2) * fiefItemSpacing + dragOffset, fiefListY + 9, 0);
                            }
                        }
                    }
                }
            }
            // Page dots are centred between the strip and the right edge, 20 px apart, starting
            // 110 px left of the centre.
            tabCenterX = (fiefListX + screenWidth - 40) / 2;

            for (int i = 0; i < visibleCount; i++) {
                // Only cell 0 of page 1, the first fief in the list, gets badge 9029; every other
                // cell gets 9028.
                if (fiefPage == 1) {
                    if (i == 0)
                        SpriteApi.drawImage(9029, fiefListX + 8 - fiefItemSpacing * i + dragOffset, fiefListY + 9, 0);
                    else
                        SpriteApi.drawImage(9028, fiefListX + 8 - fiefItemSpacing * i + dragOffset, fiefListY + 9, 0);
                } else {
                    SpriteApi.drawImage(9028, fiefListX + 8 - fiefItemSpacing * i + dragOffset, fiefListY + 9, 0);
                }
            }

            if (fiefPageCount > 1) {
                for (int i = 1; i <= fiefPageCount; i++) {
                    if (fiefPage == i)
                        SpriteApi.drawImage(9015, tabCenterX - 110 + (i - 1) * 20, tabY + 15, 0);
                    else
                        SpriteApi.drawImage(9016, tabCenterX - 110 + (i - 1) * 20, tabY + 15, 0);
                }
            }
            ClipGraphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (!fiefPanelPressed) {
            SpriteApi.drawImage(9018, toggleX, toggleY, 0);
        } else {
            SpriteApi.drawImage(9020, toggleX, toggleY, 0);
        }
    }

    /**
     * Handles the coordinate panel shown when layoutMode is not 1. Releasing its 80×30 button
     * opens the world map; the 30×30 button to its left scrolls the view to the current fief's
     * tile times 64 px. Returns 1 on a toggle touch or a handled button, -1 otherwise.
     */
    private static int handleBottomPanel() {
        int result = 1;
        if (GameTipPanel.isReleased(bottomToggleX - 17, bottomToggleY - 17, touchButtonSize, touchButtonSize * 2)) {
            if (bottomPanelCollapsed)
                bottomPanelCollapsed = false;
            else
                bottomPanelCollapsed = true;
        } else if (GameTipPanel.isPressed(bottomToggleX - 17, bottomToggleY - 17, touchButtonSize, touchButtonSize * 2)) {
            bottomPanelPressed = true;
        } else {
            bottomPanelPressed = false;
            if (!bottomPanelCollapsed) {
                if (GameTipPanel.isReleased(bottomButtonX, bottomButtonY, 80, 30)) {
                    HudLayout.openWorldMap();
                    return result;
                }
                if (GameTipPanel.isReleased(bottomButtonX - 30, bottomButtonY, 30, 30)) {
                    // targetTileX and targetTileY come from the last drawBottomPanel call, so the
                    // panel must have been drawn before this button works.
                    HudLayout.scrollTo(targetTileX * 64, targetTileY * 64);
                    return result;
                }
                if ((GameTipPanel.isPressed(bottomButtonX, bottomButtonY, 40, 30)) || (GameTipPanel.isPressed(bottomButtonX - 30, bottomButtonY, 30, 30))) {
                    return result;
                }
                if (GameTipPanel.isInside(bottomButtonX - 30, bottomButtonY, screenWidth - bottomButtonX - 30, 30)) {
                    pendingAction = 2;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Draws the coordinate panel with the tile under the current view, and records the current
     * fief's tile for the scroll button.
     */
    private static void drawBottomPanel() {
        if (!bottomPanelCollapsed) {
            SpriteApi.drawImage(451, bottomButtonX - 32, bottomButtonY - 6, 0);
            SpriteApi.drawImage(477, bottomButtonX - 32 + 5, bottomButtonY, 0);
            if (!bottomPanelPressed)
                SpriteApi.drawImage(9019, bottomToggleX, bottomToggleY, 0);
            else
                SpriteApi.drawImage(9021, bottomToggleX, bottomToggleY, 0);
            long currentMapId = MapView.getCurrentFiefId();
            // Starts from the first fief's position and switches to the map's current fief when it
            // is in BuildingData's list.
            long bottomInfo = BuildingData.getFiefPosition(0);
            if (currentMapId >= 0L) {
                int idx = BuildingData.indexOfFief(currentMapId);
                if (idx >= 0) {
                    bottomInfo = BuildingData.getFiefPosition(idx);
                }
            }
            targetTileX = RoleFlags.getTileX(bottomInfo);
            targetTileY = RoleFlags.getTileY(bottomInfo);
            // View position in 64 px tiles plus a fixed (3, 2). Example: viewX 640 gives tile 13.
            int screenTileX = HudLayout.viewX / 64 + 3;
            int screenTileY = HudLayout.viewY / 64 + 2;

            // The returned width of the first number places digit cell 13, and the second number
            // starts 10 px after that.
            int seg1W = drawNumberWithUnits(screenTileX, bottomButtonX, bottomButtonY + 3);
            drawDigit(bottomButtonX + seg1W, bottomButtonY + 4, 13);
            drawNumberWithUnits(screenTileY, seg1W + (bottomButtonX + 10), bottomButtonY + 3);
        } else if (!bottomPanelPressed) {
            SpriteApi.drawImage(9018, bottomToggleX, bottomToggleY, 0);
        } else {
            SpriteApi.drawImage(9020, bottomToggleX, bottomToggleY, 0);
        }
    }

    /**
     * Handles the guide line below the menu: the toggle, and a release on its 93×22 area, which
     * opens state 22 with GuideDialog. Returns 1 when it takes the touch, -1 otherwise.
     */
    private static int handleSidePanel() {
        int result = 1;
        // While the guide has something pending, it is reloaded and set to step 5 on every call.
        if (GuideDialog.isPending()) {
            GuideDialog.reload();
            GuideDialog.setStep((byte) 5);
        }
        if (GameTipPanel.isReleased(sideToggleX - 17, sideToggleY - 17, touchButtonSize, touchButtonSize * 2)) {
            if (sidePanelCollapsedFlag)
                sidePanelCollapsedFlag = false;
            else
                sidePanelCollapsedFlag = true;
        } else if (GameTipPanel.isPressed(sideToggleX - 17, sideToggleY - 17, touchButtonSize, touchButtonSize * 2)) {
            sidePanelPressed = true;
        } else {
            sidePanelPressed = false;
            if (!sidePanelCollapsedFlag) {
                if (GameTipPanel.isReleased(sideButtonX, sideButtonY, 93, 22)) {
                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(22);
                    GuideDialog.init();
                    return result;
                }
                if (GameTipPanel.isPressed(sideButtonX, sideButtonY, 93, 22)) {
                    return result;
                }
                if (GameTipPanel.isInside(sideButtonX - 10, sideButtonY, screenWidth - sideButtonX - 10, 22)) {
                    pendingAction = 2;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Shows the first guide entry, cut to four characters plus "..". The text is yellow with extra
     * icon 1756 when GuideDialog.getCount(0, 1) is positive, and green when only getCount(0, 0)
     * is.
     */
    private static void drawSidePanel() {
        if (!sidePanelCollapsedFlag) {
            if (!sidePanelPressed) {
                SpriteApi.drawImage(9019, sideToggleX, sideToggleY, 0);
            } else {
                SpriteApi.drawImage(9021, sideToggleX, sideToggleY, 0);
            }

            SpriteApi.drawImage(9022, sideButtonX, sideButtonY, 0);
            if (GuideDialog.getCount(0, 1) > 0) {
                if (GuideDialog.entries != null) {
                    SpriteApi.drawImage(1733, sideButtonX - 10, sideButtonY + 5, 0);
                    ClipGraphics.setColor(16776960);
                    String[] tmpStrs = GuideDialog.entries[0];
                    String strTmp;
                    if (tmpStrs[0].length() > 4) {
                        strTmp = tmpStrs[0].substring(0, 4);
                        ClipGraphics.drawString(strTmp + "..", sideButtonX + 15, sideButtonY + 2, 0);
                    } else {
                        strTmp = tmpStrs[0];
                        ClipGraphics.drawString(strTmp, sideButtonX + 15, sideButtonY + 2, 0);
                    }

                    // The underline is as wide as the cut text, without the appended dots.
                    GameTipPanel.drawTextLine(sideButtonX + 15, sideButtonY + 2, ClipGraphics.stringWidth(strTmp));
                    SpriteApi.drawImage(1756, sideButtonX + 95, sideButtonY + 6, 0);
                }
            } else if ((GuideDialog.getCount(0, 0) > 0) && (GuideDialog.entries != null)) {
                SpriteApi.drawImage(1733, sideButtonX - 10, sideButtonY + 5, 0);
                ClipGraphics.setColor(65280);
                String[] tmpStrs = GuideDialog.entries[0];
                String strTmp;
                if (tmpStrs[0].length() > 4) {
                    strTmp = tmpStrs[0].substring(0, 4);
                    ClipGraphics.drawString(strTmp + "..", sideButtonX + 15, sideButtonY + 2, 0);
                } else {
                    strTmp = tmpStrs[0];
                    ClipGraphics.drawString(strTmp, sideButtonX + 15, sideButtonY + 2, 0);
                }

                GameTipPanel.drawTextLine(sideButtonX + 15, sideButtonY + 2, ClipGraphics.stringWidth(strTmp));
            }
        } else if (!sidePanelPressed) {
            SpriteApi.drawImage(9018, sideToggleX, sideToggleY, 0);
        } else {
            SpriteApi.drawImage(9020, sideToggleX, sideToggleY, 0);
        }
    }

    /**
     * Handles the blinking quest badge below the portrait and the three quest buttons. Returns 1
     * only when a button is held. A release ends with -1, so later handlers in the chain still see
     * that frame's touch.
     */
    private static int handleQuests() {
        long topPanelTaskId = 0L;
        int result = 1;
        if (RoleProperties.hasUnread(false)) {
            alertVisible = true;
        }

        // Three task lists read with type codes 34, 51 and 19; the badge is active while any of
        // them has an entry.
        long[] todayTasks = RoleItems.getTaskIds(34, 0);
        long[] yesterdayTasks = RoleItems.getTaskIds(51, 0);
        long[] newTasks = RoleItems.getTaskIds(19, 0);

        if (((todayTasks != null) && (todayTasks.length > 0)) || ((yesterdayTasks != null) && (yesterdayTasks.length > 0)) || ((newTasks != null) && (newTasks.length > 0))) {
            hasQuestAlerts = true;
        } else {
            hasQuestAlerts = false;
        }

        if (hasQuestAlerts) {
            if (GameTipPanel.isReleased(headerRect[0], headerRect[1] + headerRect[3], 60, 60)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(24);
                RoleItems.init();
                long taskId = 0L;
                long yesterdayTaskId = 0L;

                // The taskTimes of the first task in each list decide which tab state 24 opens on:
                // today's largest beats the others for tab 2, yesterday's largest for tab 3,
                // otherwise tab 1. Example: 500, 300, 400 gives tab 2; 300, 500, 400 gives tab 3;
                // 300, 300, 400 gives tab 1.
                if ((todayTasks != null) && (todayTasks.length > 0)) {
                    int todayIndex = RoleItems.indexOfTask(0, todayTasks[0]);
                    if (todayIndex >= 0) {
                        taskId = RoleItems.taskTimes[0][todayIndex];
                    }
                }

                if ((yesterdayTasks != null) && (yesterdayTasks.length > 0)) {
                    int yesterdayIndex = RoleItems.indexOfTask(0, yesterdayTasks[0]);
                    if (yesterdayIndex >= 0) {
                        yesterdayTaskId = RoleItems.taskTimes[0][yesterdayIndex];
                    }
                }

                if ((newTasks != null) && (newTasks.length > 0)) {
                    int newIndex = RoleItems.indexOfTask(0, newTasks[0]);
                    if (newIndex >= 0) {
                        topPanelTaskId = RoleItems.taskTimes[0][newIndex];
                    }
                }

                if (taskId > yesterdayTaskId) {
                    if (taskId > topPanelTaskId) {
                        RoleItems.setTab(2);
                    } else {
                        RoleItems.setTab(1);
                    }
                } else if (yesterdayTaskId > topPanelTaskId) {
                    RoleItems.setTab(3);
                } else {
                    RoleItems.setTab(1);
                }

                RoleItems.setPage(0);

                return result;
            }
            // The held check uses a 25×25 box offset 5 px down, smaller than the 60×60 release
            // box.
            if (GameTipPanel.isPressed(headerRect[0], headerRect[1] + headerRect[3] + 5, 25, 25)) {
                return result;
            }
        }

        // The quest column is active only while the tool buttons are visible. Releases open state
        // 32 with ResourcePanel, state 24 on tab 0, or state 77 with MallPage.
        if (!toolbarOpen) {
            if (GameTipPanel.isReleased(questX, questY, questButtonSize, questButtonSize)) {
                alertVisible = false;
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(32);
                ResourcePanel.init();
            } else if (GameTipPanel.isReleased(questX, questY + questSpacing, questButtonSize, questButtonSize)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(24);
                RoleItems.init();
                RoleItems.setTab(0);
                RoleItems.setPage(0);
                // Cleared here, but the next call recomputes it from the task lists.
                hasQuestAlerts = false;
            } else if (GameTipPanel.isReleased(questX, questY + questSpacing * 2, questButtonSize, questButtonSize)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(77);
                MallPage.openPanel();
            }
            if (GameTipPanel.isPressed(questX, questY, questButtonSize, questButtonSize)) {
                quest0Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(questX, questY + questSpacing, questButtonSize, questButtonSize)) {
                quest1Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(questX, questY + questSpacing * 2, questButtonSize, questButtonSize)) {
                quest2Pressed = true;
                return result;
            }
            quest0Pressed = false;
            quest1Pressed = false;
            quest2Pressed = false;

            if (GameTipPanel.isInside(questX, questY, questButtonSize, questButtonSize + questSpacing * 2))
                pendingAction = 2;
        }
        return -1;
    }

    /**
     * Draws the quest column with unread and pending-task counts, and drives the quest badge's
     * blink.
     */
    private static void drawQuests() {
        short[][] foundList;
        if (!toolbarOpen) {
            if (quest0Pressed) {
                SpriteApi.drawImage(443, questX, questY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(443, questX, questY, 0);
                foundList = RoleProperties.getUnreadList();
                if (foundList != null) {
                    int count = foundList.length;
                    if (count > 0) {
                        drawLabel(questX + 30, questY - 5, count);
                    }
                }
            }

            if (quest1Pressed) {
                SpriteApi.drawImage(445, questX, questY + questSpacing - pressOffset, 0);
            } else {
                SpriteApi.drawImage(445, questX, questY + questSpacing, 0);
                int questCount = RoleItems.countPending(0);
                if (questCount > 0) {
                    drawLabel(questX + 30, questY + questSpacing - 5, questCount);
                }
            }

            if (quest2Pressed)
                SpriteApi.drawImage(444, questX, questY + questSpacing * 2 - pressOffset, 0);
            else {
                SpriteApi.drawImage(444, questX, questY + questSpacing * 2, 0);
            }
        }

        if (hasQuestAlerts) {
            long nowTime = RoleInfo.currentTimeMillis();

            // blink five times once a second, then pause for a minute
            if (blinkStart == 0L) {
                blinkStart = nowTime;
            } else if (blinkCount < 5) {
                if (nowTime - blinkStart >= 1000L) {
                    blinkCount += 1;
                    SpriteApi.drawImage(1754, headerRect[0], headerRect[1] + headerRect[3] + 5, 0);
                    blinkStart = nowTime;
                } else {
                    SpriteApi.drawImage(9014, headerRect[0], headerRect[1] + headerRect[3] + 5, 0);
                }
            } else {
                if (nowTime - blinkStart >= 60000L) {
                    blinkStart = nowTime;
                    blinkCount = 0;
                }
                SpriteApi.drawImage(9014, headerRect[0], headerRect[1] + headerRect[3] + 5, 0);
            }
        }
    }

    /**
     * Handles the toolbar's main button and its eight tool buttons, counted 1 to 8 from the right.
     * Releasing the main button toggles toolbarOpen. Returns 1 while the main button or a tool is
     * held, and after the server-shift menu opens; otherwise -1.
     */
    private static int handleToolbar() {
        int result = 1;
        if (!inputLocked) {
            if (GameTipPanel.isReleased(toolbarX, toolbarY, 75, 75)) {
                if (toolbarOpen)
                    toolbarOpen = false;
                else {
                    toolbarOpen = true;
                }
            }

            if (GameTipPanel.isPressed(toolbarX, toolbarY, 75, 75)) {
                return result;
            }
        }

        // Tool buttons respond only while they are shown and the toolbar is not locked.
        if ((!toolbarOpen) && (!inputLocked)) {
            if (GameTipPanel.isReleased(toolbarX - toolSpacing * 8, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                GeneralManagerScreen.openScreen();
            } else if (GameTipPanel.isReleased(toolbarX - toolSpacing * 7, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                DepotManageUI.drawEquipPage();
            } else if (GameTipPanel.isReleased(toolbarX - toolSpacing * 6, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(8);
                GameSpeed.init();
            } else if (GameTipPanel.isReleased(toolbarX - toolSpacing * 5, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(8);
                GameSpeed.init();
                GameSpeed.setTab(3);
            } else if (GameTipPanel.isReleased(toolbarX - toolSpacing * 4, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(20);
                SkirmishPanel.init();
                SkirmishPanel.setTab(0);
                SkirmishPanel.showBonus = false;
                SkirmishPanel.showReward = false;
                // Consumes bonusMode once: 1 opens the skirmish panel on tab 3 with the bonus
                // view, 2 on tab 4 with the reward view, and the value returns to 0.
                if (bonusMode == 1) {
                    SkirmishPanel.showBonus = true;
                    SkirmishPanel.setTab(3);
                } else if (bonusMode == 2) {
                    SkirmishPanel.showReward = true;
                    SkirmishPanel.setTab(4);
                }
                bonusMode = 0;
            } else if (GameTipPanel.isReleased(toolbarX - toolSpacing * 3, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                GameFlow.setPreviousState(GameFlow.getState());
                GameFlow.setState(34);
                RecruitPanel.init();
            } else if (GameTipPanel.isReleased(toolbarX - toolSpacing * 2, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                GameFlow.setPreviousState(GameFlow.getState());
                // Opening the server-shift menu locks the toolbar until StatusFlow finishes or
                // resetState runs, and returns at once so no press flag is set.
                GameFlow.setState(-3);
                ServerShiftMenu.openMainMenu();
                inputLocked = true;
                return result;
            } else if (GameTipPanel.isReleased(toolbarX - toolSpacing * 1, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                InputApi.clearInput();
                GameFlow.setPreviousState(GameFlow.getState());
                TaskPanel.open();
            }

            if (GameTipPanel.isPressed(toolbarX - toolSpacing * 8, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                tool8Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(toolbarX - toolSpacing * 7, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                tool7Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(toolbarX - toolSpacing * 6, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                tool6Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(toolbarX - toolSpacing * 5, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                tool5Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(toolbarX - toolSpacing * 4, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                tool4Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(toolbarX - toolSpacing * 3, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                tool3Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(toolbarX - toolSpacing * 2, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                tool2Pressed = true;
                return result;
            }
            if (GameTipPanel.isPressed(toolbarX - toolSpacing * 1, toolbarY + toolOffsetY, toolWidth, toolHeight)) {
                tool1Pressed = true;
                return result;
            }
            tool8Pressed = false;
            tool7Pressed = false;
            tool6Pressed = false;
            tool5Pressed = false;
            tool4Pressed = false;
            tool3Pressed = false;
            tool2Pressed = false;
            tool1Pressed = false;

            // The area covers all eight tools plus 50 px past the first one.
            if (GameTipPanel.isInside(toolbarX - toolSpacing * 8, toolbarY + toolOffsetY, toolSpacing * 8 + 50, toolHeight))
                pendingAction = 2;
        }
        return -1;
    }

    /**
     * Draws the eight tool buttons, raised by pressOffset while held, and the main button: sprite
     * 9031 while tools show, 9032 while they are hidden.
     */
    private static void drawToolbar() {
        if (!toolbarOpen) {
            if (tool8Pressed) {
                SpriteApi.drawImage(420, toolbarX - toolSpacing * 8, toolbarY + toolOffsetY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(420, toolbarX - toolSpacing * 8, toolbarY + toolOffsetY, 0);
            }
            short spriteId;
            if (tool7Pressed) {
                spriteId = 154;
                SpriteApi.drawImage(spriteId, toolbarX - toolSpacing * 7, toolbarY + toolOffsetY - pressOffset, 0);
            } else {
                spriteId = 154;
                SpriteApi.drawImage(spriteId, toolbarX - toolSpacing * 7, toolbarY + toolOffsetY, 0);
            }

            if (tool6Pressed) {
                SpriteApi.drawImage(419, toolbarX - toolSpacing * 6, toolbarY + toolOffsetY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(419, toolbarX - toolSpacing * 6, toolbarY + toolOffsetY, 0);
            }

            if (tool5Pressed) {
                SpriteApi.drawImage(421, toolbarX - toolSpacing * 5, toolbarY + toolOffsetY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(421, toolbarX - toolSpacing * 5, toolbarY + toolOffsetY, 0);
            }

            if (tool4Pressed) {
                SpriteApi.drawImage(423, toolbarX - toolSpacing * 4, toolbarY + toolOffsetY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(423, toolbarX - toolSpacing * 4, toolbarY + toolOffsetY, 0);
            }

            if (tool3Pressed) {
                SpriteApi.drawImage(422, toolbarX - toolSpacing * 3, toolbarY + toolOffsetY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(422, toolbarX - toolSpacing * 3, toolbarY + toolOffsetY, 0);
            }

            if (tool2Pressed) {
                SpriteApi.drawImage(424, toolbarX - toolSpacing * 2, toolbarY + toolOffsetY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(424, toolbarX - toolSpacing * 2, toolbarY + toolOffsetY, 0);
            }

            if (tool1Pressed) {
                SpriteApi.drawImage(153, toolbarX - toolSpacing * 1, toolbarY + toolOffsetY - pressOffset, 0);
            } else {
                SpriteApi.drawImage(153, toolbarX - toolSpacing * 1, toolbarY + toolOffsetY, 0);
            }

            SpriteApi.drawImage(9031, toolbarX, toolbarY, 0);
        } else {
            SpriteApi.drawImage(9032, toolbarX, toolbarY, 0);
        }
    }

    /**
     * Record-store name made from the group id, the server id and the role name, so each
     * combination keeps its own tip flags.
     */
    private static String buildIconKey() {
        return "LightIcon" + ServerConfig.groupId + ServerConfig.serverId + Role.getName();
    }

    /**
     * Draws the activity panel at the current page and drag offset. During a drag, the other
     * page's icons slide in; tip overlays and page dots are drawn too. It also sets pendingAction
     * when the touch is inside the panel's top-left 80×40 area, even while the panel is hidden.
     */
    private static void drawActivityPanel() {
        int timeNow = RoleInfo.getTimeField(RoleInfo.currentTimeMillis(), 11);
        if (!activityHidden) {
            if (!activityCollapsed) {
                if (!activityToggleDown) {
                    SpriteApi.drawImage(9019, activityX + activityColumns * activityRowSpacing, activityY - 10, 0);
                } else {
                    SpriteApi.drawImage(9021, activityX + activityColumns * activityRowSpacing, activityY - 10, 0);
                }

                // Clips drawing to three buttons' width so icons slide out of view while dragging.
                ClipGraphics.setClip(activityX, activityY, activityRowSpacing * (activityColumns - 1) + activityBtnWidth, 70);
                if (activityMode == 0) {
                    // A held button is drawn raised and without the drag offset, so it stays still
                    // under the finger.
                    if (activityRow0Down) {
                        SpriteApi.drawImage(427, activityX, activityY - pressOffset, 0);
                    } else {
                        SpriteApi.drawImage(427, activityX + activityDragOffset, activityY, 0);
                    }

                    if (activityRow5Down) {
                        SpriteApi.drawImage(439, activityX + activityRowSpacing, activityY - pressOffset, 0);
                    } else {
                        SpriteApi.drawImage(439, activityX + activityRowSpacing + activityDragOffset, activityY, 0);

                        if ((!tipShownB) && (timeNow >= 0)) {
                            SpriteApi.drawImage(1759, activityX + activityRowSpacing + 2 + activityDragOffset, activityY + 1, 0);
                        }
                    }

                    if (activityRow2Down) {
                        SpriteApi.drawImage(426, activityX + activityRowSpacing * 2, activityY - pressOffset, 0);
                    } else {
                        SpriteApi.drawImage(426, activityX + activityRowSpacing * 2 + activityDragOffset, activityY, 0);
                    }

                    // During a left drag on page 0, page 1's three icons follow to the right at
                    // columns 3 to 5.
                    if (activityDragOffset < 0) {
                        SpriteApi.drawImage(425, activityX + activityRowSpacing * 3 + activityDragOffset, activityY, 0);
                        SpriteApi.drawImage(440, activityX + activityRowSpacing * 4 + activityDragOffset, activityY, 0);

                        if ((!tipShownA) && (timeNow >= 0)) {
                            SpriteApi.drawImage(1757, activityX + activityRowSpacing * 3 + 2 + activityDragOffset, activityY - 2, 0);
                        }

                        SpriteApi.drawImage(438, activityX + activityRowSpacing * 5 + activityDragOffset, activityY, 0);
                    }
                } else if (activityMode == 1) {
                    if (activityRow3Down) {
                        SpriteApi.drawImage(425, activityX, activityY - pressOffset, 0);
                    } else {
                        SpriteApi.drawImage(425, activityX + activityDragOffset, activityY, 0);

                        if ((!tipShownA) && (timeNow >= 0)) {
                            SpriteApi.drawImage(1757, activityX + 2 + activityDragOffset, activityY - 2, 0);
                        }
                    }

                    if (activityRow4Down) {
                        SpriteApi.drawImage(440, activityX + activityRowSpacing, activityY - pressOffset, 0);
                    } else {
                        SpriteApi.drawImage(440, activityX + activityRowSpacing + activityDragOffset, activityY, 0);
                    }

                    if (activityRow1Down) {
                        SpriteApi.drawImage(438, activityX + activityRowSpacing * 2, activityY - pressOffset, 0);
                    } else {
                        SpriteApi.drawImage(438, activityX + activityRowSpacing * 2 + activityDragOffset, activityY, 0);
                    }

                    // During a right drag on page 1, iconGrid row 0 (page 0's icons) is drawn to
                    // the left. Entry i2 sits at column i2 - 3, so the first lands 150 px left of
                    // activityX plus the drag.
                    if ((activityDragOffset > 0) && (iconGrid != null)) {
                        for (int i2 = 0; i2 < iconGrid[0].length; i2++) {
                            SpriteApi.drawImage(iconIds[iconGrid[0][i2]], activityX + (i2 - iconGrid[0].length) * activityRowSpacing + activityDragOffset, activityY, 0);
                        }
                    }
                }

                // One dot per page, 20 px apart; the dot for the current page uses 9015.
                for (int i = 0; i < 2; i++) {
                    if (activityMode == i) {
                        SpriteApi.drawImage(9015, activityX + 45 + i * 20, activityY + 120 - 73, 0);
                    } else {
                        SpriteApi.drawImage(9016, activityX + 45 + i * 20, activityY + 120 - 73, 0);
                    }

                    if (tipVisible) {
                        SpriteApi.drawImage(191, activityX + 45 - 3 + 20, activityY + 118 - 74, 0);
                    }
                }
            } else if (!activityToggleDown) {
                SpriteApi.drawImage(9018, activityX + activityColumns * activityRowSpacing, activityY - 10, 0);
            } else {
                SpriteApi.drawImage(9020, activityX + activityColumns * activityRowSpacing, activityY - 10, 0);
            }

            ClipGraphics.setClip(0, 0, screenWidth, screenHeight);
        }

        if (GameTipPanel.isInside(activityX, activityY, 40 * 2, 40 * 1))
            pendingAction = 2;
    }

    /**
     * Handles the activity panel: loads and resets the stored tip flags, tracks swipes between its
     * two pages, routes taps on its three buttons, and handles the collapse toggle. Returns 1 when
     * it takes the touch, -1 otherwise.
     */
    private static int handleActivityPanel() {
        int result;
        activityColumns = 3;
        if (iconGrid == null) {
            iconGrid = new short[][] { { 0, 1, 2 }, { 3, 4, 5 } };
        }

        // Four fields of server time decide when the tip flags are reset; field 5 is stored in
        // record 4 for comparison.
        long timeNow = GameFlow.currentServerTime();
        int timeoutA = RoleInfo.getTimeField(timeNow, 11);
        int timeoutB = RoleInfo.getTimeField(timeNow, 12);
        int timeoutC = RoleInfo.getTimeField(timeNow, 13);
        int autoBuyMode = RoleInfo.getTimeField(timeNow, 5);

        // records 1..3 hold the tip flags, record 4 the mode they were saved for
        if (!dataInitialized) {
            String key = buildIconKey();
            PacketCodec.openStore(key);
            byte savedAutoBuyMode = 0;

            // A stored 1 means the tip is still due (visible, or not yet shown) and 0 means it was
            // dismissed; missing or empty records leave the defaults.
            for (int storeIdx = 1; storeIdx <= 4; storeIdx++) {
                if (PacketCodec.hasRecord(key, storeIdx)) {
                    byte[] buffer = PacketCodec.getRecord(key, storeIdx);
                    if ((buffer != null) && (buffer.length > 0)) {
                        if (storeIdx == 1) {
                            if (buffer[0] == 1) {
                                tipVisible = true;
                            } else if (buffer[0] == 0) {
                                tipVisible = false;
                            }
                        } else if (storeIdx == 2) {
                            if (buffer[0] == 1) {
                                tipShownA = false;
                            } else if (buffer[0] == 0) {
                                tipShownA = true;
                            }
                        } else if (storeIdx == 3) {
                            if (buffer[0] == 1) {
                                tipShownB = false;
                            } else if (buffer[0] == 0) {
                                tipShownB = true;
                            }
                        } else if (storeIdx == 4) {
                            savedAutoBuyMode = buffer[0];
                        }
                    }
                }
            }
            PacketCodec.closeStore(key);

            // When the field stored in record 4 differs from the current one, all three tips come
            // back: records 1 to 3 become 1 and record 4 takes the new value.
            if (savedAutoBuyMode != autoBuyMode) {
                for (int storeIdx = 1; storeIdx <= 3; storeIdx++) {
                    byte[] buffer = { 1 };
                    PacketCodec.openStore(key);
                    PacketCodec.writeRecord(key, storeIdx, buffer);
                    PacketCodec.closeStore(key);
                }
                tipVisible = true;
                tipShownA = false;
                tipShownB = false;

                byte[] buffer = { (byte) autoBuyMode };
                PacketCodec.openStore(key);
                PacketCodec.writeRecord(key, 4, buffer);
                PacketCodec.closeStore(key);
            }

            dataInitialized = true;
        }

        // When time fields 11, 12 and 13 are all 0, the tips are reset and written back. Clearing
        // dataInitialized makes the next call reload and compare record 4.
        if ((timeoutA == 0) && (timeoutB == 0) && (timeoutC == 0)) {
            tipShownA = false;
            tipShownB = false;
            // Together these two tests set tipVisible to true for every value of fiefVisibleCount.
            if (fiefVisibleCount != 1)
                tipVisible = true;
            if (fiefVisibleCount != 2)
                tipVisible = true;
            String key = buildIconKey();
            PacketCodec.openStore(key);
            for (int storeIdx = 1; storeIdx <= 3; storeIdx++) {
                PacketCodec.writeRecord(key, storeIdx, new byte[] { 1 });
            }
            PacketCodec.closeStore(key);

            dataInitialized = false;
        }

        if (activityHidden) {
            result = 1;
        } else {
            if (!activityCollapsed) {
                if (activityGestureResult != 1) {
                    // The swipe area extends 20 px beyond the buttons on each side and 15 px above
                    // them.
                    activityGestureResult = GameTipPanel.registerPanel("activityGes", activityX - 20, activityY - 15, activityColumns * activityRowSpacing + 40, 90);
                }

                int gesture = GameTipPanel.updatePanelDrag("activityGes");
                if (gesture == 1) {
                    touchStartPos = GameTipPanel.getGesturePoint("activityGes", 0);
                } else if (gesture == 2) {
                    touchEndPos = GameTipPanel.getGesturePoint("activityGes", 1);
                    int dx = touchEndPos[0] - touchStartPos[0];
                    // A swipe longer than 60 px switches pages, kept between 0 and 1; the drag
                    // offset is cleared at the end of every swipe.
                    if (dx > 60) {
                        if (activityMode > 0)
                            activityMode -= 1;
                    } else if ((dx < -60) && (activityMode < 1)) {
                        activityMode += 1;
                    }

                    activityDragOffset = 0;
                } else if (gesture == 0) {
                    activityDragData = GameTipPanel.getGesturePoint("activityGes", 1);
                    // The drag follows the finger only within ±150 px (three buttons); beyond that
                    // it keeps its last value.
                    if ((activityDragData[0] - touchStartPos[0] <= activityRowSpacing * activityColumns) && (activityDragData[0] - touchStartPos[0] >= -activityRowSpacing * activityColumns)) {
                        activityDragOffset = (activityDragData[0] - touchStartPos[0]);
                    }
                } else {
                    activityDragOffset = 0;
                }

                if (GameTipPanel.isReleased(activityX, activityY, activityBtnWidth, activityBtnHeight)) {
                    // Button 0: page 0 opens RoleBuffs view 4. Page 1 opens the troop panel as
                    // sub-scene 11 on this page's touch area, and records tip A as shown.
                    if (activityMode == 0) {
                        RoleBuffs.showDetail = false;
                        GameFlow.setPreviousState(GameFlow.getState());
                        RoleBuffs.open(4);
                        return 1;
                    }
                    if (activityMode == 1) {
                        TroopPanel.open(1, 0);
                        TroopPanel.setArea(touchArea);
                        enterState = 1;
                        sceneState = 11;
                        if (!tipShownA) {
                            tipShownA = true;
                            String key = buildIconKey();
                            byte[] buffer = { 0 };
                            PacketCodec.openStore(key);
                            PacketCodec.writeRecord(key, 2, buffer);
                            PacketCodec.closeStore(key);
                        }
                        return 1;
                    }
                } else if (GameTipPanel.isReleased(activityX + activityRowSpacing, activityY, activityBtnWidth, activityBtnHeight)) {
                    // Button 1: page 0 opens state 22 with GuideDialog on tab 1 and records tip B
                    // as shown. Page 1 opens state 24 with tab, page and sub-tab 2, titled from
                    // LocalText entry 1659.
                    if (activityMode == 0) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(22);
                        GuideDialog.init();
                        GuideDialog.setTab(1);
                        if (!tipShownB) {
                            tipShownB = true;
                            String key = buildIconKey();
                            byte[] buffer = { 0 };
                            PacketCodec.openStore(key);
                            PacketCodec.writeRecord(key, 3, buffer);
                            PacketCodec.closeStore(key);
                        }
                        return 1;
                    }
                    if (activityMode == 1) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(24);
                        RoleItems.init();
                        RoleItems.setTab(2);
                        RoleItems.setPage(2);
                        RoleItems.setSubTab(2);
                        RoleItems.setTitle(LocalText.getText(1659, "di_\u5BA2\u670D", (String[][]) null));
                        RoleItems.refresh();
                        InputApi.clearInput();
                        return 1;
                    }
                } else if (GameTipPanel.isReleased(activityX + activityRowSpacing * 2, activityY, activityBtnWidth, activityBtnHeight)) {
                    // Button 2: page 0 sends a role request and opens the troop panel in mode 2 as
                    // sub-scene 11. Page 1 opens the server list as sub-scene 12.
                    if (activityMode == 0) {
                        TroopPanel.open(2, 0);
                        valneRen.GameFlow.sendRoleRequest();
                        enterState = 1;
                        sceneState = 11;

                        return 1;
                    }
                    if (activityMode == 1) {
                        enterState = 1;
                        sceneState = 12;
                        ServerConfig.show();

                        return 1;
                    }
                }

                // Press flags are set only when no drag is in progress (gesture not 0), so a
                // sliding button is not drawn raised. Each position maps to the flag that
                // drawActivityPanel reads for that page.
                if (GameTipPanel.isPressed(activityX, activityY, activityBtnWidth, activityBtnHeight)) {
                    if ((activityMode == 0) && (gesture != 0)) {
                        activityRow0Down = true;
                        return 1;
                    }
                    if ((activityMode == 1) && (gesture != 0)) {
                        activityRow3Down = true;
                        return 1;
                    }
                } else if (GameTipPanel.isPressed(activityX + activityRowSpacing, activityY, activityBtnWidth, activityBtnHeight)) {
                    if ((activityMode == 0) && (gesture != 0)) {
                        activityRow5Down = true;
                        return 1;
                    }
                    if ((activityMode == 1) && (gesture != 0)) {
                        activityRow4Down = true;
                        return 1;
                    }
                } else if (GameTipPanel.isPressed(activityX + activityRowSpacing * 2, activityY, activityBtnWidth, activityBtnHeight)) {
                    if ((activityMode == 0) && (gesture != 0)) {
                        activityRow2Down = true;
                        return 1;
                    }
                    if ((activityMode == 1) && (gesture != 0)) {
                        activityRow1Down = true;
                        return 1;
                    }
                } else {
                    activityPanelDown = false;
                    activityRow0Down = false;
                    activityRow1Down = false;
                    activityRow2Down = false;
                    activityRow3Down = false;
                    activityRow4Down = false;
                    activityRow5Down = false;
                }

                if (GameTipPanel.isInside(activityX - 20, activityY - 15, activityRowSpacing * activityColumns + 40, 90))
                    pendingAction = 2;
            }
            // The collapse toggle's touch box is 68×68, starting 17 px left of and above its
            // sprite.
            if (GameTipPanel.isReleased(activityX + activityColumns * activityRowSpacing - 17, activityY - 10 - 17, touchButtonSize * 2, touchButtonSize * 2)) {
                if (activityCollapsed)
                    activityCollapsed = false;
                else {
                    activityCollapsed = true;
                }
                result = 1;
            } else if (GameTipPanel.isPressed(activityX + activityColumns * activityRowSpacing - 17, activityY - 10 - 17, touchButtonSize * 2, touchButtonSize * 2)) {
                activityToggleDown = true;
                result = 1;
            } else {
                activityToggleDown = false;

                // On the first frame page 1 is shown with no toggle contact, the dot tip is
                // cleared and record 1 is set to 0.
                if (activityMode == 1 && tipVisible) {
                    tipVisible = false;
                    String key = buildIconKey();
                    byte[] buffer = { 0 };
                    PacketCodec.openStore(key);
                    PacketCodec.writeRecord(key, 1, buffer);
                    PacketCodec.closeStore(key);
                }
                if (activityMode == 2) {
                    activityLogEnabled = false;
                }
                result = -1;
            }
        }
        return result;
    }

    /**
     * Counts reports, messages and notices into the four alert categories. It also picks one
     * unflagged report or message for the detail strip and handles taps on the alert column, which
     * open state 32 on the matching ResourcePanel tab. Returns 1 while the touch rests on an icon,
     * otherwise -1, even after a tap opens a panel.
     */
    private static int handleAlerts() {
        // The column is 62 px wide and 270 px tall, ending 50 px above the bottom. x stays 0 on
        // the first call and becomes 5 on later calls.
        if (progressRect == null) {
            progressRect = new short[4];
            progressRect[2] = 62;
            progressRect[3] = 270;
            progressRect[1] = (short) (RoleInfo.getScreenHeight() - progressRect[3] - 50);
        } else {
            progressRect[0] = 5;
        }

        long now = RoleInfo.currentTimeMillis();

        // A pending report stays up for 10 s and a message for 20 s, then it is marked read. A
        // report whose type has become 6 is marked read at once.
        if (pendingKind != -1) {
            int pendingTimeout = pendingKind == 0 ? 10000 : 20000;
            if (now - pendingStartTime >= pendingTimeout) {
                if (pendingKind == 0) {
                    RoleProperties.markReportRead(pendingId);
                } else {
                    RoleProperties.markMessageRead(pendingId);
                }
                pendingKind = -1;
            } else if (pendingKind == 0) {
                int idx = RoleProperties.indexOfReport(pendingId);
                if (idx >= 0 && RoleProperties.getReportType(idx) == 6) {
                    RoleProperties.markReportRead(pendingId);
                    pendingKind = -1;
                }
            }
        }

        alertCounts = new short[4];

        long[] alertIds = RoleProperties.getReportIds();
        if (alertIds != null) {
            for (int i = 0; i < alertIds.length; i++) {
                int alertType = RoleProperties.getReportType(i);
                // Report types 1, 3, 4, 5, 7, 9 and 10 count as category 0 unless their state is
                // 1. The first one with flag 0 becomes pending when nothing else is; the continue
                // skips to the next report.
                switch (alertType) {
                case 3:
                case 4:
                case 1:
                case 5:
                case 9:
                case 10:
                case 7:
                    if (RoleProperties.getReportState(i) != 1) {
                        alertCounts[0] = (short) (alertCounts[0] + 1);
                    }
                    if ((pendingKind != -1) || (RoleProperties.getReportFlag(i) != 0L))
                        continue;
                    pendingKind = 0;
                    pendingId = alertIds[i];
                    pendingStartTime = now;
                }
            }
        }

        if (alertCounts[0] > lastCount) {
            lastKind = 3;
            lastCount = alertCounts[0];
        } else if (alertCounts[0] == 0) {
            lastCount = 0;
        }

        int chatCount = RoleProperties.getMessageCount();
        if (chatCount > 0) {
            // Messages with a time of 0 or less are left to category 3. Kind-1 messages about a
            // fief in BuildingData, and all other kinds, count as category 1; kind-1 messages
            // about any other fief count as category 2.
            for (int i = 0; i < chatCount; i++) {
                if (RoleProperties.getMessageTime(i) > 0L) {
                    if (RoleProperties.getMessageKind(i) == 1) {
                        long fiefId = RoleProperties.getMessageTargetId(i);
                        if (BuildingData.indexOfFief(fiefId) >= 0) {
                            alertCounts[1] = (short) (alertCounts[1] + 1);
                            // An unflagged message takes the detail strip even over a pending
                            // report; once a message is pending, later ones leave it in place.
                            if ((pendingKind != 1) && (RoleProperties.getMessageFlag(i) == 0L)) {
                                pendingKind = 1;
                                pendingId = RoleProperties.getMessageId(i);
                                pendingStartTime = now;
                            }
                        } else {
                            alertCounts[2] = (short) (alertCounts[2] + 1);
                        }
                    } else {
                        alertCounts[1] = (short) (alertCounts[1] + 1);
                        if ((pendingKind != 1) && (RoleProperties.getMessageFlag(i) == 0L)) {
                            pendingKind = 1;
                            pendingId = RoleProperties.getMessageId(i);
                            pendingStartTime = now;
                        }
                    }
                }
            }
        }
        if (alertIds != null) {
            for (int i = 0; i < alertIds.length; i++) {
                if (RoleProperties.getReportState(i) == 1) {
                    alertCounts[3] = (short) (alertCounts[3] + 1);
                }
            }
        }
        if (chatCount > 0) {
            for (int i = 0; i < chatCount; i++) {
                if (RoleProperties.getMessageTime(i) <= 0L)
                    alertCounts[3] = (short) (alertCounts[3] + 1);
            }
        }
        int noticeCount = RoleProperties.getNoticeCount();
        int i;
        for (i = 0; i < noticeCount; i++) {
            if (RoleProperties.getNoticeState(i) == 1) {
                alertCounts[3] = (short) (alertCounts[3] + 1);
            }
        }
        short x = progressRect[0];
        short y = progressRect[1];
        // The column is divided into four rows of 270 / 4 = 67 px, and only non-empty categories
        // take a row. Example: counts {2, 0, 1, 0} put category 0 at y and category 2 at y + 67.
        int height = progressRect[3] / progressRect.length;
        int j = 0;
        for (i = 0; i < alertCounts.length; i++) {
            if (alertCounts[i] > 0) {
                // The release box is 20 px taller than the row. Category 0 opens the reports tab,
                // categories 1 and 2 the messages tab, and category 3 tab 0.
                if (GameTipPanel.isReleased(x, j * height + y, progressRect[2], height + 20)) {
                    InputApi.clearInput();
                    if (i == 0) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(32);
                        ResourcePanel.init();
                        ResourcePanel.setTab(1);
                        ResourcePanel.showReports();
                        return -1;
                    }
                    if (i == 1) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(32);
                        ResourcePanel.init();
                        ResourcePanel.setTab(2);
                        ResourcePanel.showMessages();
                        return -1;
                    }
                    if (i == 2) {
                        GameFlow.setPreviousState(GameFlow.getState());
                        GameFlow.setState(32);
                        ResourcePanel.init();
                        ResourcePanel.setTab(2);
                        ResourcePanel.showMessages();
                        return -1;
                    }

                    GameFlow.setPreviousState(GameFlow.getState());
                    GameFlow.setState(32);
                    ResourcePanel.init();
                    ResourcePanel.setTab(0);
                    ResourcePanel.showOthers();
                    return -1;
                }
                if (GameTipPanel.isInside(x, j * height + y, progressRect[2] - 20, height)) {
                    return 1;
                }

                j++;
            }
        }

        return -1;
    }

    /**
     * Draws the alert icons in the same compact rows that handleAlerts hit-tests, and the detail
     * strip for the pending report or message. Icons alternate between a plain phase of about 200
     * ms and a highlighted phase of about 2000 ms.
     */
    private static void drawAlerts() {
        if (progressRect == null) {
            return;
        }

        int height = progressRect[3] / progressRect.length;
        short left = progressRect[0];
        long now = RoleInfo.currentTimeMillis();
        if (blinkTimer == 0L) {
            blinkTimer = now;
        }
        if (!blinkOn) {
            if (now - blinkTimer >= 200L) {
                blinkOn = true;
                blinkTimer = now;
            }

            int j = 0;
            for (int i = 0; i < progressRect.length; i++) {
                short count = alertCounts[i];
                if (count > 0) {
                    short iconId = alertIcons[i];

                    int y = progressRect[1];
                    // The icon under the touch is lifted 5 px; counts are shown only when a
                    // category has more than one item.
                    if (GameTipPanel.isInside(left, j * height + y, progressRect[2] - 20, height)) {
                        y -= 5;
                    }

                    int yOffset = y + j * height + (height - SpriteApi.getWidth(iconId, 0)) / 2;

                    SpriteApi.drawImage(iconId, left, yOffset, 0);

                    if (count > 1) {
                        yOffset -= 8;
                        drawLabel(left - 6, yOffset, count);
                    }

                    j++;
                }
            }
        } else if (blinkOn) {
            if (now - blinkTimer >= 2000L) {
                blinkOn = false;
                blinkTimer = now;
            }

            int j = 0;
            for (int i = 0; i < progressRect.length; i++) {
                short count = alertCounts[i];
                if (count > 0) {
                    short iconId = alertIcons[i];
                    int y = progressRect[1];
                    if (GameTipPanel.isInside(left, j * height + y, progressRect[2] - 20, height)) {
                        y -= 5;
                    }

                    int yOffset = y + j * height + (height - SpriteApi.getWidth(iconId, 0)) / 2;

                    SpriteApi.drawImage(iconId, left, yOffset, 0);

                    if (count > 1) {
                        drawLabel(left - 6, yOffset - 8, count);
                    }

                    // The highlight frame is 1728 on the report icon and 1726, 1 px up and left,
                    // on the others.
                    if (i == 0) {
                        SpriteApi.drawImage(1728, left, yOffset, 0);
                    } else {
                        yOffset--;
                        SpriteApi.drawImage(1726, left - 1, yOffset, 0);
                    }

                    j++;
                }
            }
        }
        int fontH = SpriteApi.getHeight(8069, 0);
        int detailY = progressRect[1] + progressRect[3] - fontH - 30;
        String txt1 = "";
        String txt2 = "";
        String txt3 = "";
        if (pendingKind == 0) {
            int idx = RoleProperties.indexOfReport(pendingId);
            if (idx >= 0) {
                txt1 = RoleProperties.getReportTypeName(RoleProperties.getReportType(idx));
                txt2 = "";
                txt3 = RoleProperties.getReportText(idx);
            }
        } else if (pendingKind == 1) {
            int idx = RoleProperties.indexOfMessage(pendingId);
            if (idx >= 0) {
                txt1 = RoleProperties.getMessageTitle(idx);
                txt2 = RoleProperties.getMessageSender(idx);
                txt3 = RoleProperties.getMessageText(idx);
            }
        }
        // Sender, title and text are joined into one line; reports have no sender. The strip is
        // drawn only when the line is not empty.
        String detail = txt2 + txt1 + txt3;
        if (!detail.equals("")) {
            SpriteApi.drawImage(8069, (progressRect[2] - SpriteApi.getWidth(8069, 0)) / 2 + left, detailY, 0);
            GameTipPanel.drawTextShadow(detail, left, (fontH - ClipGraphics.getFontHeight()) / 2 + detailY, 8321219, 0, 0);
        }
    }

    private static int handleNoneB() {
        return -1;
    }

    public static void release() {
    }

    /**
     * Draws a number with digit sprites; values from 10000 on are shown in
     * units of ten thousand followed by the unit sprite. Returns the drawn width.
     */
    private static int drawNumberWithUnits(long pVal, int pX, int pY) {
        // Example: 123456 is at least 10000, so it becomes 12, giving tens 1 and ones 2; the
        // method draws "1", "2" and cell 10, and returns 3 * iconWidth. Callers clamp to
        // 99,990,000, so the scaled value stays at most 9999.
        int thousands = 0;
        boolean inTenThousands;
        if (pVal >= 10000L) {
            inTenThousands = true;
            pVal /= 10000L;
        } else {
            inTenThousands = false;
        }
        int ones = (int) (pVal % 10L);
        int tens;
        int hundreds;
        if (pVal >= 10L) {
            tens = (int) (pVal / 10L % 10L);
            if (pVal >= 100L) {
                hundreds = (int) (pVal / 100L % 10L);
                if (pVal >= 1000L) {
                    thousands = (int) (pVal / 1000L % 10L);
                }
            } else {
                hundreds = 0;
            }
        } else {
            hundreds = 0;
            tens = 0;
        }

        int width;
        // The drawn length follows the highest non-zero digit, and lower zeros are kept. Example:
        // 1005 draws "1005" with width 4 * iconWidth.
        if (inTenThousands) {
            if (thousands > 0) {
                drawDigit(pX, pY, thousands);
                drawDigit(pX + iconWidth, pY, hundreds);
                drawDigit(pX + iconWidth * 2, pY, tens);
                drawDigit(pX + iconWidth * 3, pY, ones);
                drawDigit(pX + iconWidth * 4, pY, 10);
                width = iconWidth * 5;
            } else if (hundreds > 0) {
                drawDigit(pX, pY, hundreds);
                drawDigit(pX + iconWidth, pY, tens);
                drawDigit(pX + iconWidth * 2, pY, ones);
                drawDigit(pX + iconWidth * 3, pY, 10);
                width = iconWidth * 4;
            } else if (tens > 0) {
                drawDigit(pX, pY, tens);
                drawDigit(pX + iconWidth, pY, ones);
                drawDigit(pX + iconWidth * 2, pY, 10);
                width = iconWidth * 3;
            } else {
                drawDigit(pX, pY, ones);
                drawDigit(pX + iconWidth, pY, 10);
                width = iconWidth * 2;
            }
        } else if (thousands > 0) {
            drawDigit(pX, pY, thousands);
            drawDigit(pX + iconWidth, pY, hundreds);
            drawDigit(pX + iconWidth * 2, pY, tens);
            drawDigit(pX + iconWidth * 3, pY, ones);
            width = iconWidth * 4;
        } else if (hundreds > 0) {
            drawDigit(pX, pY, hundreds);
            drawDigit(pX + iconWidth, pY, tens);
            drawDigit(pX + iconWidth * 2, pY, ones);
            width = iconWidth * 3;
        } else if (tens > 0) {
            drawDigit(pX, pY, tens);
            drawDigit(pX + iconWidth, pY, ones);
            width = iconWidth * 2;
        } else {
            drawDigit(pX, pY, ones);
            width = iconWidth * 1;
        }
        return width;
    }

    /**
     * Same layout as drawNumberWithUnits with the small digit sprites; only
     * draws when pStyle is 1, otherwise just returns the width.
     */
    private static int drawNumberCompact(long pVal, int pX, int pY, int pStyle) {
        int tens = 0;
        int hundreds = 0;
        boolean inTenThousands = false;
        if (pVal >= 10000L) {
            inTenThousands = true;
            pVal /= 10000L;
        }

        int ones = (int) (pVal % 10L);

        if (pVal >= 10L) {
            tens = (int) (pVal / 10L % 10L);
            if (pVal >= 100L) {
                hundreds = (int) (pVal / 100L % 10L);
                if (pVal >= 1000L) {
                    hundreds = (int) (pVal / 1000L % 10L);
                }
            }
        }

        int width;
        // With any other style, nothing is drawn and only the width is computed, using the same
        // digit tests.
        if (pStyle == 1) {
            if (inTenThousands) {
                if (hundreds > 0) {
                    drawFoodDigit(pX, pY, hundreds);
                    drawFoodDigit(pX + foodIconWidth, pY, tens);
                    drawFoodDigit(pX + foodIconWidth * 2, pY, ones);
                    drawFoodDigit(pX + foodIconWidth * 3, pY, 10);
                    width = foodIconWidth * 4;
                } else if (tens > 0) {
                    drawFoodDigit(pX, pY, tens);
                    drawFoodDigit(pX + foodIconWidth, pY, ones);
                    drawFoodDigit(pX + foodIconWidth * 2, pY, 10);
                    width = foodIconWidth * 3;
                } else {
                    drawFoodDigit(pX, pY, ones);
                    drawFoodDigit(pX + foodIconWidth, pY, 10);
                    width = foodIconWidth * 2;
                }
            } else if (hundreds > 0) {
                drawFoodDigit(pX, pY, hundreds);
                drawFoodDigit(pX + foodIconWidth, pY, tens);
                drawFoodDigit(pX + foodIconWidth * 2, pY, ones);
                width = foodIconWidth * 3;
            } else if (tens > 0) {
                drawFoodDigit(pX, pY, tens);
                drawFoodDigit(pX + foodIconWidth, pY, ones);
                width = foodIconWidth * 2;
            } else {
                drawFoodDigit(pX, pY, ones);
                width = foodIconWidth * 1;
            }
        } else if (inTenThousands) {
            width = hundreds > 0 ? foodIconWidth * 4 : tens > 0 ? foodIconWidth * 3 : foodIconWidth * 2;
        } else {
            width = hundreds > 0 ? foodIconWidth * 3 : tens > 0 ? foodIconWidth * 2 : foodIconWidth * 1;
        }
        return width;
    }

    /**
     * Clips to one cell of the strip and shifts the strip left by pDigit cells, so only that cell
     * shows. Example: iconWidth 8 and digit 3 draw the strip at pX - 24. The clip then returns to
     * the full screen.
     */
    private static void drawDigit(int pX, int pY, int pDigit) {
        ClipGraphics.setClip(pX, pY, iconWidth, 20);
        SpriteApi.drawImage(coinIconId, pX - iconWidth * pDigit, pY, 0);
        ClipGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Same cell-shifting method as drawDigit, using the strip in sprite 252.
     */
    private static void drawFoodDigit(int pX, int pY, int pDigit) {
        ClipGraphics.setClip(pX, pY, foodIconWidth, 20);
        SpriteApi.drawImage(foodIconId, pX - foodIconWidth * pDigit, pY, 0);
        ClipGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws a count badge with sprite 8198 as the background. The first drawNumber call, with the
     * last flag false, supplies the width used to centre the second call horizontally.
     */
    private static void drawLabel(int pX, int pY, int pVal) {
        SpriteApi.drawImage(8198, pX, pY, 0);
        int fontW = GameTipPanel.drawNumber(12, pVal, -1, pX, pY + (SpriteApi.getHeight(8198, 0) - SpriteApi.getHeight(foodIconId, 0)) / 2, false);

        GameTipPanel.drawNumber(12, pVal, -1, pX + (SpriteApi.getWidth(8198, 0) - fontW) / 2, pY + (SpriteApi.getHeight(8198, 0) - SpriteApi.getHeight(foodIconId, 0)) / 2, true);
    }

    /**
     * Closes any sub-scene, releases the toolbar lock and clears every tool press flag; panel
     * collapse states and pages are left as they are.
     */
    public static void resetState() {
        sceneState = 0;
        enterState = 0;
        inputLocked = false;
        tool8Pressed = false;
        tool7Pressed = false;
        tool6Pressed = false;
        tool5Pressed = false;
        tool4Pressed = false;
        tool3Pressed = false;
        tool2Pressed = false;
        tool1Pressed = false;
    }

    /**
     * Draws each sprite id this page uses once at the origin, then sets up and steps both war
     * animations once, as drawTabs does.
     */
    public static void releaseResources() {
        short[] warIds = { 9024, 9025, 9026, 9023, 1752, 1730, 1732, 250, 252, 149, 151, 150, 152, 9021, 9019, 9017, 241, 1728, 241, 9028, 9029, 9015, 9016, 9020, 9018, 9019, 9021, 9022, 1733, 1733, 9018, 9020, 443, 445, 444, 1754, 9014, 446, 447, 447, 448, 1728, 1726, 8069, 420, 154, 419, 421, 423, 422, 424, 153, 9031, 9032, 427, 439, 426, 425, 440, 438, 442, 441 };
        for (int ti = 0; ti < warIds.length; ti++) {
            SpriteApi.drawImage(warIds[ti], 0, 0, 0);
        }

        SpriteApi.initAnimation("warExpetion", 341, 0, 0);
        SpriteApi.setAnimationAction("warExpetion", 0, -1);
        SpriteApi.updateAnimation("warExpetion");
        SpriteApi.setAnimationFrame("warExpetion", 0);

        SpriteApi.initAnimation("warFief", 341, 0, 0);
        SpriteApi.setAnimationAction("warFief", 0, -1);
        SpriteApi.updateAnimation("warFief");
        SpriteApi.setAnimationFrame("warFief", 0);
    }
}
