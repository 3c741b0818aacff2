/*
 * Runs a paged shop screen: init builds the layout, the tab panel and the command lists, then each
 * frame the host calls pollResult, which runs runFrame to act on presses, and update, which draws.
 * A category button sets currentTab and either reuses goods already held in the static
 * per-category arrays or sends a request through requestMallGoods. loadGoodsData fills those
 * arrays when the reply packet is read. refreshItemIcons copies each page into pageGoodsIds for
 * drawing and tips. pageState decides whether only the goods page is active or a role, recharge or
 * buy sub-page runs and draws over it. All state is static.
 */
package valneRen.gameHD;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;
import scriptAPI.extAPI.OpenPlatformPay;
import valneRen.GameFlow;
import valneRen.data.ItemData;
import valneRen.game.DialogScreen;
import valneRen.game.ItemOperator;
import valneRen.game.Recharge;
import valneRen.game.RoleManager;
import valneRen.game.channel.PayChannel;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.TabPanels;
import valneRen.network.PacketBuffer;

public class ShopPage {
   /**
    * Sub-page values of pageState; drawFrame and runFrame compare pageState with the literals 22,
    * 24, 25 and 26 rather than with these names, so a change here must be made there too.
    */
   static final byte rolePage = 22;
   static final byte rechargePage = 24;
   static final byte reservedPage = 25;
   static final byte shopPage = 26;
   static int goodsTotal;
   static int slotCount;
   static int selectedTab;
   static int pageStep;
   static int rowStep;
   static int selectedIndex;
   static String currentCommand;
   static int unitWidth;
   static int[] slotX;
   static int[] slotY;
   static int[] slotZ;
   /**
    * Whole panel as x, y, width, height; set by initLayout, centred on the screen.
    */
   static short[] panelRect;
   static final int gridSlotId = 8105;
   /**
    * One pair per category, read from each reply. Index 0 is clamped at 0 and used as the page
    * count by the next-page button, the page counter and refreshItemIcons.
    */
   static short[][] goodsPageLimits;
   /**
    * goodsIds, goodsPrices, goodsItemIds, goodsCounts and goodsFlags are parallel, indexed
    * [category][slot] for categories 0 to 8. Each row is as long as the goods count of the last
    * reply for that category, and one slot index addresses the same good in all five.
    */
   static long[][] goodsIds;
   static int[][] goodsPrices;
   static short[][] goodsItemIds;
   static short[][] goodsCounts;
   static short[][] goodsFlags;
   /**
    * Page values of the category 9 reply; loadGoodsData keeps the second at least 1 and at most
    * the first.
    */
   static short[] pageLimitPair;
   /**
    * Goods of the category 9 reply, in the same parallel layout as the per-category rows but
    * without a category index.
    */
   static long[] extraIds;
   static int[] extraPrices;
   static short[] extraItemIds;
   static short[] extraCounts;
   static short[] extraFlags;
   static int tabSlotCountA;
   static int tabSlotCountB;
   static int tabSlotCountC;
   static int currentPage;
   /**
    * Goods count of the last reply per category 1 to 8. Category 0 has no counter, so showItemGrid
    * and refreshItemIcons treat tab 0 as empty.
    */
   static int goodsCountTab1;
   static int goodsCountTab2;
   static int goodsCountTab3;
   static int goodsCountTab4;
   static int goodsCountTab5;
   static int goodsCountTab6;
   static int goodsCountTab7;
   static int goodsCountTab8;
   static int extraCount;
   /**
    * Category whose goods are shown, 1 to 8 from the buttons; showDefaultPage sets it to 1.
    */
   static int currentTab;
   static int tabPageIndex;
   static boolean goodsLoaded;
   static boolean tab1Flag;
   static boolean tab2Flag;
   static boolean tab3Flag;
   static boolean tab4Flag;
   static boolean tab5Flag;
   static boolean tab6Flag;
   static boolean tab7Flag;
   static boolean tab8Flag;
   static int animTick;
   static short[] iconIds;
   static short[] iconBuffer;
   /**
    * Origin of the first category button; initButtons places each next one 65 px to the right.
    */
   static int[] titlePos;
   /**
    * Origin of the first recharge button; the second is 96 px to its right.
    */
   static int[] footerPos;
   /**
    * Inner window as x, y, width, height; the grid, the bottom bar, the page buttons and the tips
    * are all placed relative to it.
    */
   static short[] windowRect;
   /**
    * Page count per category shown after the slash in the page counter; refreshItemIcons sets it
    * when it allocates that category's pageGoodsIds row.
    */
   static int[] pageTotals;
   /**
    * pollResult runs a frame only when this is 1, which init sets.
    */
   static byte initState;
   static final byte stateMain = 1;
   static final byte stateBuy = 3;
   static final byte stateIdle = 0;
   /**
    * nextPressed and prevPressed are set while the page list reports a page button selected but
    * gives no command yet, and cleared when its command fires; drawBottomBar then draws the
    * pressed arrow sprite.
    */
   static boolean nextPressed;
   static boolean prevPressed;
   /**
    * True only while the focus is on a tip command with an index of 0 or more; drawTip draws
    * nothing otherwise.
    */
   static boolean tipVisible;
   /**
    * Item ids per category over all pages, 10 entries per page, so page p starts at (p - 1) * 10.
    */
   static short[][] pageGoodsIds;
   /**
    * 2 means the default page must be built on the next frame, 4 (and the other listed even
    * values) means the goods page alone, and 22, 24 and 26 mean the role, recharge or buy
    * sub-page.
    */
   static byte pageState;
   static final byte stateRecharge = 2;
   static final byte stateLoad = 4;
   static final byte stateSix = 6;
   static final byte stateEight = 8;
   static final byte stateTen = 10;
   static final byte stateTwelve = 12;
   static final byte stateFourteen = 14;
   static final byte stateSixteen = 16;
   static final byte stateEighteen = 18;
   static final byte stateTwenty = 20;
   static int screenWidth = RoleInfo.getScreenWidth();
   static int screenHeight = RoleInfo.getScreenHeight();
   /**
    * Scaled by screen size, for example 640 * 5 / 240 = 13 and 480 * 5 / 320 = 7 with integer
    * division.
    */
   static int slotWidth = screenWidth * 5 / 240;
   static int slotHeight = screenHeight * 5 / 320;
   static String quickDialogName = "QDPanel";
   static String quickCommandName = "QDCommand";
   static String rechargeCommandName = "RechargeCommand";
   static String pageCommandName = "PageCommand";
   static String itemCommandName = "ItemCommand";
   static String tipCommandName = "TipCommand";
   static String silverPanelName = "SilverPanel";
   static short animStep = 4468;
   /**
    * Icon pairs for the tab panel items of the large layout, one row per mall name in initLayout.
    */
   static final short[][] goodsFrameIcons = new short[][]{{6745, 6745}, {6746, 6746}};
   /**
    * Two sprite ids per category, in the order of categoryNames; initButtons gives them to
    * ButtonFactory.addIconButton, and the small layout also gives them to TabPanels.addItem.
    */
   static final short[][] buttonPositions = new short[][]{{2367, 2366}, {2373, 2372}, {2129, 2128}, {2185, 2184}, {2160, 2159}, {2266, 2265}, {2229, 2228}, {3231, 3232}};
   /**
    * Only the first id of each row is used, for both sprites of the recharge button.
    */
   static final short[][] rechargeIcons = new short[][]{{8101}, {8106}};
   static final short[][] pageIcons = new short[][]{{7925}};
   /**
    * By use: 0 caps the bottom bar, 1 fills it, 2 backs the page counter and the buy panel values,
    * 3 is a page arrow and 4 the pressed page arrow.
    */
   static final short[] buttonIcons = new short[]{8045, 8046, 7997, 7996, 8047};
   /**
    * Button i of this list opens category i + 1, so the order here must match the category numbers
    * the server uses.
    */
   static String[] categoryNames = new String[]{"热卖", "特价", "装备", "生产", "加速", "宝物", "宝箱", "其他"};
   /**
    * Order sets the command index: 0 opens the recharge page and 1 calls OpenPlatformPay in
    * runFrame.
    */
   static String[] rechargeNames = new String[]{"Q点充值", "开通黄钻"};
   /**
    * initButtons creates buttons for the first two names only, with index 0 as previous and 1 as
    * next.
    */
   static String[] pageButtonNames = new String[]{"上页", "下页", "关闭"};
   /**
    * Cell pitch of the goods grid, taken from the size of the cell sprite 8095 that drawSlotGrid
    * draws.
    */
   static int slotSpacingX = SpriteApi.getFrameWidth(8095, 0);
   static int slotSpacingY = SpriteApi.getHeight(8095, 0);

