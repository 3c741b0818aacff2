package valneRen.gameHD;

import valneRen.game.ClientState;
import valneRen.game.DialogScreen;
import valneRen.game.GameSession;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.TabPanels;
import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.SpriteApi;

public class RoleManager {
    static long requestTime;
    static final byte SMALL_GAP = 4;
    static final byte BORDER_SIZE = 6;
    static short[] COMMAND_RECT;
    static short[] BODY_RECT;
    static short[] screenRect;
    /**
     * Parallel arrays indexed [tab][item]. Rows for one tab must all have the same length, since
     * one absolute index reads every array.
     */
    public static String[][] ACHIEVEMENT_NAME;
    public static long[][] ACHIEVEMENT_ID;
    public static long[][] ACHIEVEMENT_PROGRESS;
    public static long[][] ACHIEVEMENT_MAXPROGRESS;
    public static String[][] ACHIEVEMENT_ARMCONT;
    public static String[][] ACHIEVEMENT_CONT;
    public static String[][] ACHIEVEMENT_TITLES;
    public static String[][] ACHIEVEMENT_AWORD;
    public static byte[][] ACHIEVEMENT_STATUS;
    public static short[][] ACHIEVEMENT_ICON;
    public static short MAX_ACHIEVEMENT;
    public static short DONE_ACHIEVEMENT;
    public static long[] NICKNAME_ID;
    public static boolean[] NICKNAME_CANEFFECT;
    static String mainPanelName = "roleMainlablepanel";
    static String achieveCommand = "roleachievecommand";
    static String achievePageKey = "roleachievepage";
    static String callCommand = "roleCallcommand";
    static int designHeight = 400;
    static int panelWidth = 480;
    static String achieveGroupName = "achievecomgroup";
    static int marginX;
    static int achievementIndex;
    static int[] qualityColors = {28864, 45136, 16760832, 10486015, 14408667};
    static String[] tabNames;
    static boolean achieveIndexLocked = false;
    static short[] panelRect;
    static byte currentPage = 1;
    static byte pageTotal;
    static int itemsPerPage;
    static int itemCount;
    static int cellWidth;
    static int cellHeight;
    static String contentText = "";
    static byte countryState = 0;
    static byte showMode;
    static final byte DEFAULT_MODE = 1;
    static final byte FIRST_PAGE = 1;
    static byte flowState;
    static int actionKind;
    static int groupSize;
    static int nicknameIndex;
    static byte detailShown;
    static boolean initialized;
    static int titleHeight2;

