package valneRen.gameHD;
import scriptAPI.ScriptApi;
import valneRen.game.ClientState;
import valneRen.game.DialogScreen;
import valneRen.game.GameSession;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;

public class RoleManager {
   static int marginX;
   static int headerHeight;
   static int titleHeight2;
   static int buttonWidth;
   static int buttonHeight;
   static final byte enabledFlag = 1;
   public static boolean[] TabSprite = new boolean[]{true, true};
   static byte lastAction = 0;
   static byte flowState;
   static int selectedIndex;
   static short[] panelRect;
   static byte pageTotal;
   static int itemsPerPage;
   static int itemCount;
   static int cellWidth;
   static int cellHeight;
   static long lastRequestId;
   static String listPopMenuName = "comlistpopmenu";
   static int designHeight;
   static int panelWidth;
   static final byte smallGap = 4;
   static final byte borderSize = 6;
   static short[] screenRect;
   static boolean pendingTabSwitch;
   static String pageListName;
   static String callComGroupName;
   static int[] qualityColors;
   static byte currentPage;
   /**
    * The NICKNAME_ arrays are parallel, all indexed by the same global item index. A null
    * NICKNAME_ID means the list has not been received yet.
    */
   public static long[] NICKNAME_ID;
   public static String[] NICKNAME_TILE;
   public static String[] NICKNAME_CONT;
   public static String[] NICKNAME_Achieve;
   public static String[] NICKNAME_DRENATION;
   public static short MAX_NICKNAME;
   public static int NICKNAMEFINISH;
   public static short[] NICKNAME_ICON;
   public static byte[] NICKNAME_QUANLITY;
   public static String USING_NICKNAMES;
   public static boolean[] NICKNAME_CANEFFECT;

   static {
      designHeight = 400;
      panelWidth = 480;
      pendingTabSwitch = false;
      qualityColors = new int[]{28864, 45136, 16760832, 10486015, 14408667};
      pageListName = "callcomlist";
      callComGroupName = "callcomgroup";
      // currentPage is 1-based.
      currentPage = 1;
      MAX_NICKNAME = 0;
      USING_NICKNAMES = "";
   }

   static void initCallPage() {
      // Runs only while TabSprite[1] is still set. Clearing it makes the highlight pass in
      // drawNicknameList get armed once.
      if (ClientState.isEnabled() && TabSprite[1]) {
         pendingTabSwitch = true;
         TabSprite[1] = false;
      }

      int arrowWidth = ScriptApi.SpriteApi.getWidth(246, 0);
      int arrowHeight = ScriptApi.SpriteApi.getHeight(246, 0);
      int buttonY = screenRect[1] + screenRect[3] - 5 - GameTipPanel.cornerHeight - 10;
      int buttonX = DialogScreen.screenWidth / 2 - buttonWidth / 2 - 15 - arrowWidth;
      String[] buttonNames = new String[]{"callpageUp", "callpageidx", "callpagedown"};
      String[] buttonLabels = new String[]{"上页", "输入页码", "下页"};
      short[] iconIds = new short[]{-1, -1, -1};
      short[] pressedIconIds = new short[]{-1, -1, -1};
      ComListUi.init(pageListName, true);
      if (ComListUi.getState(pageListName) != 2) {
         for(int i = 0; i < buttonNames.length; ++i) {
            // the page-up and page-down buttons take the arrow sprite's size
            if (i == 0 || i == 2) {
               ButtonFactory.create(buttonNames[i], arrowWidth, arrowHeight);
            } else {
               ButtonFactory.create(buttonNames[i], buttonWidth, buttonHeight);
            }

            ComListUi.addItem(pageListName, buttonNames[i], buttonX, buttonY);
            // The x position advances past each of the first two buttons. With arrowWidth 20 and
            // buttonWidth 80, the buttons sit at x, x + 35 and x + 130.
            if (i == 0) {
               buttonX += arrowWidth + 15;
            } else if (i == 1) {
               buttonX += buttonWidth + 15;
            }
         }
      }

      itemCount = 0;
      // With no list yet, an empty group is used and the pager shows 1/1 until the list arrives.
      if (NICKNAME_ID == null) {
         setItemTotal(0);
         reqNicknameList(-100L, null);
         pageTotal = 1;
         currentPage = 1;
      } else {
         initCallGroup(callComGroupName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, NICKNAME_ID.length);
      }

      ScriptApi.SpriteApi.initAnimation("chenhaozhuanhuan", true);
   }

