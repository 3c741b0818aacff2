package valneRen.gameHD;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;
import valneRen.data.LocalText;
import valneRen.game.DialogScreen;
import valneRen.game.TipPopup;
import valneRen.game.comUI.MsgBoxPanel;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.ItemListCache;
import valneRen.gameHD.comUI.TabPanels;
import valneRen.gameHD.roleload.RoleStatusLoader;

public class RoleManager {
   public static String[][] ACHIEVEMENT_NAME;
   public static String[][] ACHIEVEMENT_TITLE;
   public static String[][] ACHIEVEMENT_AWORD;
   public static long[][] ACHIEVEMENT_PROGRESS;
   public static long[][] ACHIEVEMENT_ID;
   public static long[][] ACHIEVEMENT_MAXPROGRESS;
   public static byte[][] ACHIEVEMENT_STATUS;
   public static String[][] ACHIEVEMENT_CONT;
   public static String[][] ACHIEVEMENT_ARMCONT;
   static short[] screenRect;
   static short[] bodyRect;
   public static int ItemStateLength;
   public static long[] stateIds;
   static short[] effectIds;
   static byte[] effectTypes;
   static String[] effectNames;
   static long[] effectEndTimes;
   static boolean[] effectFlags;
   public static String[] NICKNAME_TILE;
   public static byte[] NICKNAME_QUANLITY;
   public static String NICKNAME_CONT[];
   public static String[] NICKNAME_DRENATION;
   public static long[] NICKNAME_ID;
   static byte lastAction = 0;
   static int achieveIndex;
   static int achievementIndex;
   static int nicknameIndex;
   static final byte DEFAULT_MODE = 1;
   static byte flowState;
   static byte menuState;
   static String mainPanelName = "roleMainlablepanel";
   static String achieveCommand = "roleachievecommand";
   static String callCommand = "roleCallcommand";
   static boolean isLoaded;
   static int designHeight = 400;
   static int panelWidth = 480;
   static long lastRefreshTime;
   static boolean loaded = false;
   static int buttonWidth;
   static int buttonHeight;
   static int marginX;
   static int listOffset;
   static boolean initialized;
   static int itemsPerPage;
   static int pageOffset;
   static int[] qualityColors = new int[]{28864, 45136, 16760832, 10486015, 14408667};
   static byte currentPage = 1;
   static int actionType2;
   static int actionKind;
   static int titleHeight;
   static int headerHeight;
   static int titleHeight2;
   static int scrollState;
   static int activeEffectCount;
   static int itemTotal;
   static int stateCursor;
   static int stateOffset;
   static short[] commandRect;
   static String roleStateCommName = "rolestatecomm";
   static int rewardStage;
   static String achieveReceiveReturn = "achirecivereturn";
   static String achieveReceiveCom = "AchireceiveCom";
   static String achieveDetailPanel = "achievePaneldetail";
   static int titleMargin = DialogScreen.sizeC;
   static int awardMargin = DialogScreen.sizeD;
   static int bottomMargin = DialogScreen.sizeE;
   static String pendingText = "";

   static void rebuildStatePanel() {
      int i = 0;
      ItemListCache.removeList("roleStatusList");
      ItemListCache.addList("roleStatusList", new short[]{(short)(screenRect[0] + 10), (short)(screenRect[1] + headerHeight + 12), (short)(screenRect[2] - 40), (short)(screenRect[3] - 30 - headerHeight)});
      if (stateIds != null) {
         activeEffectCount = 0;
         int length = stateIds.length;
         if (effectFlags != null) {
            for (int flag = 0; flag < effectFlags.length; flag++) {
               if (effectFlags[flag]) {
                  length++;
               }
            }
         } else {
            // With no flag array, only the state effect rows are listed.
            length = stateIds.length;
         }

         ItemStateLength = length;

         // flagged rows come first, followed by one row per state effect
         for (; i < length; i++) {
            int rowHeight = ClipGraphics.getFontHeight();
            if (i < length - stateIds.length) {
               rowHeight += 9;
            } else {
               // Flagged rows occupy indices 0 .. (length - stateIds.length - 1), so this maps the
               // row back to 0 .. stateIds.length - 1. For example, 3 state ids and flags {true,
               // false, true} give length 5, and rows 2..4 read effectIds[0..2]. effectIds must
               // therefore be at least as long as stateIds.
               int effectIndex = i - (length - stateIds.length);
               if (getEffectRemainTime(effectIds[effectIndex]) > 0L) {
                  rowHeight += DialogScreen.lineHeight + 6;
                  activeEffectCount++;
               } else {
                  rowHeight += 6;
               }
            }

            ItemListCache.appendItem("roleStatusList", rowHeight);
         }

         // The previous selection is reapplied after the list has been rebuilt.
         int selected = ItemListCache.getSelectedIndex("roleStatusList");
         if (selected >= 0) {
            ItemListCache.selectItem("roleStatusList", selected);
         }

         layoutStateList();
      } else {
         // With no state data, the state command list is shown instead of the status list.
         ButtonFactory.init();
         ComListUi.setVisible(roleStateCommName, true);
      }
   }