   /**
    * The order matters: initLayout sets windowRect, titlePos and footerPos, which initButtons
    * reads. initButtons ends in showDefaultPage, which sets pageState to 4 and so replaces the 2
    * set by resetPageState just before.
    */
   public static void init() {
      initState = 1;
      // Nine rows so that categories 0 to 8 can index them directly.
      pageGoodsIds = new short[9][];
      pageTotals = new int[9];
      initLayout();
      resetPageState();
      initButtons();
      DialogScreen.setEnabled(false);
   }

   /**
    * Sets selectedIndex to -1, so no goods slot counts as selected, then selects the given item of
    * the tab panel.
    */
   public static void openQuickDialog(int item) {
      selectedIndex = -1;
      TabPanels.selectItem(quickDialogName, item);
   }

   /**
    * Writes the category as a byte and the page as a short, in the order the reply side reads
    * them, and queues the bytes as packet type 4353; the reply is read by loadGoodsData. release
    * comes after toBytes because the bytes must be taken before the named packet is dropped.
    */
   public static void requestMallGoods(int tab, int page) {
      PacketCodec.begin("reqMallGoods");
      PacketCodec.writeByte("reqMallGoods", (byte)tab);
      PacketCodec.writeShort("reqMallGoods", (short)page);
      byte[] data = PacketCodec.toBytes("reqMallGoods");
      PacketCodec.release("reqMallGoods");
      PacketBuffer.addPacketData((short)4353, data);
   }

   /**
    * Draws the purchase frame: an outer box, an inner box 20 px in from each side, and a 85 px
    * high box for the quantity and total rows. Each label has a buttonIcons[2] value box 100 px to
    * its right, and the rows sit at y + 150 and y + 180.
    */
   static void drawBuyPanel(int x, int y, int width, int height, int frameHeight) {
      int boxHeight = TipDialog.getFrameHeight(1);
      TipDialog.drawBox(1, x + 2, y + boxHeight - 5, width - 4, height);
      TipDialog.drawBox(7, x + 2 + 20, boxHeight * 2 + y - 5, width - 4 - 40, height - 100);
      TipDialog.drawBox(6, x + 2 + 30, y + 135 - 5, width - 4 - 60, 85);
      TipDialog.drawCenteredIcon(1, x, y, width, frameHeight);
      TipDialog.drawTextOutlined("购买数量", x + 50, y + 150, x + 50, y + 150, 100, 30, 8321219, 0);
      SpriteApi.draw(buttonIcons[2], x + 150, y + 150, 0);
      TipDialog.drawTextOutlined("购买总价", x + 50, y + 180, x + 50, y + 180, 100, 30, 8321219, 0);
      SpriteApi.draw(buttonIcons[2], x + 150, y + 180, 0);
   }