   static void layoutPageButtons() {
      // This centres the buttons vertically in the gap between the panel bottom and the screen
      // bottom. For example, a panel bottom of 300, a screen bottom of 380 and buttonHeight 30
      // give 300 + (80 - 30) / 2 = 325. panelRect must already be set, which happens on the first
      // drawNicknameList.
      int buttonY = panelRect[1] + panelRect[3] + (screenRect[1] + screenRect[3] - (panelRect[1] + panelRect[3]) - buttonHeight) / 2;
      String[] buttonNames = new String[]{"callpageUp", "callpageidx", "callpagedown"};

      for(int i = 0; i < buttonNames.length; ++i) {
         ComListUi.setItemPosition(pageListName, buttonNames[i], ComListUi.getItemX(pageListName, buttonNames[i]), buttonY);
      }

   }

   static int handlePageInput() {
      int pageClick = ComListUi.getClickedIndex(pageListName);
      // Paging and item clicks are ignored while the conversion animation is in state 0 or 1.
      if (ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") != 1 && ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") != 0) {
         if (pageClick == 0) {
            if (NICKNAME_CANEFFECT != null) {
               // The page is decremented first and then clamped back to 1, so currentPage never
               // drops below 1 and changePage only sees valid pages. Paging waits until
               // NICKNAME_CANEFFECT is loaded.
               --currentPage;
               if (currentPage >= 1) {
                  changePage(currentPage, callComGroupName);
               } else {
                  currentPage = 1;
               }
            }
         } else if (pageClick != 1 && pageClick == 2 && NICKNAME_CANEFFECT != null) {
            // This clamps to pageTotal the same way. Button 1, the page-number field, does nothing
            // here.
            ++currentPage;
            if (currentPage <= pageTotal) {
               changePage(currentPage, callComGroupName);
            } else {
               currentPage = pageTotal;
            }
         }
      }