   // returns the pressed return command, or -1 while the detail view stays open
   static int updateAchieveButtons() {
      int top = TipPopup.popupY + 10 + TipPopup.iconWidth(9) + titleHeight + 10;
      int width = DialogScreen.screenWidth - 10 - TipPopup.popupX * 2;
      int pendingHeight = TipPopup.measureWrappedHeight(pendingText, width - 15);
      int visibleHeight = TipPopup.popupY + TipPopup.popupHeight - 2 - bottomMargin - 10 - top;
      int result = ComListUi.getPressedIndex(achieveReceiveReturn);
      if (result >= 0) {
         // Outside nickname mode, any return press is reported as 1. In mode 2 the pressed index
         // is returned unchanged.
         if (actionType2 != 2) {
            result = 1;
         }
      } else {
         int receiveIndex = ComListUi.getPressedIndex(achieveReceiveCom);
         if (receiveIndex >= 0) {
            // The two-button layout applies only when the achievement has both a title and an
            // award and its status is 2. Button 0 opens the nickname view and button 1 claims the
            // reward.
            if (!ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("") && !ACHIEVEMENT_AWORD[achievementIndex][achieveIndex].equals("") && ACHIEVEMENT_STATUS[achievementIndex][achieveIndex] == 2) {
               if (receiveIndex == 0) {
                  // Nickname data is loaded on demand. The first press only sends the request and
                  // shows a waiting tip, so the user has to press again once the lists arrive.
                  if (NICKNAME_CONT == null) {
                     setItemTotal(1);
                     reqNicknameList(-100L, null);
                     GameTipPanel.showTipMessage("请求称号数据中...");
                  } else {
                     nicknameIndex = TipPopup.indexOfString(ACHIEVEMENT_TITLE[achievementIndex][achieveIndex], NICKNAME_TILE);
                     setActionType(2);
                     showMessage(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
                     menuState = 2;
                  }
               } else if (receiveIndex == 1) {
                  // The reward id is indexed by page position, not by achieveIndex. For example,
                  // page 2 with 5 items per page and pageOffset 3 reads column 8.
                  requestAchieveReward(ACHIEVEMENT_ID[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset], null);
                  GameTipPanel.showTipMessage("领取奖励中，请稍候");
               }
            } else if (!ACHIEVEMENT_AWORD[achievementIndex][achieveIndex].equals("") && ACHIEVEMENT_STATUS[achievementIndex][achieveIndex] == 2) {
               requestAchieveReward(ACHIEVEMENT_ID[achievementIndex][(currentPage - 1) * itemsPerPage + pageOffset], null);
               GameTipPanel.showTipMessage("领取奖励中，请稍候");
            } else if (!ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("")) {
               // All three nickname arrays must be present before nicknameIndex is used to read
               // NICKNAME_DRENATION and NICKNAME_CONT.
               if (NICKNAME_ID != null && NICKNAME_TILE != null && NICKNAME_CONT != null) {
                  nicknameIndex = TipPopup.indexOfString(ACHIEVEMENT_TITLE[achievementIndex][achieveIndex], NICKNAME_TILE);
                  setActionType(2);
                  showMessage(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
                  menuState = 2;
               } else {
                  setItemTotal(1);
                  reqNicknameList(-100L, null);
                  GameTipPanel.showTipMessage("请求称号数据中...");
               }
            }
         }

         int contentHeight;
         if (actionType2 == 0) {
            contentHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
         } else if (actionType2 == 1) {
            contentHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
            if (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")") <= 0) {
               // Only a wrapped arm line adds height. One lineHeight is already counted, so an arm
               // text that wraps to 3 lines adds 2 lines.
               contentHeight = contentHeight + TipPopup.measureWrappedHeight("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", width - 15) - DialogScreen.lineHeight;
            }
         } else if (actionType2 == 2) {
            contentHeight = TipPopup.measureWrappedHeight(NICKNAME_DRENATION[nicknameIndex], width - 15);
         } else {
            contentHeight = 0;
         }

         int boxState = MsgBoxPanel.getMsgBoxState(achieveDetailPanel, scrollState == 0 ? 3 : 2);
         if (pendingHeight >= visibleHeight) {
            // Only a box in scroll state 0 can move to 1 or 2, and only when the pending text is
            // taller than the visible area. Entries 3 and 7 of the message box bounds are compared
            // against the full content height computed above.
            if (scrollState == 0 && actionType2 == 1 && (boxState == 1 || MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[7] == contentHeight + (DialogScreen.lineHeight * 4 + top) + 7 + (DialogScreen.lineHeight - bottomMargin) / 2)) {
               scrollState = 1;
               if (boxState == 1) {
                  // The press that changed the scroll state is consumed so it is not handled again
                  // on the next update.
                  InputApi.clearInput();
               }
            } else if (scrollState == 0 && (boxState == 2 || MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[3] >= MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[7])) {
               scrollState = 2;
               if (boxState == 2) {
                  InputApi.clearInput();
               }
            }
         }

         if (actionType2 == 1) {
            int textHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
            if (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")") <= 0) {
               String armText = "(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")";
               width -= 15;
               textHeight = textHeight + TipPopup.measureWrappedHeight(armText, width) - DialogScreen.lineHeight;
            }

            String[] buttonNames = new String[]{"RecieveName", "MineCall", "RescieveReturn"};
            short scrollY = MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[5];
            if (!ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("")) {
               // Button positions subtract the box scroll offset so the buttons move with the
               // scrolled text. They use the same wrapped text height as the drawing code.
               ComListUi.setItemPos(achieveReceiveCom, buttonNames[0], TipPopup.popupX + TipPopup.popupWidth - titleMargin - 5 - 12, DialogScreen.lineHeight * 2 + top + textHeight + 7 + (DialogScreen.lineHeight - bottomMargin) / 2 - scrollY);
            }

            if (!ACHIEVEMENT_AWORD[achievementIndex][achieveIndex].equals("") && rewardStage == 2) {
               ComListUi.setItemPos(achieveReceiveCom, buttonNames[1], TipPopup.popupX + TipPopup.popupWidth - DialogScreen.sizeD - 12 - 5, textHeight + (DialogScreen.lineHeight * 4 + top) + 7 + (DialogScreen.lineHeight - bottomMargin) / 2 - scrollY);
            }
         }

         // Any path other than a return press reports -1, including after a receive press has
         // started a request.
         result = -1;
      }