   /**
    * Scans every category row and updates price, count and flag in every slot whose id matches, so
    * a good listed in two categories changes in both. Null goodsIds or null rows are skipped,
    * count and flag are narrowed to short, and the extra list is not searched.
    */
   public static void updateGoodsSlot(long goodsId, int price, int count, int flag) {
      int tab;
      int slot;
      if (goodsIds != null) {
         for(tab = 0; tab < goodsIds.length; ++tab) {
            if (goodsIds[tab] != null) {
               for(slot = 0; slot < goodsIds[tab].length; ++slot) {
                  if (goodsIds[tab][slot] == goodsId) {
                     goodsPrices[tab][slot] = price;
                     goodsCounts[tab][slot] = (short)count;
                     goodsFlags[tab][slot] = (short)flag;
                  }
               }
            }
         }
      }

   }

   /**
    * Reads from the named packet in a fixed order: category byte, two page shorts, count byte,
    * then for each good a long id, short item id, int price, short count and short flag. The order
    * must match the writer, because each read moves the cursor.
    */
   public static void loadGoodsData(String packetName) {
      // The nine rows are created on the first reply, and again after clearGoodsData has set them
      // to null.
      if (goodsPageLimits == null) {
         goodsPageLimits = new short[9][];
         goodsIds = new long[9][];
         goodsPrices = new int[9][];
         goodsItemIds = new short[9][];
         goodsCounts = new short[9][];
         goodsFlags = new short[9][];
      }

      byte category = PacketCodec.readByte(packetName);
      // The byte is signed, so values over 127 arrive as negative and are rejected together with
      // anything above 9, and the rest of the packet is left unread.
      if (category < 0 || category > 9) {
         return;
      }

      byte count;
      // category 9 carries the extra goods list
      if (category == 9) {
         pageLimitPair = new short[]{PacketCodec.readShort(packetName), PacketCodec.readShort(packetName)};
         // For example (3, 0) becomes (3, 1) and (2, 5) becomes (2, 2); with a first value of 0
         // the second goes to 1 and then back to 0.
         if (pageLimitPair[1] == 0) {
            pageLimitPair[1]++;
         }

         if (pageLimitPair[1] > pageLimitPair[0]) {
            pageLimitPair[1] = pageLimitPair[0];
         }

         // Signed byte, so at most 127 goods per reply, and a negative count gives empty arrays.
         count = PacketCodec.readByte(packetName);
         if (count < 0) {
            count = 0;
         }

         extraIds = new long[count];
         extraPrices = new int[count];
         extraItemIds = new short[count];
         extraCounts = new short[count];
         extraFlags = new short[count];

         for(int slot = 0; slot < count; ++slot) {
            extraIds[slot] = PacketCodec.readLong(packetName);
            extraItemIds[slot] = PacketCodec.readShort(packetName);
            extraPrices[slot] = PacketCodec.readInt(packetName);
            extraCounts[slot] = PacketCodec.readShort(packetName);
            extraFlags[slot] = PacketCodec.readShort(packetName);
         }

         extraCount = count;
      } else {
         goodsPageLimits[category] = new short[]{PacketCodec.readShort(packetName), PacketCodec.readShort(packetName)};
         // A negative page count is clamped to 0, so refreshItemIcons never allocates new
         // short[negative * 10].
         if (goodsPageLimits[category][0] < 0) {
            goodsPageLimits[category][0] = 0;
         }

         count = PacketCodec.readByte(packetName);
         if (count < 0) {
            count = 0;
         }

         // The new rows replace the old ones, so a reply for page 2 overwrites the goods of page 1
         // in that category. Earlier pages stay only in pageGoodsIds.
         goodsIds[category] = new long[count];
         goodsPrices[category] = new int[count];
         goodsItemIds[category] = new short[count];
         goodsCounts[category] = new short[count];
         goodsFlags[category] = new short[count];

         for(int slot = 0; slot < count; ++slot) {
            goodsIds[category][slot] = PacketCodec.readLong(packetName);
            goodsItemIds[category][slot] = PacketCodec.readShort(packetName);
            goodsPrices[category][slot] = PacketCodec.readInt(packetName);
            goodsCounts[category][slot] = PacketCodec.readShort(packetName);
            goodsFlags[category][slot] = PacketCodec.readShort(packetName);
         }

         goodsLoaded = false;
         // Category 0 gets rows but no counter, so its goods are never shown in the grid.
         if (category == 1) {
            goodsCountTab1 = count;
         } else if (category == 2) {
            goodsCountTab2 = count;
         } else if (category == 3) {
            goodsCountTab3 = count;
         } else if (category == 4) {
            goodsCountTab4 = count;
         } else if (category == 5) {
            goodsCountTab5 = count;
         } else if (category == 6) {
            goodsCountTab6 = count;
         } else if (category == 7) {
            goodsCountTab7 = count;
         } else if (category == 8) {
            goodsCountTab8 = count;
         }

         // The grid of the tab shown is rebuilt from the goods that just arrived.
         if (currentTab == category) {
            ComListUi.clearList(itemCommandName, true);
            ComListUi.clearList(tipCommandName, true);
            showItemGrid();
         }
      }

   }

   /**
    * initState 1 returns runFrame's result. Any other non-zero value returns -1, and 0 returns 0.
    */
   public static int pollResult() {
      return initState == 1 ? runState() : (initState == 3 ? -1 : (initState != 0 ? -1 : 0));
   }

   /**
    * Drawing only; state changes happen in pollResult.
    */
   public static void update() {
      drawFrame();
   }

   public static void onPause() {
   }

   static void resetPageState() {
      // Makes the next runFrame call showDefaultPage.
      pageState = 2;
   }

   static int runState() {
      int result = -1;
      if (initState == 1) {
         result = runFrame();
      } else if (initState == 3) {
      }

      return result;
   }