      int itemClick = ComListUi.getClickedIndex(callComGroupName);
      if (itemClick >= 0 && ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") != 1 && ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") != 0) {
         // Input mode 3 routes the item click to the touch handler, and every other mode to
         // showNicknameItem.
         if (ScriptApi.ModeApi.getInputMode() != 3 && ScriptApi.ModeApi.getInputMode() != 3) {
            showNicknameItem(itemClick);
         } else {
            touchNicknameItem(itemClick);
         }
      }

      if (ScriptApi.SpriteApi.getAnimationState("chenhaozhuanhuan") == 1) {
         ScriptApi.SpriteApi.setAnimationState("chenhaozhuanhuan", 0, -1);
         // State 1 is consumed here: it is reset to 0 before the activation request, so one
         // state-1 frame sends exactly one request. The global index is (currentPage - 1) *
         // itemsPerPage + selectedIndex; for example, page 2 with 8 per page and slot 3 gives 11.
         reqActivationNickname(NICKNAME_ID[(currentPage - 1) * itemsPerPage + selectedIndex]);
      }

      ScriptApi.SpriteApi.updateAnimation("chenhaozhuanhuan");
      return -1;
   }

   static void drawNicknameList() {
      String[] pageButtons = new String[]{"callpageUp", "callpageidx", "callpagedown"};
      ComListUi.draw(pageListName);
      ScriptApi.ClipGraphics.beginClip(0, DialogScreen.padX);
      // The panel rectangle is computed once, on the first draw, and reused after that.
      if (panelRect == null) {
         panelRect = new short[]{(short)(screenRect[0] + marginX), (short)(screenRect[1] + headerHeight + DialogScreen.lineHeight + 30), (short)(panelWidth - marginX * 2 - 55), (short)(designHeight - (titleHeight2 + 10 + DialogScreen.margin + 10) - (GameTipPanel.cornerHeight + 20) - 90)};
      }

      GameTipPanel.drawBoxBorder(2, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
      if (NICKNAME_ID == null) {
         ScriptApi.ClipGraphics.drawString("数据请求中...", panelRect[0], panelRect[1] + 10, 0);
      }

      // Only the itemCount slots of the current page are drawn. Every NICKNAME_ array is indexed
      // by the page offset plus the slot.
      for(int i = 0; i < itemCount; ++i) {
         String[] itemNames = new String[itemCount];
         itemNames[i] = callComGroupName + "name" + i;
         ScriptApi.SpriteApi.drawSprite(8087, ComListUi.getItemX(callComGroupName, itemNames[i]), ComListUi.getItemY(callComGroupName, itemNames[i]), 0);
         // An icon id of 0 or less, or an icon that has not loaded yet, falls back to placeholder
         // sprite 8195.
         if (NICKNAME_ICON != null && NICKNAME_ICON[(currentPage - 1) * itemsPerPage + i] > 0) {
            if (ScriptApi.SpriteApi.isLoaded(NICKNAME_ICON[(currentPage - 1) * itemsPerPage + i])) {
               ScriptApi.SpriteApi.drawSprite(NICKNAME_ICON[(currentPage - 1) * itemsPerPage + i], ComListUi.getItemX(callComGroupName, itemNames[i]) + 5, ComListUi.getItemY(callComGroupName, itemNames[i]) + 5, 0);
            } else {
               ScriptApi.SpriteApi.drawSprite(8195, ComListUi.getItemX(callComGroupName, itemNames[i]) + 5, ComListUi.getItemY(callComGroupName, itemNames[i]) + 5, 0);
            }
         } else {
            ScriptApi.SpriteApi.drawSprite(8195, ComListUi.getItemX(callComGroupName, itemNames[i]) + 5, ComListUi.getItemY(callComGroupName, itemNames[i]) + 5, 0);
         }

         // The text baseline ends up at itemY + cellHeight - textOffset, which is itemY + height
         // of sprite 8195 + 5. So the title sits 5 px below the icon slot whatever cellHeight is.
         int textOffset = cellHeight - ScriptApi.SpriteApi.getHeight(8195, 0) - 5;
         if (NICKNAME_CANEFFECT[(currentPage - 1) * itemsPerPage + i]) {
            // Quality 1..5 picks colours 0..4, and quality 0 or below falls back to colour 0.
            // Unusable nicknames always use colour 4 instead.
            ScriptApi.ClipGraphics.setColor(qualityColors[NICKNAME_QUANLITY[(currentPage - 1) * itemsPerPage + i] - 1 >= 0 ? NICKNAME_QUANLITY[(currentPage - 1) * itemsPerPage + i] - 1 : 0]);
         } else {
            ScriptApi.ClipGraphics.setColor(qualityColors[4]);
         }

         // The title is centred horizontally in the cell: (cellWidth - text width) / 2.
         ScriptApi.ClipGraphics.drawString(NICKNAME_TILE[(currentPage - 1) * itemsPerPage + i], ComListUi.getItemX(callComGroupName, itemNames[i]) + (cellWidth - ScriptApi.ClipGraphics.stringWidth(NICKNAME_TILE[(currentPage - 1) * itemsPerPage + i])) / 2, ComListUi.getItemY(callComGroupName, itemNames[i]) + cellHeight - textOffset, 0);
         // nicknames that are not yet usable are greyed out
         if (!NICKNAME_CANEFFECT[(currentPage - 1) * itemsPerPage + i]) {
            ScriptApi.ClipGraphics.fillTranslucentRect(0, 60, ComListUi.getItemX(callComGroupName, itemNames[i]), ComListUi.getItemY(callComGroupName, itemNames[i]), ScriptApi.SpriteApi.getWidth(8087, 0), ScriptApi.SpriteApi.getHeight(8087, 0));
         }

         // The highlight animation is rebuilt and drawn every frame while pendingTabSwitch stays
         // set.
         if (ClientState.isEnabled() && pendingTabSwitch) {
            for(int j = 0; j < GameSession.highlightCount; ++j) {
               if (GameSession.highlightActive[j] && GameSession.highlightIds[j] == NICKNAME_ID[(currentPage - 1) * itemsPerPage + i]) {
                  ScriptApi.SpriteApi.createAnimation("callshow" + j, 8710, ComListUi.getItemX(callComGroupName, itemNames[i]) + ScriptApi.SpriteApi.getWidth(8710, 0) / 2 - 10, ComListUi.getItemY(callComGroupName, itemNames[i]) + ScriptApi.SpriteApi.getHeight(8710, 0) / 2 - 10);
                  ScriptApi.SpriteApi.setAnimationState("callshow" + j, 0, -1);
                  ScriptApi.SpriteApi.updateAnimation("callshow" + j);
                  ScriptApi.SpriteApi.drawAnimation("callshow" + j, 0);
               }
            }
         }
      }

      int arrowWidth = ScriptApi.SpriteApi.getWidth(246, 0);
      int arrowHeight = ScriptApi.SpriteApi.getHeight(246, 0);
      boolean upPressed;
      // A pointer held down inside an arrow's bounds swaps in pressed sprite 245.
      if (ScriptApi.InputApi.getPointerState() != -1 && GameTipPanel.isTouchInside(ComListUi.getItemX(pageListName, pageButtons[0]), ComListUi.getItemY(pageListName, pageButtons[0]), arrowWidth, arrowHeight)) {
         upPressed = true;
      } else {
         upPressed = false;
      }

      boolean downPressed;
      if (ScriptApi.InputApi.getPointerState() != -1 && GameTipPanel.isTouchInside(ComListUi.getItemX(pageListName, pageButtons[2]), ComListUi.getItemY(pageListName, pageButtons[2]), arrowWidth, arrowHeight)) {
         downPressed = true;
      } else {
         downPressed = false;
      }

      ScriptApi.SpriteApi.drawSprite(upPressed ? 245 : 246, ComListUi.getItemX(pageListName, pageButtons[0]), ComListUi.getItemY(pageListName, pageButtons[0]), 0);
      ScriptApi.SpriteApi.drawSprite(downPressed ? 245 : 246, ComListUi.getItemX(pageListName, pageButtons[2]), ComListUi.getItemY(pageListName, pageButtons[2]), 2);
      ScriptApi.SpriteApi.drawSprite(7997, ComListUi.getItemX(pageListName, pageButtons[1]), ComListUi.getItemY(pageListName, pageButtons[1]), 0);
      ScriptApi.ClipGraphics.setColor(16777215);
      TipPopup.drawIconRowWide(ComListUi.getItemX(pageListName, pageButtons[1]) - 5, ComListUi.getItemY(pageListName, pageButtons[1]) - 2, 6, currentPage, pageTotal);
      ScriptApi.ClipGraphics.setColor(13468991);
      if (panelRect != null) {
         ScriptApi.ClipGraphics.drawString("当前称号：", screenRect[0] + marginX, screenRect[1] + headerHeight + (panelRect[1] - (screenRect[1] + headerHeight) - DialogScreen.lineHeight) / 2, 0);
         ScriptApi.ClipGraphics.setColor(10506797);
         // An empty current nickname is shown as "无".
         ScriptApi.ClipGraphics.drawString("<" + (USING_NICKNAMES.equals("") ? "无" : USING_NICKNAMES) + ">", screenRect[0] + marginX + ScriptApi.ClipGraphics.stringWidth("当前称号："), screenRect[1] + headerHeight + (panelRect[1] - (screenRect[1] + headerHeight) - DialogScreen.lineHeight) / 2, 0);
         ScriptApi.ClipGraphics.setColor(13468991);
         ScriptApi.ClipGraphics.drawString("称号达成：", screenRect[0] + screenRect[2] - ScriptApi.ClipGraphics.stringWidth("称号达成：10/" + MAX_NICKNAME) - 20, screenRect[1] + headerHeight + (panelRect[1] - (screenRect[1] + headerHeight) - DialogScreen.lineHeight) / 2, 0);
         ScriptApi.ClipGraphics.setColor(8165580);
         if (NICKNAME_ID != null) {
            // The x position is measured with the fixed text "10" rather than NICKNAMEFINISH, so
            // the counter does not shift as the finished count changes.
            ScriptApi.ClipGraphics.drawString(NICKNAMEFINISH + "/" + MAX_NICKNAME, screenRect[0] + screenRect[2] - ScriptApi.ClipGraphics.stringWidth("10/" + MAX_NICKNAME) - 20, screenRect[1] + headerHeight + (panelRect[1] - (screenRect[1] + headerHeight) - DialogScreen.lineHeight) / 2, 0);
         }

         // tooltip for the nickname under the pointer
         if (NICKNAME_CONT != null && ComListUi.getTouchState() == 1 && GameTipPanel.isTouchInsideSecondary(panelRect[0], panelRect[1], panelRect[2], panelRect[3]) && flowState == 1) {
            int focusedIndex = ComListUi.getFocusedIndex();
            // The tooltip colour is set only for quality 0..4. Any other quality keeps the colour
            // set just before.
            if (NICKNAME_QUANLITY != null && NICKNAME_QUANLITY[(currentPage - 1) * itemsPerPage + focusedIndex] >= 0 && NICKNAME_QUANLITY[(currentPage - 1) * itemsPerPage + focusedIndex] < 5) {
               ScriptApi.ClipGraphics.setColor(qualityColors[NICKNAME_QUANLITY[(currentPage - 1) * itemsPerPage + focusedIndex]]);
            }

            // An empty achievement name is shown as "<无>".
            String tipText = NICKNAME_CONT[(currentPage - 1) * itemsPerPage + focusedIndex] + "\n" + NICKNAME_DRENATION[(currentPage - 1) * itemsPerPage + focusedIndex] + "\n" + "成就名：" + (NICKNAME_Achieve[(currentPage - 1) * itemsPerPage + focusedIndex].equals("") ? "<无>" : NICKNAME_Achieve[focusedIndex + (currentPage - 1) * itemsPerPage]);
            showItemTip(callComGroupName, tipText);
         }
      }

      ScriptApi.ClipGraphics.resetClip();
      // This is drawn after resetClip, so the conversion animation is not limited to the clip
      // region.
      ScriptApi.SpriteApi.drawAnimation("chenhaozhuanhuan", 0);
   }
}