    static void drawAchievePanel() {
        String[] keys = {"repairBody", "mathHome", "manageCountry", "battleworld", "achieveleftbutton", "achieveinput",
                "ahieverightbutton", "showAchieve"};
        ComListUi.draw(achieveCommand);
        int arrowW = SpriteApi.getWidth(246, 0);
        int arrowH = SpriteApi.getHeight(246, 0);
        // Sprite 245 is the pressed look, shown only while a touch is active inside the arrow. The
        // right arrow reuses the same sprites with transform 2.
        SpriteApi.draw(InputApi.getTouchState() != -1 && GameTipPanel.isPressedIn(ComListUi.getItemX(achievePageKey, keys[4]),
                ComListUi.getItemY(achievePageKey, keys[4]), arrowW, arrowH) ? 245 : 246,
                ComListUi.getItemX(achievePageKey, keys[4]), ComListUi.getItemY(achievePageKey, keys[4]), 0);
        SpriteApi.draw(InputApi.getTouchState() != -1 && GameTipPanel.isPressedIn(ComListUi.getItemX(achievePageKey, keys[6]),
                ComListUi.getItemY(achievePageKey, keys[6]), arrowW, arrowH) ? 245 : 246,
                ComListUi.getItemX(achievePageKey, keys[6]), ComListUi.getItemY(achievePageKey, keys[6]), 2);
        SpriteApi.draw(7997, ComListUi.getItemX(achievePageKey, keys[5]), ComListUi.getItemY(achievePageKey, keys[5]), 0);
        ComListUi.draw(achievePageKey);
        // Only keys 0..3 are tab commands, so achievementIndex picks the highlighted tab button
        // from those.
        GameTipPanel.drawButton(4, ComListUi.getItemX(achieveCommand, keys[achievementIndex]), ComListUi.getItemY(achieveCommand, keys[achievementIndex]), ButtonFactory.getButton(keys[achievementIndex], true), 2);
        ClipGraphics.setFont(0, DialogScreen.padX);
        ClipGraphics.setColor(10506797);
        // Both parts are positioned from fixed sample strings rather than the live counts, so the
        // label does not shift as DONE/MAX change. The layout uses a 15 px right margin and a 10
        // px gap.
        ClipGraphics.drawString("成就达成：", screenRect[0] + screenRect[2] - ClipGraphics.stringWidth("成就达成10/55") - 15 - 10, ComListUi.getItemY(achieveCommand, keys[0]) + (GameTipPanel.buttonHeight(4) - DialogScreen.lineHeight) / 2, 0);
        ClipGraphics.drawString((int) DONE_ACHIEVEMENT + "/" + (int) MAX_ACHIEVEMENT, screenRect[0] + screenRect[2] - ClipGraphics.stringWidth("10/55") - 15, ComListUi.getItemY(achieveCommand, keys[0]) + (GameTipPanel.buttonHeight(4) - DialogScreen.lineHeight) / 2, 0);

        // showMode 0 means the visibility state is still being requested, 1 means hidden from
        // others, and 2 means shown. The tip text at the tap handler follows the same mapping.
        if (showMode == 0) {
            ClipGraphics.drawString("请求中", ComListUi.getItemX(achievePageKey, keys[7]) + (GameTipPanel.buttonWidth(2) - ClipGraphics.stringWidth("请求中")) / 2, ComListUi.getItemY(achievePageKey, keys[7]) + (GameTipPanel.buttonHeight(2) - DialogScreen.lineHeight) / 2, 0);
        } else if (showMode == 1) {
            SpriteApi.draw(8104, ComListUi.getItemX(achievePageKey, keys[7]) + (GameTipPanel.buttonWidth(2) - SpriteApi.getWidth(8104, 0)) / 2, ComListUi.getItemY(achievePageKey, keys[7]) + (GameTipPanel.buttonHeight(2) - SpriteApi.getHeight(8104, 0)) / 2, 0);
            GameTipPanel.drawFrame(9, ComListUi.getItemX(achievePageKey, keys[7]), ComListUi.getItemY(achievePageKey, keys[7]), GameTipPanel.buttonWidth(2), GameTipPanel.buttonHeight(2));
        } else if (showMode == 2) {
            SpriteApi.draw(3778, ComListUi.getItemX(achievePageKey, keys[7]) + (GameTipPanel.buttonWidth(2) - SpriteApi.getWidth(8104, 0)) / 2, ComListUi.getItemY(achievePageKey, keys[7]) + (GameTipPanel.buttonHeight(2) - SpriteApi.getHeight(8104, 0)) / 2, 0);
            ClipGraphics.fillAlphaRect(0, 35, ComListUi.getItemX(achievePageKey, keys[7]), ComListUi.getItemY(achievePageKey, keys[7]), GameTipPanel.buttonWidth(2), GameTipPanel.buttonHeight(2));
        }

        // ACHIEVEMENT_ID null, or a null row for the tab, means the data has not arrived; the else
        // branch draws a "requesting" frame instead. achievementIndex must also index tabNames,
        // qualityColors (0..4) and keys.
        if (achievementIndex >= 0 && ACHIEVEMENT_ID != null && ACHIEVEMENT_ID[achievementIndex] != null) {
            GameTipPanel.drawFrame(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
            ClipGraphics.setColor(16777215);
            TipPopup.drawPager(ComListUi.getItemX(achievePageKey, keys[5]) - 5, ComListUi.getItemY(achievePageKey, keys[5]) - 2, 6, currentPage, pageTotal);
            // The item group is rebuilt whenever groupSize no longer matches the selected tab's
            // achievement count, so switching tabs re-lays the grid.
            if (groupSize != ACHIEVEMENT_ID[achievementIndex].length) {
                initCallGroup(achieveGroupName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short) 8087, ACHIEVEMENT_ID[achievementIndex].length);
            }

            String[] itemKeys = new String[itemCount];
            for (int i = 0; i < itemCount; i++) {
                itemKeys[i] = tabNames[achievementIndex] + "name" + i;
                ClipGraphics.setColor(qualityColors[achievementIndex]);
                SpriteApi.draw(8087, ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]), ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]), 0);
                // Items are addressed as [tab][(currentPage - 1) * itemsPerPage + i], so
                // currentPage is 1-based. With 6 items per page, the second item on page 2 is
                // index 7. itemCount must not run past the tab's arrays on the last page.
                if (ACHIEVEMENT_ICON[achievementIndex][(currentPage - 1) * itemsPerPage + i] > 0) {
                    if (SpriteApi.isLoaded(ACHIEVEMENT_ICON[achievementIndex][(currentPage - 1) * itemsPerPage + i])) {
                        SpriteApi.draw(ACHIEVEMENT_ICON[achievementIndex][(currentPage - 1) * itemsPerPage + i], ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + 5, ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + 5, 0);
                    } else {
                        SpriteApi.draw(8195, ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + 5, ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + 5, 0);
                    }
                } else {
                    SpriteApi.draw(8195, ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + 5, ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + 5, 0);
                }

                // nameOffset cancels against cellHeight at the draw call, so the name lands 5 px
                // below the icon, at itemY + iconHeight + 5.
                int nameOffset = cellHeight - SpriteApi.getHeight(8195, 0) - 5;
                // Not-yet-achieved entries (status 0) use qualityColors[4] for the name instead of
                // the tab colour, and get a dark overlay at alpha 60 over the cell.
                if (ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage + i] == 0) {
                    ClipGraphics.setColor(qualityColors[4]);
                }

                ClipGraphics.drawString(ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + i], ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + (cellWidth - ClipGraphics.stringWidth(ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + i])) / 2, ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + cellHeight - nameOffset, 0);
                if (ACHIEVEMENT_STATUS[achievementIndex][(currentPage - 1) * itemsPerPage + i] == 0) {
                    ClipGraphics.fillAlphaRect(0, 60, ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]), ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]), SpriteApi.getWidth(8087, 0), SpriteApi.getHeight(8087, 0));
                }

                int progressDigits = TipPopup.digitCount(ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]);
                int maxDigits = TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]);
                // Unscaled width in digit slots: 35/100 gives 2 + 3 + 2 = 7. The scaled branches
                // below replace it with a +4 to leave room for unit sprites.
                int digitTotal = TipPopup.digitCount(ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i])
                        + TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]) + 2;
                long progress = ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i];
                long maxProgress = ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i];
                int unitIcon;
                int unitLevel;
                long shownMax;
                long shownProgress;
                // large values are shown scaled by 10^4, 10^7 or 10^8 with a unit sprite
                if (maxDigits > 4 && maxDigits <= 8) {
                    // An 8-digit max is shown in units of 10^7. For example, 50,000,000 becomes 5
                    // and maxDigits drops to 1. Progress is scaled by the largest of 10^7 or 10^4
                    // it reaches, and is left raw below 10^4.
                    if (maxDigits == 8) {
                        if (progress / 10000000L > 0L) {
                            progressDigits = progressDigits > 7 ? maxDigits - 7 : 1;
                            shownProgress = progress / 10000000L;
                        } else if (progress / 10000L > 0L) {
                            if (progressDigits > 4) {
                                progressDigits -= 4;
                            } else {
                                progressDigits = 1;
                            }
                            shownProgress = progress / 10000L;
                        } else {
                            shownProgress = progress;
                        }
                        maxDigits -= 7;
                        digitTotal = progressDigits + maxDigits + 4;
                        shownMax = maxProgress / 10000000L;
                        unitIcon = 8384;
                        unitLevel = 2;
                    } else {
                        if (progress / 10000L > 0L) {
                            if (progressDigits > 4) {
                                progressDigits -= 4;
                            } else {
                                progressDigits = 1;
                            }
                            shownProgress = progress / 10000L;
                        } else {
                            shownProgress = progress;
                        }
                        maxDigits -= 4;
                        digitTotal = progressDigits + maxDigits + 4;
                        shownMax = maxProgress / 10000L;
                        unitIcon = 8384;
                        unitLevel = 1;
                    }
                } else if (maxDigits > 8) {
                    // A max above 8 digits uses units of 10^8 with sprite 8385. Progress still
                    // falls back to 10^7, 10^4 or raw, depending on the largest divisor it
                    // reaches.
                    if (progress / 100000000L > 0L) {
                        progressDigits = progressDigits > 8 ? maxDigits - 8 : 1;
                        shownProgress = progress / 100000000L;
                    } else if (progress / 10000000L > 0L) {
                        if (progressDigits > 7) {
                            progressDigits -= 7;
                        } else {
                            progressDigits = 1;
                        }
                        shownProgress = progress / 10000000L;
                    } else if (progress / 10000L > 0L) {
                        if (progressDigits > 4) {
                            progressDigits -= 4;
                        } else {
                            progressDigits = 1;
                        }
                        shownProgress = progress / 10000L;
                    } else {
                        shownProgress = progress;
                    }
                    maxDigits -= 8;
                    digitTotal = progressDigits + maxDigits + 4;
                    shownMax = maxProgress / 100000000L;
                    unitIcon = 8385;
                    unitLevel = 3;
                } else {
                    shownProgress = ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i];
                    shownMax = ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i];
                    unitIcon = -1;
                    unitLevel = 0;
                }

                int unitW = SpriteApi.getWidth(8384, 0);
                SpriteApi.getHeight(8384, 0);
                int iconW = SpriteApi.getWidth(8195, 0);
                int iconH = SpriteApi.getHeight(8195, 0);
                int digitQuarterH = SpriteApi.getHeight(GameTipPanel.iconIds[5], 0) / 4;
                int digitW = SpriteApi.getWidth(GameTipPanel.iconIds[5], 0) / 30;
                // The "progress/max" run is right-aligned to the icon's right edge. It starts
                // digitTotal slots of (digitW + 1) to the left, and numY sits half a digit-sprite
                // height above the icon bottom.
                int numX = iconW + ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) - digitTotal * (digitW + 1);
                int numY = ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + iconH - digitQuarterH * 2;
                // Unit sprites widen the run, so numX is pulled further left by the unit width for
                // each sprite that will be drawn. This keeps the text ending near the icon edge.
                if (unitIcon != -1) {
                    if (TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]) == 8) {
                        if (progress / 10000000L > 0L) {
                            numX -= (unitW - 5) * 2;
                        } else {
                            numX -= unitW - 4;
                        }
                    }
                    if (unitLevel == 1) {
                        if (progress / 10000L > 0L) {
                            numX -= unitW;
                        }
                    } else if (unitLevel == 2) {
                        if (progress / 10000000L > 0L) {
                            numX -= (unitW - 4) * 2;
                        } else if (progress / 10000L > 0L) {
                            numX -= unitW - 4;
                        }
                    } else if (unitLevel == 3) {
                        if (progress / 100000000L > 0L) {
                            numX -= unitW;
                        } else if (progress / 10000000L > 0L) {
                            numX -= (unitW - 4) * 2;
                        } else if (progress / 10000L > 0L) {
                            numX -= unitW;
                        }
                    } else {
                        numX -= unitW;
                    }
                    // A shown progress of exactly 4 digits is nudged 1 px left.
                    TipPopup.drawNumber(5, shownProgress, -1, numX - (shownProgress >= 1000L && shownProgress < 10000L ? 1 : 0), numY, true);
                    // The x-advance after the progress number is (digitW + 2) * progressDigits +
                    // 1. This is why each branch above rewrites progressDigits to the digit count
                    // after scaling.
                    int drawX = (digitW + 2) * progressDigits + 1 + numX;
                    if (TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]) == 8 && progress / 10000000L > 0L) {
                        SpriteApi.draw(8663, drawX, numY, 0);
                        drawX += unitW;
                    }
                    if (unitLevel == 1) {
                        if (progress / 10000L > 0L) {
                            SpriteApi.draw(unitIcon, drawX, numY, 0);
                            drawX += unitW - 1;
                        }
                    } else if (unitLevel == 2) {
                        if (progress / 10000L > 0L) {
                            SpriteApi.draw(unitIcon, drawX, numY, 0);
                            drawX += unitW - 1;
                        }
                    } else if (unitLevel == 3) {
                        if (progress / 100000000L > 0L) {
                            SpriteApi.draw(unitIcon, drawX, numY, 0);
                            drawX += unitW - 1;
                        } else if (progress / 10000000L > 0L) {
                            // The 10^7 scale has no sprite of its own. It is drawn as 8663
                            // followed by the 10^4 unit 8384, the same pairing used for an 8-digit
                            // max.
                            SpriteApi.draw(8663, drawX, numY, 0);
                            int afterX = drawX + unitW;
                            SpriteApi.draw(8384, afterX, numY, 0);
                            drawX = afterX + (unitW - 1);
                        } else if (progress / 10000L > 0L) {
                            SpriteApi.draw(8384, drawX, numY, 0);
                            drawX += unitW - 1;
                        }
                    } else {
                        SpriteApi.draw(unitIcon, drawX, numY, 0);
                        drawX += unitW - 1;
                    }
                    TipPopup.drawSymbol(11, 5, drawX, numY);
                    int maxX = drawX + (digitW + 1);
                    TipPopup.drawNumber(5, shownMax, -1, maxX, numY, true);
                    int unitX = (digitW + 3) * maxDigits + maxX;
                    // An 8-digit max always carries the 10^7 pair, 8663 then 8384, after the max
                    // number.
                    if (TipPopup.digitCount(ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + i]) == 8) {
                        SpriteApi.draw(8663, unitX, numY, 0);
                        unitX += unitW;
                    }
                    SpriteApi.draw(unitIcon, unitX, numY, 0);
                } else {
                    // Without units, 3-digit progress shifts 1 px left and 1000..10000 shifts 2
                    // px. The separator and max follow at steps of digitW + 2.
                    TipPopup.drawNumber(5, shownProgress, -1,
                            numX - (shownProgress >= 100L && shownProgress < 1000L ? 1 : shownProgress >= 1000L && shownProgress <= 10000L ? 2 : 0), numY, true);
                    TipPopup.drawSymbol(11, 5, (digitW + 2) * progressDigits + numX, numY);
                    TipPopup.drawNumber(5, shownMax, -1, (digitW + 2) * progressDigits + numX + (digitW + 2), numY, true);
                }
                // New achievements are matched by name, so every item on the page whose name
                // equals an unshown new name gets its own "achieveshow" + j animation. The
                // animation is created, updated and drawn each frame.
                if (ClientState.hasAchieveNotice()) {
                    for (int j = 0; j < GameSession.newAchievementCount; j++) {
                        if (ACHIEVEMENT_NAME[achievementIndex][(currentPage - 1) * itemsPerPage + i].equals(GameSession.newAchievementNames[j])
                                && !GameSession.newAchievementShown[j]) {
                            SpriteApi.createAnim("achieveshow" + j, 8710,
                                    ComListUi.getItemX(tabNames[achievementIndex], itemKeys[i]) + SpriteApi.getWidth(8710, 0) / 2 - 10,
                                    ComListUi.getItemY(tabNames[achievementIndex], itemKeys[i]) + SpriteApi.getHeight(8710, 0) / 2 - 10);
                            SpriteApi.setAnimAction("achieveshow" + j, 0, -1);
                            SpriteApi.updateAnim("achieveshow" + j);
                            SpriteApi.drawAnim("achieveshow" + j, 0);
                        }
                    }
                }
            }
            // Details open only on a tap inside the panel while the list is in state 1 and
            // flowState is 1. selected is relative to the page and is converted to an absolute
            // index.
            if (ComListUi.getState() == 1 && GameTipPanel.isTappedIn(panelRect[0], panelRect[1], panelRect[2], panelRect[3]) && flowState == 1) {
                int selected = ComListUi.getSelectedIndex();
                contentText = "加载中。。。";
                // Description text not yet fetched is requested with the 1-based tab number and
                // the absolute index. contentText stays at the loading text until a later tap
                // finds the cache filled.
                if (ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage + selected] == null) {
                    reqAchievementCont((byte) (achievementIndex + 1), ACHIEVEMENT_ID[achievementIndex][(currentPage - 1) * itemsPerPage + selected],
                            (short) (selected + (currentPage - 1) * itemsPerPage));
                } else {
                    // An award of "<br/>" or "" means no award. The reward line then shows only
                    // the title plus "称号", and it does so even when the title is "无".
                    boolean noAward = ACHIEVEMENT_AWORD[achievementIndex][(currentPage - 1) * itemsPerPage + selected].equals("<br/>");
                    // A title of "无" gives no title prefix. Otherwise, title "X" with award "Y"
                    // reads "X称号\nY".
                    String title = ACHIEVEMENT_TITLES[achievementIndex][(currentPage - 1) * itemsPerPage + selected].equals("无") ? ""
                            : ACHIEVEMENT_TITLES[achievementIndex][(currentPage - 1) * itemsPerPage + selected] + "称号\n";
                    String progressText = "\n达成情况：(" + ACHIEVEMENT_PROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + selected] + "/"
                            + ACHIEVEMENT_MAXPROGRESS[achievementIndex][(currentPage - 1) * itemsPerPage + selected] + ")";
                    contentText = new StringBuilder().append(ACHIEVEMENT_CONT[achievementIndex][(currentPage - 1) * itemsPerPage + selected]).append("\n")
                            .append(GameTipPanel.colorText("实现目标：" + ACHIEVEMENT_ARMCONT[achievementIndex][(currentPage - 1) * itemsPerPage + selected],
                            12433259)).append(GameTipPanel.colorText(progressText, 16758465))
                            .append(GameTipPanel.colorText(new StringBuilder().append("\n奖励：")
                            .append(!ACHIEVEMENT_AWORD[achievementIndex][(currentPage - 1) * itemsPerPage + selected].equals("") && !noAward
                            ? title + ACHIEVEMENT_AWORD[achievementIndex][selected + (currentPage - 1) * itemsPerPage]
                            : ACHIEVEMENT_TITLES[achievementIndex][selected + (currentPage - 1) * itemsPerPage] + "称号").toString(), 65535)).toString();
                }
            }
            drawDetailText(tabNames[achievementIndex], contentText);
            if (GameTipPanel.isTappedIn(ComListUi.getItemX(achievePageKey, keys[7]), ComListUi.getItemY(achievePageKey, keys[7]), DialogScreen.commonX, DialogScreen.commonY)) {
                String tip = "";
                if (showMode == 0) {
                    tip = "加载中...";
                } else if (showMode == 1) {
                    tip = "点击可让其他玩家观看成就，目前为隐藏";
                } else if (showMode == 2) {
                    tip = "点击不让其他玩家观看成就，目前为展示";
                }
                GameTipPanel.showTip(tip, 0, ComListUi.getItemX(achievePageKey, keys[7]), ComListUi.getItemY(achievePageKey, keys[7]), 50, 50,
                        (DialogScreen.screenWidth - panelWidth) / 2, (DialogScreen.screenHeight - designHeight) / 2 + 8,
                        panelWidth, designHeight - 8, 3, 16777215);
            }
            ClipGraphics.reset();
        } else {
            // panelRect is computed once and then reused as the detail frame. marginX,
            // titleHeight2 and the layout sizes must be set before the first draw. Height = 400 -
            // (titleHeight2 + 20 + tabMargin) - (buttonBarHeight + 20) - 80.
            if (panelRect == null) {
                panelRect = new short[]{(short) ComListUi.getItemX(achieveCommand, keys[0]), (short) (ComListUi.getItemY(achieveCommand, keys[0]) + DialogScreen.commonY + 5), (short) (panelWidth - marginX * 2 - 55), (short) (designHeight - (titleHeight2 + 10 + DialogScreen.tabMargin + 10) - (GameTipPanel.buttonBarHeight + 20) - 80)};
            }

            GameTipPanel.drawFrame(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
            ClipGraphics.drawString("数据请求中。。。", panelRect[0], panelRect[1] + 10, 0);
        }
    }

    public static void setInitIdx(int index) {
        actionKind = index;
    }

    public static void setLableIdx(int index) {
        TabPanels.selectItem(mainPanelName, index);
    }

    /**
     * Records the tab and sets achieveIndexLocked; nothing in this class reads the flag.
     */
    public static void setLableTab(int index) {
        achievementIndex = index;
        achieveIndexLocked = true;
    }

    public static void setMainLableIdx(int index) {
        // The call is ignored unless the current actionKind is 0..3. Kinds 0..2 clear ComListUi
        // and ButtonFactory before entering their view so layouts are rebuilt. Kind 3 only selects
        // the tab.
        if (actionKind >= 0 && actionKind < 4) {
            actionKind = index;
            TabPanels.selectItem(mainPanelName, index);
            if (actionKind == 0) {
                ComListUi.reset();
                ButtonFactory.reset();
                enterRoleView();
            } else if (actionKind == 1) {
                ComListUi.reset();
                ButtonFactory.reset();
                resetState();
            } else if (actionKind == 2) {
                ComListUi.reset();
                ButtonFactory.reset();
                resetView();
            }

        }
    }

    /**
     * Returns the call page to its list mode and clears the pending call-page notice.
     */
    static void resetView() {
        detailShown = 0;
        initCallPage();
        if (ClientState.callPageNotice) {
            ClientState.callPageNotice = false;
        }

    }

    /**
     * Returns handlePageInput's result only in list mode; in detail mode it is always -1.
     */
    static int pollState() {
        int result = -1;
        if (detailShown == 0) {
            result = handlePageInput();
        } else if (detailShown == 1) {
            int choice = updateAchieveButtons();
            // Choice 0 activates the nickname only when NICKNAME_CANEFFECT allows it, and detail
            // mode stays open while the request is pending. Otherwise it just closes the detail
            // view.
            if (choice == 0) {
                if (NICKNAME_CANEFFECT[nicknameIndex]) {
                    GameTipPanel.showWaiting("激活称号中...");
                    reqActivationNickname(NICKNAME_ID[nicknameIndex]);
                } else {
                    detailShown = 0;
                }
            } else if (choice == 1) {
                detailShown = 0;
            }
        }

        return result;
    }

    static void updateState2() {
        if (detailShown == 0) {
            drawNicknameList();
        } else if (detailShown == 1) {
            // initialized is cleared on every frame the detail view is drawn.
            initialized = false;
            drawAchieveDetail();
        }

    }
}