   /**
    * commitBuffer runs first. Then comes the full-screen translucent layer in the colours of the
    * current layout type, when DialogScreen.pending is set and pageState is not 2. Then the goods
    * page, and last the sub-page of pageState, so the sub-page lies on top.
    */
   static void drawFrame() {
      DialogScreen.commitBuffer();
      if (pageState != 2 && DialogScreen.pending) {
         if (pageState == 2) {
            DialogScreen.pending = false;
         }

         DialogScreen.fillTranslucent(DialogScreen.colorTable[DialogScreen.getLayoutType()][0], DialogScreen.colorTable[DialogScreen.getLayoutType()][1], 0, 0, RoleInfo.getScreenWidth(), RoleInfo.getScreenHeight());
      }

      drawMain();
      // In these states only the goods page is drawn.
      if (pageState != 4 && pageState != 6 && pageState != 8 && pageState != 10 && pageState != 12 && pageState != 14 && pageState != 16 && pageState != 20) {
         if (pageState == 22) {
            RoleManager.draw();
         } else if (pageState == 24) {
            Recharge.draw();
         } else if (pageState != 25 && pageState == 26) {
            ItemOperator.drawBuyPrompt();
         }
      }

   }

   /**
    * A screen of at least 640x480 gets a centred 640x480 panel; for example 800x600 gives
    * panelRect (80, 60, 640, 480) and windowRect (100, 120, 600, 480 - 2 * frame height - 90). A
    * smaller screen gets a panel the size of the screen. releaseAll before addTab keeps repeated
    * calls from stacking tabs.
    */
   static void initLayout() {
      currentPage = 1;
      int boxHeight = TipDialog.getFrameHeight(1);
      String[] mallNames = new String[]{"Q点商城", "白银商城"};
      String[] tabNames = new String[]{"热卖", "特价", "装备", "生产", "加速", "宝物", "宝箱", "其他"};
      int width = screenWidth;
      int height = screenHeight;
      if (width >= 640 && height >= 480) {
         panelRect = new short[]{(short)((screenWidth - 640) / 2), (short)((screenHeight - 480) / 2), 640, 480};
         windowRect = new short[]{(short)(panelRect[0] + 20), (short)(panelRect[1] + 60), (short)(panelRect[2] - 40), (short)(panelRect[3] - boxHeight * 2 - 90)};
         titlePos = new int[]{windowRect[0] + 30, windowRect[1] + 42};
         // x is the window centre plus 120, for example 100 + 600 / 2 + 120 = 520. y is 14 px
         // below the window.
         footerPos = new int[]{windowRect[0] + windowRect[2] / 2 + 93 + 27, windowRect[1] + windowRect[3] + 14};
         TabPanels.releaseAll();
         TabPanels.addTab(quickDialogName, windowRect);

         // Large layout: one tab item per mall name, using goodsFrameIcons.
         for(int index = 0; index < mallNames.length; ++index) {
            TabPanels.addItem(quickDialogName, goodsFrameIcons[index], null);
         }
      } else {
         panelRect = new short[]{(short)((screenWidth - width) / 2), (short)((screenHeight - height) / 2), (short)width, (short)height};
         windowRect = new short[]{(short)(panelRect[0] + 20), (short)(panelRect[1] + 60), (short)(panelRect[2] - 40), (short)(panelRect[3] - 100)};
         titlePos = new int[]{windowRect[0] + 30, windowRect[1] + 42};
         footerPos = new int[]{windowRect[0] + windowRect[2] / 2 + 93 + 27, windowRect[1] + windowRect[3] + 14};
         TabPanels.releaseAll();
         TabPanels.addTab(quickDialogName, windowRect);

         // Small layout: one tab item per category, using the category sprite pairs.
         for(int index = 0; index < tabNames.length; ++index) {
            TabPanels.addItem(quickDialogName, buttonPositions[index], null);
         }
      }

   }

   /**
    * clearAll drops every earlier list before the three fixed lists are made. The category
    * commands get indices 0 to 7 in order, recharge 0 to 1, and page 0 to 1, and runFrame relies
    * on these indices.
    */
   static void initButtons() {
      ComListUi.clearAll();
      ComListUi.createList(quickCommandName);
      ComListUi.createList(rechargeCommandName);
      ComListUi.createList(pageCommandName);

      int index;
      for(index = 0; index < 8; ++index) {
         if (index < 8) {
            ButtonFactory.addIconButton(categoryNames[index], 4, buttonPositions[index][0], buttonPositions[index][1]);
            // For example, with titlePos x at 130, the buttons land at 130, 195, 260 and so on up
            // to 585.
            ComListUi.addCommand(quickCommandName, categoryNames[index], titlePos[0] + index * 65, titlePos[1]);
         }
      }

      for(index = 0; index < 2; ++index) {
         ButtonFactory.addIconButton(rechargeNames[index], 1, rechargeIcons[index][0], rechargeIcons[index][0]);
         ComListUi.addCommand(rechargeCommandName, rechargeNames[index], footerPos[0] + index * 96, footerPos[1]);
      }

      for(index = 0; index < 2; ++index) {
         if (index == 0) {
            // Both sizes use the arrow sprite's frame width. Previous sits left of the centre by
            // 41 plus that width, and next 41 px right of it, 7 px above the window bottom.
            ButtonFactory.addSizedButton(pageButtonNames[index], SpriteApi.getFrameWidth(buttonIcons[3], 0), SpriteApi.getFrameWidth(buttonIcons[3], 0));
            ComListUi.addCommand(pageCommandName, pageButtonNames[index], windowRect[0] + windowRect[2] / 2 - 41 - SpriteApi.getFrameWidth(buttonIcons[3], 0), windowRect[1] + windowRect[3] - 7);
         } else if (index == 1) {
            ButtonFactory.addSizedButton(pageButtonNames[index], SpriteApi.getFrameWidth(buttonIcons[3], 0), SpriteApi.getFrameWidth(buttonIcons[3], 0));
            ComListUi.addCommand(pageCommandName, pageButtonNames[index], windowRect[0] + windowRect[2] / 2 + 41, windowRect[1] + windowRect[3] - 7);
         }
      }

      // Builds the item lists and requests category 1, which needs windowRect and the lists above.
      showDefaultPage();
   }