      return result;
   }

   static void drawAchieveDetail() {
      DialogScreen.drawTitleBar((short)237);
      String text = "";
      int x = TipPopup.popupX + 5;
      int y = TipPopup.popupY + 10 + TipPopup.iconWidth(9) + titleHeight + 10;
      int width = RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2;
      int height = TipPopup.popupY + TipPopup.popupHeight - 4 - bottomMargin - 5 - y;
      TipPopup.drawBox(5, x, y - titleHeight - 6, width, titleHeight);
      TipPopup.drawLabel(x, y - 3, 10, width, text, false);
      if (actionType2 != 1 && actionType2 != 0) {
         if (actionType2 == 2) {
            // NICKNAME_QUANLITY is 1-based here, so it must lie in 1..5 to index the five
            // qualityColors.
            TipPopup.drawTextAt(NICKNAME_TILE[nicknameIndex], (width - ClipGraphics.stringWidth(NICKNAME_TILE[nicknameIndex])) / 2 + x, y - titleHeight - 6 + (titleHeight - DialogScreen.lineHeight) / 2, 0, qualityColors[NICKNAME_QUANLITY[nicknameIndex] - 1]);
         }
      } else {
         // achievementIndex doubles as the colour index, so it must stay below
         // qualityColors.length (5).
         TipPopup.drawTextAt(ACHIEVEMENT_NAME[achievementIndex][achieveIndex], x + 5, y - titleHeight - 6 + (titleHeight - DialogScreen.lineHeight) / 2, 0, qualityColors[achievementIndex]);
      }

      short scrollY = MsgBoxPanel.getMsgBoxBounds(achieveDetailPanel)[5];
      TipPopup.drawBox(5, x, y, RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2, height);
      int spriteHeight = SpriteApi.getSpriteHeight(3551, 0);
      int spriteWidth = SpriteApi.getSpriteWidth(3551, 0);
      // The clip is saved so the scrolled content can be clipped to the box and then restored.
      int[] clip = ClipGraphics.getClip();
      ClipGraphics.setClip(x, y, RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2, height);
      if (actionType2 == 0) {
         int contHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
         int armHeight = TipPopup.measureWrappedHeight("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", width - 15);
         if (width - ClipGraphics.stringWidth(ACHIEVEMENT_CONT[achievementIndex][achieveIndex]) > 0) {
            TipPopup.drawTextAt(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width / 2 + x - ClipGraphics.stringWidth(ACHIEVEMENT_CONT[achievementIndex][achieveIndex]) / 2, y + 5 - scrollY, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], x + 5, y + 5 - scrollY, x + 5, y + 5, width - 15, height - 15, DialogScreen.palette[0], 0);
         }

         if (width - ClipGraphics.stringWidth("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")") > 0) {
            TipPopup.drawTextAt("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")")) / 2 + x, y + 5 - scrollY + contHeight, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex], x + 5, y + 5 - scrollY + contHeight, x + 5, y + 5 + contHeight, width - 15, height - 15, DialogScreen.palette[0], 0);
         }

         TipPopup.drawTextAt("(" + ACHIEVEMENT_PROGRESS[achievementIndex][achieveIndex] + "/" + ACHIEVEMENT_MAXPROGRESS[achievementIndex][achieveIndex] + ")", (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_PROGRESS[achievementIndex][achieveIndex] + "/" + ACHIEVEMENT_MAXPROGRESS[achievementIndex][achieveIndex] + ")")) / 2 + x, y + 5 - scrollY + DialogScreen.lineHeight + armHeight + contHeight, 0, DialogScreen.palette[0]);
         SpriteApi.drawSprite(3551, (width - spriteWidth) / 2 + x, contHeight + (armHeight + y) + 5 - scrollY + (DialogScreen.lineHeight - spriteHeight) / 2, 0);
      } else if (actionType2 == 1) {
         int contHeight = TipPopup.measureWrappedHeight(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width - 15);
         if (width - ClipGraphics.stringWidth(ACHIEVEMENT_CONT[achievementIndex][achieveIndex]) > 0) {
            TipPopup.drawTextAt(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], width / 2 + x - ClipGraphics.stringWidth(ACHIEVEMENT_CONT[achievementIndex][achieveIndex]) / 2, y + 5 - scrollY, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(ACHIEVEMENT_CONT[achievementIndex][achieveIndex], x + 5, y + 5 - scrollY, x + 5, y + 5, width - 15, height - 15, DialogScreen.palette[0], 0);
         }

         if (width - ClipGraphics.stringWidth("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")") > 0) {
            TipPopup.drawTextAt("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", (width - ClipGraphics.stringWidth("\n(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")")) / 2 + x, y + 5 - scrollY + contHeight, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", x + 5, y + 5 - scrollY + contHeight, x + 5, y + 5, width - 15, height - 15, DialogScreen.palette[0], 0);
            // When the arm text wraps, contHeight grows by the extra lines so the title, reward
            // and sprite below shift down with it.
            contHeight = contHeight + TipPopup.measureWrappedHeight("(" + ACHIEVEMENT_ARMCONT[achievementIndex][achieveIndex] + ")", width - 15) - DialogScreen.lineHeight;
         }

         String noneText = LocalText.getText(2043, "di_标题无", (String[][]) null);
         String gainLabel = LocalText.getText(2032, "di_标题获得称号", (String[][]) null);
         String titleText = ACHIEVEMENT_TITLE[achievementIndex][achieveIndex].equals("") ? noneText : ACHIEVEMENT_TITLE[achievementIndex][achieveIndex];
         TipPopup.drawTextAt(gainLabel, (width - titleMargin - ClipGraphics.stringWidth(gainLabel + ACHIEVEMENT_TITLE[achievementIndex][achieveIndex])) / 2 + x, y + 5 - scrollY + DialogScreen.lineHeight * 2 + contHeight, 0, DialogScreen.palette[0]);
         String shownTitle = titleText.equals(noneText) ? titleText : "<" + titleText + ">";
         int labelX = (width - titleMargin - ClipGraphics.stringWidth(gainLabel + ACHIEVEMENT_TITLE[achievementIndex][achieveIndex])) / 2 + x;
         // The title uses colour 0 when the shown text is the literal 无. Otherwise it uses the
         // achievement's colour.
         TipPopup.drawTextAt(shownTitle, ClipGraphics.stringWidth(gainLabel) + labelX, y + 5 - scrollY + DialogScreen.lineHeight * 2 + contHeight, 0, qualityColors[titleText.equals("无") ? 0 : achievementIndex]);
         String awardText;
         if (!ACHIEVEMENT_AWORD[achievementIndex][achieveIndex].equals("")) {
            awardText = ACHIEVEMENT_AWORD[achievementIndex][achieveIndex];
         } else {
            awardText = noneText;
         }

         ClipGraphics.setColor(DialogScreen.palette[0]);
         // The award line is drawn only at reward stage 2, the same condition that positions the
         // claim button.
         if (!ACHIEVEMENT_AWORD[achievementIndex][achieveIndex].equals("") && rewardStage == 2) {
            ClipGraphics.drawWrappedText(LocalText.getText(2035, "di_标题奖励", (String[][]) null) + awardText, x + 5, y + 5 - scrollY + DialogScreen.lineHeight * 4 + contHeight, x + 5, y + 5, width - awardMargin - 5, height - 10);
         }

         SpriteApi.drawSprite(3552, (width - spriteWidth) / 2 + x, contHeight + (DialogScreen.lineHeight + y) + 5 - scrollY + (DialogScreen.lineHeight - spriteHeight) / 2, 0);
      } else if (actionType2 == 2) {
         int descHeight = TipPopup.measureWrappedHeight(NICKNAME_DRENATION[nicknameIndex], width - 15);
         if (width - ClipGraphics.stringWidth(NICKNAME_DRENATION[nicknameIndex]) > 0) {
            TipPopup.drawTextAt(NICKNAME_DRENATION[nicknameIndex], width / 2 + x - ClipGraphics.stringWidth(NICKNAME_DRENATION[nicknameIndex]) / 2, y + 5 - scrollY, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(NICKNAME_DRENATION[nicknameIndex], x + 5, y + 5 - scrollY, x + 5, y + 5, width - 15, height - 15, DialogScreen.palette[0], 0);
         }

         String rewardLabel = LocalText.getText(2027, "di_标题称号奖励", (String[][]) null);
         TipPopup.drawTextAt(rewardLabel, (width - ClipGraphics.stringWidth(rewardLabel)) / 2 + x, y + 5 - scrollY + descHeight + DialogScreen.lineHeight, 0, DialogScreen.palette[0]);
         if (width - ClipGraphics.stringWidth(NICKNAME_CONT[nicknameIndex]) > 0) {
            TipPopup.drawTextAt(NICKNAME_CONT[nicknameIndex], (width - ClipGraphics.stringWidth(NICKNAME_CONT[nicknameIndex])) / 2 + x, y + 5 - scrollY + DialogScreen.lineHeight * 2 + descHeight, 0, DialogScreen.palette[0]);
         } else {
            TipPopup.drawShadowText(NICKNAME_CONT[nicknameIndex], x + 5, y + 5 - scrollY + DialogScreen.lineHeight * 2 + descHeight, x + 5, y + 5 + DialogScreen.lineHeight * 2 + descHeight, width - 15, height - 15, DialogScreen.palette[0], 0);
         }
      }

      MsgBoxPanel.setMsgBoxBounds(achieveDetailPanel, x + RoleInfo.getAvailableWidth() - 10 - TipPopup.popupX * 2 - 8, y + 2, height - 4);
      // The receive buttons are drawn inside the content clip. The return button is drawn after
      // the clip is restored so it is never cut off.
      ComListUi.endDraw(achieveReceiveCom);
      ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
      ComListUi.endDraw(achieveReceiveReturn);
   }

   static void clearStateData() {
      // effectFlags is left as it is. With stateIds null, rebuildStatePanel takes its no-data
      // branch and never reads the flags.
      stateIds = null;
      effectIds = null;
      effectTypes = null;
      effectNames = null;
      effectEndTimes = null;
   }

   static void resetRolePanel() {
      // The load mode is set before the ready check is sent, so the check goes out under mode 1.
      RoleStatusLoader.setLoadMode(1);
      RoleStatusLoader.sendReadyCheck();
   }

   static int getRoleState() {
      return itemTotal;
   }

   static void initLayout() {
      int i = 0;
      GameTipPanel.cornerHeight = GameTipPanel.getIconHeight(2);
      GameTipPanel.cornerWidth = GameTipPanel.getIconWidth(2);
      if (DialogScreen.screenHeight < 400) {
         // Small screens lower the design height to 320. This method only lowers it and never
         // restores 400.
         RoleManager.designHeight = 320;
      }

      int width = RoleManager.panelWidth;
      int height = RoleManager.designHeight;
      // The panel is centred. For example, an 800x480 screen with 480x400 gives left 160 and top
      // 40.
      int left = (DialogScreen.screenWidth - width) / 2;
      int top = (DialogScreen.screenHeight - height) / 2;
      buttonWidth = SpriteApi.getSpriteWidth(7997, 0);
      buttonHeight = SpriteApi.getSpriteHeight(7997, 0);
      marginX = 10;
      listOffset = 10;
      titleHeight2 = GameTipPanel.getIconHeight(0);
      headerHeight = SpriteApi.getSpriteHeight(7970, 0);
      short[][] tabImages = new short[][]{{8115, 8115}, {8103, 8103}, {8102, 8102}, {8467, 8467}};
      screenRect = new short[]{(short)(left + 15 + 10), (short)(headerHeight + top + listOffset + 15), (short)(width - 30 - 20), (short)(height - listOffset - headerHeight - 20 - 15)};
      // On small screens the rect uses tighter insets: the width becomes 440 instead of 430 for a
      // 480 panel, and the vertical margins are 10 instead of 15.
      if (DialogScreen.screenHeight < 400) {
         short[] smallRect = new short[4];
         left += 15;
         smallRect[0] = (short)(left + 5);
         smallRect[1] = (short)(headerHeight + top + listOffset + 10);
         width -= 30;
         smallRect[2] = (short)(width - 10);
         smallRect[3] = (short)(height - listOffset - headerHeight - 10 - 15);
         screenRect = smallRect;
      }

      // The tab is removed before it is added so that repeated initialisation does not create a
      // duplicate panel.
      TabPanels.removeTab(RoleManager.mainPanelName);
      TabPanels.addTab(RoleManager.mainPanelName, screenRect);
      TabPanels.setTabStyle(RoleManager.mainPanelName, 1, 10);

      for (; i < tabImages.length; i++) {
         TabPanels.addItem(RoleManager.mainPanelName, tabImages[i], null);
      }

      ComListUi.init();
      // actionKind selects the initial view. Kind 3 leaves the view unchanged.
      if (actionKind == 0) {
         enterRoleView();
      } else if (actionKind == 1) {
         resetState();
      } else if (actionKind == 2) {
         resetView();
      } else if (actionKind == 3) {}

      GameTipPanel.resetButtonRect();
      // This flag is set only after the tabs, lists and view have been built.
      initialized = true;
   }

   static void setLastAction(int action) {
      // The action is stored as a byte, so values outside -128..127 wrap.
      lastAction = (byte) action;
   }

   // draws a vertical bar: cap image, repeated middle image clipped to fit, mirrored cap
   static void drawRepeatedImage(int x, int y, int width, int height, short capImage, short middleImage) {
      // height must be at least twice the cap height, and the middle image height must be
      // non-zero. For example, height 100, cap 12 and middle 16 give 76 px, which is 4 whole tiles
      // with 12 px left over.
      int count = (height - SpriteApi.getSpriteHeight(capImage, 0) * 2) / SpriteApi.getSpriteHeight(middleImage, 0);
      int rest = (height - SpriteApi.getSpriteHeight(capImage, 0) * 2) % SpriteApi.getSpriteHeight(middleImage, 0);
      SpriteApi.drawSprite(capImage, x, y, 0);
      int drawY = SpriteApi.getSpriteHeight(capImage, 0) + y;

      for (int index = 0; index < count; index++) {
         SpriteApi.drawSprite(middleImage, x, drawY, 0);
         drawY += SpriteApi.getSpriteHeight(middleImage, 0);
      }

      int[] clip = ClipGraphics.getClip();
      // The leftover part of one more middle tile is drawn, clipped to the remaining height.
      ClipGraphics.setClip(x, drawY, width, rest);
      SpriteApi.drawSprite(middleImage, x, drawY, 0);
      ClipGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
      // The closing cap is drawn directly below the partial tile with transform 1.
      SpriteApi.drawSprite(capImage, x, drawY + rest, 1);
   }
}