   /**
    * The caller must clear the item and tip lists first, because commands are appended. Each good
    * adds one tip command and one buy command in slot order, so a command index equals the slot
    * index that runFrame uses on the goods arrays.
    */
   static void showItemGrid() {
      ComListUi.createList(itemCommandName);
      ComListUi.createList(tipCommandName);
      int goodsCount;
      if (currentTab == 1) {
         goodsCount = goodsCountTab1;
      } else if (currentTab == 2) {
         goodsCount = goodsCountTab2;
      } else if (currentTab == 3) {
         goodsCount = goodsCountTab3;
      } else if (currentTab == 4) {
         goodsCount = goodsCountTab4;
      } else if (currentTab == 5) {
         goodsCount = goodsCountTab5;
      } else if (currentTab == 6) {
         goodsCount = goodsCountTab6;
      } else if (currentTab == 7) {
         goodsCount = goodsCountTab7;
      } else if (currentTab == 8) {
         goodsCount = goodsCountTab8;
      } else {
         goodsCount = 0;
      }

      // Draws nothing until a reply for the category has arrived; showItemGrid runs again from
      // loadGoodsData when it does.
      if (goodsItemIds != null && goodsItemIds[currentTab] != null) {
         int slot;
         // The grid has 3x3 cells, so only the first nine goods get buttons. Column is slot % 3
         // and row is slot / 3, so slot 4 lands in column 1, row 1.
         if (goodsCount > 9) {
            for(slot = 0; slot < 9; ++slot) {
               // The 45x50 tip button lies over the icon and is named by the item id. The buy
               // button uses sprite 8105, sits 115 px right and 35 px down of it, and is named
               // "goods" plus the id.
               ButtonFactory.addSizedButton("" + goodsItemIds[currentTab][slot], 45, 50);
               ComListUi.addCommand(tipCommandName, "" + goodsItemIds[currentTab][slot], windowRect[0] + 15 + slot % 3 * slotSpacingX + 14, windowRect[1] + 70 + slot / 3 * slotSpacingY + 17);
               ButtonFactory.addIconButton("goods" + goodsItemIds[currentTab][slot], 3, 8105, 8105);
               ComListUi.addCommand(itemCommandName, "goods" + goodsItemIds[currentTab][slot], windowRect[0] + 15 + slot % 3 * slotSpacingX + 14 + 115, windowRect[1] + 70 + slot / 3 * slotSpacingY + 17 + 35);
            }
         } else {
            for(slot = 0; slot < goodsCount; ++slot) {
               ButtonFactory.addSizedButton("" + goodsItemIds[currentTab][slot], 45, 50);
               ComListUi.addCommand(tipCommandName, "" + goodsItemIds[currentTab][slot], windowRect[0] + 15 + slot % 3 * slotSpacingX + 14, windowRect[1] + 70 + slot / 3 * slotSpacingY + 17);
               ButtonFactory.addIconButton("goods" + goodsItemIds[currentTab][slot], 3, 8105, 8105);
               ComListUi.addCommand(itemCommandName, "goods" + goodsItemIds[currentTab][slot], windowRect[0] + 15 + slot % 3 * slotSpacingX + 14 + 115, windowRect[1] + 70 + slot / 3 * slotSpacingY + 17 + 35);
            }
         }
      }

   }

   /**
    * Returns -1 unless RoleManager.run or Recharge.run give another value. Lists are updated in a
    * fixed order: tab panel, categories, recharge, items, tips, and last the page buttons.
    */
   static int runFrame() {
      int result = -1;
      // State 2 only builds the default page, which moves pageState to 4.
      if (pageState == 2) {
         showDefaultPage();
      } else if (pageState != 4 && pageState != 6 && pageState != 8 && pageState != 10 && pageState != 12 && pageState != 14 && pageState != 16 && pageState != 20) {
         if (pageState == 22) {
            result = RoleManager.run();
         } else if (pageState == 24) {
            int rechargeResult = Recharge.run();
            // 0 returns to the goods page, and every other value, -1 included, is passed out as
            // the result.
            if (rechargeResult == 0) {
               pageState = 4;
            } else {
               result = rechargeResult;
            }
         } else if (pageState == 26 && ItemOperator.runBuyPrompt() == 0) {
            pageState = 4;
         }
         // A sub-page takes the touch, so the goods page under it does not react to it too.
         InputApi.clearPointer();
      }

      TabPanels.pickItem(quickDialogName);
      int categoryCmd = ComListUi.updateList(quickCommandName);
      int rechargeCmd = ComListUi.updateList(rechargeCommandName);
      int buyCmd = ComListUi.updateList(itemCommandName);
      ComListUi.updateList(tipCommandName);
      // Taken from the list that has the focus after all updates; an empty string stands for no
      // focus so that the equals calls below cannot throw.
      selectedIndex = ComListUi.getSelectedIndex();
      int panelState = TabPanels.getSelectedIndex(quickDialogName);
      currentCommand = ComListUi.getSelectedName();
      if (currentCommand == null) {
         currentCommand = "";
      }
      // Each list's update clears the focus an earlier one set, so a category is taken from its
      // own list's answer.
      if (categoryCmd >= 0) {
         // A row left on a later page is dropped, so returning to its tab requests page 1 again.
         if (currentPage > 1 && goodsIds != null) {
            goodsIds[currentTab] = null;
         }
         selectedIndex = categoryCmd;
         currentCommand = quickCommandName;
      }
      // Panel item 1 releases the tab panel, all lists and all buttons, then hands control back to
      // the previous game state.
      if (panelState == 1) {
         TabPanels.releaseAll();
         ComListUi.clearAll();
         ButtonFactory.clearAll();
         GameFlow.returnToPreviousState();
      }

      // Each branch handles category button i: it sets currentTab to i + 1, rebuilds the grid from
      // the goods already held, requests page 1 only when that category has no row yet, and resets
      // the page to 1.
      if (selectedIndex == 0 && currentCommand.equals(quickCommandName)) {
         ComListUi.clearList(itemCommandName, true);
         ComListUi.clearList(tipCommandName, true);
         currentTab = 1;
         showItemGrid();
         if (goodsIds != null) {
            if (goodsIds[1] == null) {
               requestMallGoods(1, 1);
            }
         } else {
            requestMallGoods(1, 1);
         }

         currentPage = 1;
      } else if (selectedIndex == 1 && currentCommand.equals(quickCommandName)) {
         ComListUi.clearList(itemCommandName, true);
         ComListUi.clearList(tipCommandName, true);
         currentTab = 2;
         showItemGrid();
         if (goodsIds != null) {
            if (goodsIds[2] == null) {
               requestMallGoods(2, 1);
            }
         } else {
            requestMallGoods(2, 1);
         }

         currentPage = 1;
      } else if (selectedIndex == 2 && currentCommand.equals(quickCommandName)) {
         ComListUi.clearList(itemCommandName, true);
         ComListUi.clearList(tipCommandName, true);
         currentTab = 3;
         showItemGrid();
         if (goodsIds != null) {
            if (goodsIds[3] == null) {
               requestMallGoods(3, 1);
            }
         } else {
            requestMallGoods(3, 1);
         }

         currentPage = 1;
      } else if (selectedIndex == 3 && currentCommand.equals(quickCommandName)) {
         ComListUi.clearList(itemCommandName, true);
         ComListUi.clearList(tipCommandName, true);
         currentTab = 4;
         showItemGrid();
         if (goodsIds != null) {
            if (goodsIds[4] == null) {
               requestMallGoods(4, 1);
            }
         } else {
            requestMallGoods(4, 1);
         }

         currentPage = 1;
      } else if (selectedIndex == 4 && currentCommand.equals(quickCommandName)) {
         ComListUi.clearList(itemCommandName, true);
         ComListUi.clearList(tipCommandName, true);
         currentTab = 5;
         showItemGrid();
         if (goodsIds != null) {
            if (goodsIds[5] == null) {
               requestMallGoods(5, 1);
            }
         } else {
            requestMallGoods(5, 1);
         }

         currentPage = 1;
      } else if (selectedIndex == 5 && currentCommand.equals(quickCommandName)) {
         ComListUi.clearList(itemCommandName, true);
         ComListUi.clearList(tipCommandName, true);
         currentTab = 6;
         showItemGrid();
         if (goodsIds != null) {
            if (goodsIds[6] == null) {
               requestMallGoods(6, 1);
            }
         } else {
            requestMallGoods(6, 1);
         }

         currentPage = 1;
      } else if (selectedIndex == 6 && currentCommand.equals(quickCommandName)) {
         ComListUi.clearList(itemCommandName, true);
         ComListUi.clearList(tipCommandName, true);
         currentTab = 7;
         showItemGrid();
         if (goodsIds != null) {
            if (goodsIds[7] == null) {
               requestMallGoods(7, 1);
            }
         } else {
            requestMallGoods(7, 1);
         }

         currentPage = 1;
      } else if (selectedIndex == 7 && currentCommand.equals(quickCommandName)) {
         ComListUi.clearList(itemCommandName, true);
         ComListUi.clearList(tipCommandName, true);
         currentTab = 8;
         showItemGrid();
         if (goodsIds != null) {
            if (goodsIds[8] == null) {
               requestMallGoods(8, 1);
            }
         } else {
            requestMallGoods(8, 1);
         }

         currentPage = 1;
      }

      // Q点充值 opens the recharge page (24), 开通黄钻 the open platform's page as in MallPage; a
      // goods button opens the buy page (26) for that good of the page shown.
      if (rechargeCmd == 0) {
         Recharge.init();
         pageState = 24;
      } else if (rechargeCmd == 1) {
         OpenPlatformPay.openYellowDiamond(PayChannel.mode != 2 ? 0 : 1);
      } else if (buyCmd >= 0 && goodsIds != null && goodsIds[currentTab] != null && buyCmd < goodsIds[currentTab].length) {
         ItemOperator.startPurchase(goodsItemIds[currentTab][buyCmd], goodsIds[currentTab][buyCmd], goodsCounts[currentTab][buyCmd], (short) goodsPrices[currentTab][buyCmd], (short) 0);
         pageState = 26;
      }

      // Previous never goes below 1, and next only goes up while the page is below the page count,
      // for example staying at 3 of 3. Both still send a request for the resulting page and redraw
      // icons at once from the rows held until the reply comes.
      int pageCmd = ComListUi.updateList(pageCommandName);
      if (pageCmd != -1) {
         if (pageCmd == 0) {
            if (currentPage > 1) {
               --currentPage;
            }

            requestMallGoods(currentTab, currentPage);
            prevPressed = false;
            refreshItemIcons();
         } else if (pageCmd == 1) {
            if (goodsPageLimits != null && goodsPageLimits[currentTab] != null && currentPage < goodsPageLimits[currentTab][0]) {
               ++currentPage;
            }

            requestMallGoods(currentTab, currentPage);
            nextPressed = false;
            refreshItemIcons();
         }
      } else if (ComListUi.getSelectedIndex() == 0 && pageCommandName.equals(ComListUi.getSelectedName())) {
         prevPressed = true;
      } else if (ComListUi.getSelectedIndex() == 1 && pageCommandName.equals(ComListUi.getSelectedName())) {
         nextPressed = true;
      }

      if (currentCommand != null) {
         // The tip shows for the slot whose tip button has the focus, and any other focus hides
         // it.
         if (currentCommand.equals(tipCommandName) && selectedIndex >= 0) {
            tipVisible = true;
         } else {
            tipVisible = false;
         }
      }

      return result;
   }

   /**
    * Puts the goods page in front on category 1, page 1, and requests goods only when category 1
    * has none held. It rebuilds the buttons from what is held, and loadGoodsData rebuilds them
    * again when the reply comes.
    */
   static void showDefaultPage() {
      pageState = 4;
      currentTab = 1;
      if (goodsIds != null) {
         if (goodsIds[1] == null) {
            requestMallGoods(1, 1);
         } else {
            refreshItemIcons();
         }
      } else {
         requestMallGoods(1, 1);
      }

      currentPage = 1;
      ComListUi.clearList(itemCommandName, true);
      ComListUi.clearList(tipCommandName, true);
      showItemGrid();
   }

   /**
    * Draws back to front: panel sprite 8100, tab panel, bottom bar, category and recharge buttons,
    * two 8039 sprites under the recharge buttons, grid cells, names and icons, buy buttons, and
    * the tip last so it covers the grid. The page and tip lists are not drawn here; page arrows
    * come from drawBottomBar, and tip buttons work as hit areas over the icons.
    */
   static void drawMain() {
      TipDialog.drawButton(panelRect[0], panelRect[1], panelRect[2], panelRect[3] - 20, 8100);
      TabPanels.draw(quickDialogName);
      drawBottomBar();
      ComListUi.drawList(quickCommandName);
      ComListUi.drawList(rechargeCommandName);
      SpriteApi.draw(8039, windowRect[0] + windowRect[2] / 2 + 93, windowRect[1] + windowRect[3] + 10, 0);
      SpriteApi.draw(8039, windowRect[0] + windowRect[2] / 2 + 93 + 95, windowRect[1] + windowRect[3] + 10, 0);
      drawSlotGrid();
      refreshItemIcons();
      ComListUi.drawList(itemCommandName);
      drawTip();
   }

   /**
    * The entry is (currentPage - 1) * 10 + selectedIndex, so page 2 with index 4 reads entry 14.
    * The tip is drawn at the tip button's position in a 200x200 frame.
    */
   static void drawTip() {
      if (tipVisible) {
         short goodsId;
         if (currentPage > 1) {
            goodsId = pageGoodsIds[currentTab][selectedIndex + (currentPage - 1) * 10];
         } else {
            goodsId = pageGoodsIds[currentTab][selectedIndex];
         }

         int tipX = ComListUi.getItemX(tipCommandName, ComListUi.getItemKey(tipCommandName, selectedIndex));
         int tipY = ComListUi.getItemY(tipCommandName, ComListUi.getItemKey(tipCommandName, selectedIndex));
         TipDialog.drawTextInFrame(ItemData.getTipText(goodsId), 16777215, 0, tipX, tipY, 200, 200);
      }

   }

   /**
    * The large layout draws 3x3 cells at the same pitch and offsets as showItemGrid. The small
    * layout draws one row of two cells, 5 px higher.
    */
   static void drawSlotGrid() {
      int row;
      int column;
      if (screenWidth >= 640 && screenHeight >= 480) {
         for(row = 1; row <= 3; ++row) {
            for(column = 1; column <= 3; ++column) {
               SpriteApi.draw(8095, windowRect[0] + 15 + (column - 1) * slotSpacingX, windowRect[1] + 70 + (row - 1) * slotSpacingY, 0);
            }
         }
      } else {
         for(row = 1; row <= 1; ++row) {
            for(column = 1; column <= 2; ++column) {
               SpriteApi.draw(8095, windowRect[0] + 15 + (column - 1) * slotSpacingX, windowRect[1] + 65 + (row - 1) * slotSpacingY, 0);
            }
         }
      }

   }

   /**
    * Bar pieces are placed relative to the window centre: caps at -93 and +62, fill at 0, ±31 and
    * -62, the counter box at -41, and arrows at -64 and +41. The sprite of each arrow follows
    * prevPressed and nextPressed.
    */
   static void drawBottomBar() {
      SpriteApi.draw(buttonIcons[0], windowRect[0] + windowRect[2] / 2 - 93, windowRect[1] + windowRect[3] - 7, 0);
      SpriteApi.draw(buttonIcons[0], windowRect[0] + windowRect[2] / 2 + 62, windowRect[1] + windowRect[3] - 7, 2);

      int index;
      for(index = 0; index < 2; ++index) {
         SpriteApi.draw(buttonIcons[1], windowRect[0] + windowRect[2] / 2 + index * 31, windowRect[1] + windowRect[3] - 7, 0);
         SpriteApi.draw(buttonIcons[1], windowRect[0] + windowRect[2] / 2 - index * 31, windowRect[1] + windowRect[3] - 7, 0);
      }

      SpriteApi.draw(buttonIcons[1], windowRect[0] + windowRect[2] / 2 - 62, windowRect[1] + windowRect[3] - 7, 0);
      SpriteApi.draw(buttonIcons[2], windowRect[0] + windowRect[2] / 2 - 41, windowRect[1] + windowRect[3] - 7, 0);
      if (prevPressed) {
         SpriteApi.draw(buttonIcons[4], windowRect[0] + windowRect[2] / 2 - 41 - 23, windowRect[1] + windowRect[3] - 7, 0);
      } else {
         SpriteApi.draw(buttonIcons[3], windowRect[0] + windowRect[2] / 2 - 41 - 23, windowRect[1] + windowRect[3] - 7, 0);
      }

      if (nextPressed) {
         SpriteApi.draw(buttonIcons[4], windowRect[0] + windowRect[2] / 2 + 41, windowRect[1] + windowRect[3] - 7, 2);
      } else {
         SpriteApi.draw(buttonIcons[3], windowRect[0] + windowRect[2] / 2 + 41, windowRect[1] + windowRect[3] - 7, 2);
      }

      // Shows current/total, for example "2/5", only once the category's page values have arrived.
      if (goodsPageLimits != null && currentTab > 0) {
         if (goodsPageLimits[currentTab] != null) {
            String pageText = currentPage + "/" + pageTotals[currentTab];
            ClipGraphics.drawString(pageText, windowRect[0] + windowRect[2] / 2 - 41 + 30, windowRect[1] + windowRect[3] - 7, 0);
         }
      }

   }

   /**
    * Runs every frame from drawMain and after page changes. On the first pass for a category with
    * page values, it allocates count * 10 entries, for example 30 for three pages, and copies page
    * 1 to entries 0 to 9.
    */
   static void refreshItemIcons() {
      int goodsCount;
      if (currentTab == 1) {
         goodsCount = goodsCountTab1;
      } else if (currentTab == 2) {
         goodsCount = goodsCountTab2;
      } else if (currentTab == 3) {
         goodsCount = goodsCountTab3;
      } else if (currentTab == 4) {
         goodsCount = goodsCountTab4;
      } else if (currentTab == 5) {
         goodsCount = goodsCountTab5;
      } else if (currentTab == 6) {
         goodsCount = goodsCountTab6;
      } else if (currentTab == 7) {
         goodsCount = goodsCountTab7;
      } else if (currentTab == 8) {
         goodsCount = goodsCountTab8;
      } else {
         goodsCount = 0;
      }

      if (goodsItemIds != null) {
         // Allocated once per tab, with the first page-limit value times 10 entries. pageTotals is
         // the first page-limit value.
         if (pageGoodsIds[currentTab] == null && goodsPageLimits[currentTab] != null) {
            pageGoodsIds[currentTab] = new short[goodsPageLimits[currentTab][0] * 10];
            pageTotals[currentTab] = goodsPageLimits[currentTab][0];

            for(int slot = 0; slot < goodsCount && slot < pageGoodsIds[currentTab].length && slot < goodsItemIds[currentTab].length; ++slot) {
               pageGoodsIds[currentTab][slot] = goodsItemIds[currentTab][slot];
            }
         } else if (pageGoodsIds[currentTab] != null && currentPage > 1) {
            // Later pages copy the current row into the page's range, mapping each entry back with
            // slot % 10; page 2 with 7 goods fills entries 10 to 16 from row slots 0 to 6.
            int slot = (currentPage - 1) * 10;

            for(int end = (currentPage - 1) * 10 + goodsCount; slot < end && slot < pageGoodsIds[currentTab].length; ++slot) {
               int source = slot % 10;
               if (goodsItemIds[currentTab] == null || source >= goodsItemIds[currentTab].length) {
                  break;
               }
               pageGoodsIds[currentTab][slot] = goodsItemIds[currentTab][source];
            }
         }

         if (goodsItemIds[currentTab] != null) {
            int slot;
            // At most nine goods are drawn per page, though a page holds 10 entries. Name and icon
            // go in the same cell as the grid: name 100 px right and 8 px down, icon at the tip
            // button's corner.
            if (goodsCount > 9) {
               for(slot = 0; slot < 9; ++slot) {
                  short iconId = TipDialog.getIconOrDefault(ItemData.getIconIndex(pageGoodsIds[currentTab][(currentPage - 1) * 10 + slot]), 0);
                  SpriteApi.getHeight(iconId, 0);
                  SpriteApi.getFrameWidth(iconId, 0);
                  ClipGraphics.drawString(ItemData.getName(pageGoodsIds[currentTab][(currentPage - 1) * 10 + slot]), windowRect[0] + 15 + slot % 3 * slotSpacingX + 100, windowRect[1] + 70 + slot / 3 * slotSpacingY + 8, 0);
                  SpriteApi.draw(iconId, windowRect[0] + 15 + slot % 3 * slotSpacingX + 14, windowRect[1] + 70 + slot / 3 * slotSpacingY + 17, 0);
               }
            } else {
               for(slot = 0; slot < goodsCount; ++slot) {
                  short iconId = TipDialog.getIconOrDefault(ItemData.getIconIndex(pageGoodsIds[currentTab][(currentPage - 1) * 10 + slot]), 0);
                  ClipGraphics.drawString(ItemData.getName(pageGoodsIds[currentTab][(currentPage - 1) * 10 + slot]), windowRect[0] + 15 + slot % 3 * slotSpacingX + 100, windowRect[1] + 70 + slot / 3 * slotSpacingY + 8, 0);
                  SpriteApi.draw(iconId, windowRect[0] + 15 + slot % 3 * slotSpacingX + 14, windowRect[1] + 70 + slot / 3 * slotSpacingY + 17, 0);
               }
            }
         }
      }

   }

   /**
    * Nulling the rows makes loadGoodsData allocate them again and makes the category buttons
    * request goods again. pageGoodsIds and pageTotals get empty rows, so page copies are rebuilt
    * from the next replies.
    */
   static void clearGoodsData() {
      goodsPageLimits = null;
      goodsIds = null;
      goodsPrices = null;
      goodsItemIds = null;
      goodsCounts = null;
      goodsFlags = null;
      pageGoodsIds = new short[9][];
      pageTotals = new int[9];
   }
}
