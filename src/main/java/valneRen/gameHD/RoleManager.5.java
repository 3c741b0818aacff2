package valneRen.gameHD;

import scriptAPI.core.ArrayUtils;
import scriptAPI.core.ClipGraphics;
import scriptAPI.core.SpriteApi;
import valneRen.data.BuildingData;
import valneRen.data.CountryData;
import valneRen.data.GeneralData;
import valneRen.data.ResIdMapping;
import valneRen.data.Role;
import valneRen.data.RoleFlags;
import valneRen.game.ClientState;
import valneRen.game.DialogScreen;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ButtonFactory;
import valneRen.gameHD.comUI.ComListUi;

public class RoleManager {
    static String mainPanelName     = "roleMainlablepanel";
    static String achieveCommand    = "roleachievecommand";
    static String achievePageKey    = "roleachievepage";
    static String infoPanelCommandListName = "roleInfoPanelCommandList";
    static String callCommand       = "roleCallcommand";

    static final byte DEFAULT_MODE   = 1;
    static byte menuState;

    static boolean isLoaded = false;         //领取俸禄按钮是否可以设置为可点击;

    static int designHeight = 400;
    static int panelWidth = 480;
    static int infoPanelHeight;

    static short[] screenRect;
    static short[] panelRect;
    static short[] commandRect;
    static short[] bodyRect;
    static int headerHeight;
    static int tabHeight;

    static int layoutOffset;
    static long timeStamp;
    static long requestTime;
    static long lastRequestId;
    static int marginX;
    static int buttonWidth;
    static int buttonHeight;
    static int gap;
    static int iconGapX;
    static byte subState;

    static boolean loaded = false;
    static boolean initialized;
    public static long[] NICKNAME_ID;
    static int nicknameIndex;
    public static boolean[] TabSprite = { true, true, };
    static String[] tabNames;
    static String achieveComGroup = "achievecomgroup";
    static String achieveGroupBodyName = "achievegroupbody";
    static String achieveFamilyName = "achievefamily";
    static String achieveCountryName = "achievecountry";
    public static long[][] ACHIEVEMENT_ID;
    static int achievementIndex;
    static boolean achieveIndexLocked = false;
    static byte pageTotal;
    static byte currentPage = 1;
    static byte countryState = 0;
    static final byte enabledFlag = 1;
    static final byte smallGap = 4;

    static void drawRolePanel() {
        short[] HOME_PAGE_ICONS = { 8183, 8186, 8184, 8182, 8185, 8187 };
        String[] messages = { Role.getCoinAdd() + "/1小时", GeneralData.getGeneralList(0).length + "/"
                + Role.getRoleNumMax(), RoleFlags.getCityList().length + "", Role.getFoodAdd() + "/1小时",
                BuildingData.getFiefList().length + "/" + Role.getFiefNumMax(), Role.getMineNum() + "/"
                + Role.getMineMax(), };
        String[] HOME_TIP_MSG = { "产钱", "将领", "城池", "产粮", "封地", "资源点" };

        String infoPanelKeys[] = { "infocall", "infooffice", "inforesource", "receiveSalary" };

        {
            // Computed only on the first draw; later draws reuse the stored rectangle.
            if (commandRect == null)
                commandRect = new short[] { (short)(screenRect[0] + 5), (short) (screenRect[1] + gap),
                        (short) (screenRect[2] - 10),
                        (short) (((screenRect[3] - gap * 4)) - infoPanelHeight * 2), };

            GameTipPanel.drawBoxBorder(6, commandRect[0], (screenRect[1] + screenRect[3]) - gap - infoPanelHeight,
                    commandRect[2], infoPanelHeight);

            // Top of the bottom info panel: one gap above the bottom edge of screenRect.
            int temp = (screenRect[1] + screenRect[3] - gap - infoPanelHeight);
            // Each value box in the info panel is a quarter of the screen width.
            int temp2 = screenRect[2] / 4;

            // Two rows of sprite height are centered in the info panel. Example: panel 60, sprite
            // 20 gives a top offset of 10.
            SpriteApi.drawSprite(9217, screenRect[0] + 30, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2, 0);
            ClipGraphics.setFont(0, DialogScreen.padX);
            ClipGraphics.setColor(0xB5B5B5);
            GameTipPanel.drawBoxBorder(2, screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 - 3,
                    temp2, SpriteApi.spriteHeight(9217, 0) + 6);
            SpriteApi.drawSprite(8238, screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 10, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2, 0);
            ClipGraphics.drawString(requestTime + "", screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 10 + SpriteApi.spriteWidth(8238, 0) + 5, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 - 3, 0);

            //粮食
            GameTipPanel.drawBoxBorder(2, screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 20 + temp2, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 - 3,
                    temp2, SpriteApi.spriteHeight(9217, 0) + 6);
            SpriteApi.drawSprite(8237, screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 10 + 20 + temp2, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2, 0);
            ClipGraphics.drawString(lastRequestId + "", screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 10 + 20 + temp2 + SpriteApi.spriteWidth(8237, 0) + 5, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 - 3, 0);

            ClipGraphics.setColor(0xB5B5B5);
            SpriteApi.drawSprite(9213, screenRect[0] + 30, temp + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + SpriteApi.spriteHeight(9217, 0) + 8, 0);
            ClipGraphics.drawString(GameTipPanel.formatNumber(CountryData.getStatValue()),
                    screenRect[0] + 30 + SpriteApi.spriteWidth(9213, 0) + 10,
                    temp - 5 + (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + 5 + SpriteApi.spriteHeight(9217, 0) + 6, 0);

            ComListUi.drawList(infoPanelCommandListName);
            // The salary button is usable only when the duty type is below 4 and countryState is
            // 2. Otherwise it gets a translucent cover and isLoaded is cleared, which also stops
            // the animation below.
            if (!(Role.getCountryDutytype() < 4 && countryState == 2)) //不满足领俸禄条件时, 遮罩领取按钮
            {
                isLoaded = false;
                ClipGraphics.fillTranslucentRect(0, 35, ComListUi.getItemX(infoPanelCommandListName, infoPanelKeys[3]),
                        ComListUi.getItemY(infoPanelCommandListName, infoPanelKeys[3]), GameTipPanel.getIconWidth(2),
                        GameTipPanel.getIconHeight(2));
            } else {
                isLoaded = true;
                // loaded stays true after the first request, so the request is sent once and not
                // every frame while requestTime is still 0.
                if (requestTime == 0 && !loaded) //尚未获取俸禄数据时请求一次
                {
                    loaded = true;
                    reqCountryGetSubsidy(0);
                }
            }

            drawRepeatedImage(
                    screenRect[0] + 5,
                    screenRect[1] + headerHeight + gap,
                    screenRect[2] - 10,
                    screenRect[3] - headerHeight - gap * 7 - infoPanelHeight
                            - bodyRect[3] * 2, (short) 8131, (short) 8132);

            // Starts at 25 and drops to 20 once any home-icon tip shows this frame. The coin and
            // food tips below use it, so the icon loop must run before them.
            int tipHeight = 25;

            { // 绘制在家中的6个图标;
                int wdith = bodyRect[0];
                int height = bodyRect[1] + gap;

                // Screens shorter than 400 lift the content by 5.
                height = DialogScreen.screenHeight < 400 ? height - 5 : height;

                for (int i = 0; i < HOME_PAGE_ICONS.length; i++) {
                    // The fifth icon is drawn 2 px further left. The sixth adds the 2 px back, so
                    // it lands on the normal column.
                    if (i == 4)
                        wdith -= 2;
                    else if (i == 5)
                        wdith += 2;
                    GameTipPanel.drawBoxBorder(
                            2,
                            wdith + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0) + 10,
                            height,
                            bodyRect[2] - (SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)+10),
                            bodyRect[3]);

                    ClipGraphics.setColor(0xB5B5B5);
                    SpriteApi.drawSprite(HOME_PAGE_ICONS[i], wdith + 5, height
                            + (bodyRect[3] - SpriteApi.spriteHeight(HOME_PAGE_ICONS[i], 0)) / 2, 0);

                    ClipGraphics.drawString(messages[i],
                            wdith
                                    + 5
                                    + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)
                                    + (bodyRect[2] - SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0) - ClipGraphics
                                    .stringWidth(messages[i])) / 2,
                            (bodyRect[3] - DialogScreen.lineHeight) / 2 + height, 0);

                    int width2 = 0;
                    // Indexes 5 and 2 get an underline under their value and a 40-wide tip box.
                    // The others get a 30-wide one.
                    if (i == 5) // 矿点
                    {
                        width2 = 40;
                        GameTipPanel
                                .drawTextLine(
                                        wdith
                                                + 5
                                                + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)
                                                + (bodyRect[2]
                                                - SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0) - ClipGraphics
                                                .stringWidth(messages[i])) / 2,
                                        (bodyRect[3] - DialogScreen.lineHeight) / 2
                                                + height,
                                        ClipGraphics.stringWidth(messages[i]));

                    } else if (i == 2) // 城池
                    {
                        width2 = 40;
                        GameTipPanel
                                .drawTextLine(
                                        wdith
                                                + 5
                                                + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)
                                                + (bodyRect[2]
                                                - SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0) - ClipGraphics
                                                .stringWidth(messages[i])) / 2,
                                        (bodyRect[3] - DialogScreen.lineHeight) / 2
                                                + height,
                                        ClipGraphics.stringWidth(messages[i]));
                    } else {
                        width2 = 30;
                    }

                    if (GameTipPanel.isTouchInsideSecondary(wdith + 5, height, bodyRect[2] + 5 + SpriteApi.spriteWidth(HOME_PAGE_ICONS[i], 0)-20, bodyRect[3])) {
                        tipHeight = 20;
                        // The last rectangle passed is the centered panelWidth × designHeight
                        // area, moved down 8. Example: on an 800×480 screen it is x=160, y=48,
                        // size 480×392.
                        GameTipPanel.drawTextBox(HOME_TIP_MSG[i], 0, wdith - width2, height - 15, width2, 20,
                                (DialogScreen.screenWidth - panelWidth) / 2,
                                (DialogScreen.screenHeight - designHeight) / 2 + 8, panelWidth, designHeight - 8, 3,
                                0xB5B5B5);

                        // Font and color are set again so the next icon's text is drawn with them
                        // after a tip.
                        ClipGraphics.setFont(0, DialogScreen.padX);
                        ClipGraphics.setColor(0xB5B5B5);
                    }

                    wdith = bodyRect[2] + iconGapX + wdith;

                    // Three icons per row: after the third, x returns to the first column and y
                    // moves down by one row height plus gap.
                    if (i == 2) {
                        wdith = bodyRect[0];
                        height += bodyRect[3] + gap;
                    }
                }
            }

            {

                final int temp3 = (screenRect[1] + screenRect[3] - gap - infoPanelHeight);


                if (GameTipPanel.isTouchInsideSecondary(screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10, (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + temp3 - 3, temp2, SpriteApi.spriteHeight(9217, 0) + 6))
                {
                    GameTipPanel.drawTextBox("铜钱", 0, screenRect[0] + 30,(infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + temp3 - 25, 30, tipHeight, (DialogScreen.screenWidth - panelWidth) / 2, (DialogScreen.screenHeight - designHeight) / 2 + 8, panelWidth, designHeight - 8, 3, 0xB5B5B5);
                    ClipGraphics.setFont(0, DialogScreen.padX);
                }
                if (GameTipPanel.isTouchInsideSecondary(screenRect[0] + 30 + SpriteApi.spriteWidth(9217, 0) + 10 + 20 + temp2, (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + temp3 - 3, temp2, SpriteApi.spriteHeight(9217, 0) + 6))
                {
                    GameTipPanel.drawTextBox("粮食", 0, screenRect[0] + 30 + 20 + temp2, (infoPanelHeight - SpriteApi.spriteHeight(9217, 0) * 2) / 2 + temp3 - 25, 30, tipHeight, (DialogScreen.screenWidth - panelWidth) / 2, (DialogScreen.screenHeight - designHeight) / 2 + 8, panelWidth, designHeight - 8, 3, 0xB5B5B5);
                    ClipGraphics.setFont(0, DialogScreen.padX);
                }
            }


            {
                int temp4 = screenRect[0] + 5;
                int temp5 = screenRect[1] + headerHeight + gap;
                int temp6 = screenRect[2] - 10;
                int temp7 = screenRect[3] - headerHeight - gap * 7 - infoPanelHeight - bodyRect[3] * 2;

                // The mapped id is the default. The eight head indexes listed are replaced by
                // fixed sprites, and the first match wins.
                short ID = ResIdMapping.getMappingId(Role.getHeadIdx());
                short[] headSpriteID = { 7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847 };
                short[] headIndexID = { 128, 129, 130, 131, 132, 717, 718, 719 };
                for (int i = 0; i < headIndexID.length; i++) {
                    if (Role.getHeadIdx() == headIndexID[i]) {
                        ID = headSpriteID[i];
                        break;
                    }
                }

                int imageHeight = SpriteApi.spriteHeight(ID, 0);
                int imageWidth = SpriteApi.spriteWidth(ID, 0);

                int marginLeft = 8;
                // Local spacing shadows the field: height left after the name banner and four text
                // rows, split into 6 parts. Never less than 8, except on screens under 400 high,
                // where it is forced to 1.
                int marginX = (temp7
                        - SpriteApi.spriteHeight(8094, 0) - (DialogScreen.lineHeight + 8) * 4)
                        / 6;

                if (marginX < 8)
                    marginX = 8;
                if (DialogScreen.screenHeight < 400)
                    marginX = 1;

                SpriteApi.drawSprite(8228, temp4 + 5, (temp7 - (imageHeight
                        + 4)) / 2 + temp5, 0);
                // The frame and the head use the same height plus 4, so they share a vertical
                // center. The head is drawn 5 px higher and 8 px further right.
                imageHeight += 4;
                SpriteApi.drawSprite(ID, temp4 + 5 + marginLeft, (temp7 - imageHeight) / 2
                        + (temp5 - 5), 0);

                short[] HERO_INFO_ICONS = { 9210, 9209, 9214, 9212, 9211, 9216, 9215,};
                // The last entry ends with "/"; the next-level total and the percent are drawn
                // after it in other colors.
                String[] heroInfo = { Role.getLevel() + " 级",
                        Role.getCurDesignation().equals("") ? "<无>" : Role.getCurDesignation(),
                        Role.getHonorRank() + " 名", Role.getOffer()+"",
                        CountryData.getDutyName(Role.getCountryDuty()), Role.getFigCredit()+"",
                        Role.getHonorPoint() + "/", };

                int wdith = temp4 + 5 + 5 + (imageWidth + 10) + 10;

                int height = ArrayUtils.normalizeOffset((temp7 - SpriteApi.spriteHeight(8094, 0)
                        - (SpriteApi.spriteHeight(9213, 0) + 2 + marginX) * 4) / 2) + temp5;

                {
                    // Screens shorter than 400 lift the name banner by 5.
                    height = DialogScreen.screenHeight < 400 ? height - 5 : height;
                    SpriteApi.drawSprite(8094, wdith + 10, height, 0);
                    ClipGraphics.setColor(0xFCC052);
                    ClipGraphics.drawString(Role.getName(), wdith + 10 + 15, height + (SpriteApi.spriteHeight(8094, 0) - DialogScreen.lineHeight) / 2, 0);
                    height = height + SpriteApi.spriteHeight(8094, 0) + 5;
                }

                int iconWidth = SpriteApi.spriteWidth(HERO_INFO_ICONS[0], 0);
                int iconHeight = SpriteApi.spriteHeight(HERO_INFO_ICONS[0], 0);

                for (int i = 0; i < 7; i++) {
                    if (i == 6) {
                        int max = 236;
                        long min = Role.getCurLvHonorPoint();
                        // Honor below the current level's floor counts as 0, so the bar is never
                        // given a negative width.
                        long value = Role.getHonorPoint() - min < 0 ? 0
                                : Role.getHonorPoint() - min;
                        // When the next level's points equal the current floor, the span would be
                        // zero, so the next-level total is used as the divisor instead.
                        long total = Role.getNextLvlHonorPoint() - min == 0 ? Role
                                .getNextLvlHonorPoint() : Role.getNextLvlHonorPoint()
                                - min;
                        // Progress into the current honor level as a whole percent. Example: level
                        // starts at 1000 points, next level at 1500, role has 1250, so value 250,
                        // total 500, percent 50.
                        int percent = (int) (value * 100 / total);

                        SpriteApi.drawSprite(HERO_INFO_ICONS[i], wdith, height, 0);
                        ClipGraphics.setColor(0xFEFEC8);

                        SpriteApi.drawSprite(8181, wdith + iconWidth + 10, height, 0);

                        {
                            // The clip cuts the fill sprite to percent of the 236-pixel bar (50%
                            // shows 118 px). The old clip is restored right after so later drawing
                            // is not cut off.
                            int[] oldclip = ClipGraphics.getClip();
                            ClipGraphics.setClip(
                                    wdith + iconWidth + 10,
                                    height,
                                    percent * (max) / 100,
                                    DialogScreen.lineHeight + 12);
                            SpriteApi.drawSprite(8180, wdith + iconWidth + 10 + 2, height + 2, 0);
                            ClipGraphics.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
                        }

                        // Shifts the start right by half the space the text leaves free in the
                        // 236-pixel bar, so the label is centered over the bar.
                        wdith = wdith
                                + (max - ClipGraphics
                                .stringWidth(heroInfo[i]
                                        + Role.getNextLvlHonorPoint()
                                        + "("
                                        + Role.getHonorPoint() * 100L / Role
                                        .getNextLvlHonorPoint() + "%)")) / 2;
                        {
                            ClipGraphics.drawString(heroInfo[i], wdith + iconWidth + 10, height + 1
                                    + (SpriteApi.spriteHeight(8181, 0) - DialogScreen.lineHeight)
                                    / 2, 0);
                            ClipGraphics.setColor(0xF29E00);
                            ClipGraphics.drawString(Role.getNextLvlHonorPoint() + "",
                                    wdith
                                            + iconWidth
                                            + 10
                                            + ClipGraphics
                                            .stringWidth(heroInfo[i]),
                                    height + 1
                                            + (SpriteApi.spriteHeight(8181, 0) - DialogScreen.lineHeight)
                                            / 2, 0);
                            ClipGraphics.setColor(0xFEFEC8);
                            ClipGraphics.drawString("(" + percent + "%)", wdith
                                    + iconWidth + 10
                                    + ClipGraphics.stringWidth(heroInfo[i] + Role.getNextLvlHonorPoint()), height + 1
                                    + (SpriteApi.spriteHeight(8181, 0) - DialogScreen.lineHeight)
                                    / 2, 0);
                        }

                    } else {
                        ClipGraphics.setColor(0xb5b5b5);
                        SpriteApi.drawSprite(HERO_INFO_ICONS[i], wdith, height, 0);
                        // 绘制背景框;
                        int width2 = (iconWidth * 3);
                        int height2 = iconHeight + 4;
                        GameTipPanel.drawBoxBorder(2, wdith + iconWidth + 5, height - 2,
                                width2, height2);
                        // Underlined only for a designation that is set (index 1), or for the duty
                        // (index 4) when the duty type is below 4.
                        if((!heroInfo[i].equals("<无>")&&(i==1))||(Role.getCountryDutytype() < 4)&&(i==4))
                        {
                            GameTipPanel.drawTextLine(wdith + iconWidth + 10, height + (iconHeight - DialogScreen.lineHeight) / 2 - 2, ClipGraphics.stringWidth(heroInfo[i]));//绘制下划线
                            ClipGraphics.drawString(heroInfo[i], wdith + iconWidth + 10, height+(iconHeight - DialogScreen.lineHeight) / 2 - 2, 0);
                        }else{
                            ClipGraphics.drawString(heroInfo[i], wdith + iconWidth + 10, height+(iconHeight - DialogScreen.lineHeight) / 2 - 2, 0);
                        }
                    }
                    // Two entries per row: an odd index ends a row and resets x to the first
                    // column, an even index moves a third of the width right. With seven entries,
                    // index 6 (the honor bar) sits alone on the fourth row.
                    if (i % 2 == 1) {
                        height = height + (iconHeight + 4) + marginX;
                        wdith = temp4 + 5 + 5 + (imageWidth + 10) + 10;
                    } else
                        wdith += temp6 / 3;
                }
            }



            //获取俸禄上的文本提示
            if(ComListUi.getPointerState() == DEFAULT_MODE && ComListUi.getPointerIndex() == 4) {
                // Shown while the pointer is in the default state on item 4. The box height is the
                // wrapped text height plus 15.
                int emptyTxtSpc = TipPopup.measureWrappedHeight("每日零时，官员可以领取俸禄",
                        SpriteApi.spriteWidth(8087, 0)) + 15;
                GameTipPanel.drawTextBox("每日零时，官员可以领取俸禄", 0, ComListUi.getItemX(infoPanelCommandListName,
                        infoPanelKeys[3]) - SpriteApi.spriteWidth(8087, 0), ComListUi.getItemY(infoPanelCommandListName,
                        infoPanelKeys[3]) - 50, SpriteApi.spriteWidth(8087, 0) - 8, emptyTxtSpc,
                        (DialogScreen.screenWidth - panelWidth) / 2,
                        (DialogScreen.screenHeight - designHeight) / 2 + 8, panelWidth,
                        designHeight - 8, 3, 0xB5B5B5);
            }
            // The animation runs on the salary button only while it is usable.
            if(isLoaded)
            {
                SpriteApi.createAnimation("lingqufenglu",8822,0,0);
                SpriteApi.setAnimationPosition("lingqufenglu",ComListUi.getItemX(infoPanelCommandListName,infoPanelKeys[3]) + ButtonFactory.buttonWidthOf(infoPanelKeys[3]) / 2 - 5,
                        ComListUi.getItemY(infoPanelCommandListName,infoPanelKeys[3]) + ButtonFactory.buttonHeightOf(infoPanelKeys[3]) / 2 - 2);
                SpriteApi.setAnimationAction("lingqufenglu",0,-1);
                SpriteApi.drawAnimation("lingqufenglu");
                SpriteApi.updateAnimation("lingqufenglu",0);
            }
        }

        // Clears any clip left by the drawing above before returning.
        ClipGraphics.resetClip();
    }

    /**
     * Returns to the achievement main view, rebuilds its page and clears the achievement cursor
     * flag.
     */
    static void resetState() {
        menuState = DEFAULT_MODE;
        initAchievePage();

        if (ClientState.achieveCursor) {
            ClientState.achieveCursor = false;
        }
    }

    /**
     * Returns what the main panel returns in mode 1. In mode 2, button 1 goes back to mode 1 and
     * button 0 asks to activate the selected nickname. Every other path returns -1.
     */
    static int updateState() {
        switch (menuState) {
            case DEFAULT_MODE:
                return updateAchievePanel();
            case 2: {

                int index = updateAchieveButtons();
                if (index == 1) {
                    menuState = DEFAULT_MODE;
                } else if (index == 0) {
                    GameTipPanel.showTipMessage("激活称号中...");
                    reqActivationNickname(NICKNAME_ID[nicknameIndex]);
                }
                break;
            }
        }
        return -1;
    }

    static void tick() {
        if (menuState == DEFAULT_MODE)
            drawAchievePanel();
        else if (menuState == 2) {
            // Cleared on every frame the detail view is drawn.
            initialized = false;
            drawAchieveDetail();
        }

    }

    static void initAchievePage() {
        {
            // During the tutorial the first tab's flag is switched off.
            if (ClientState.isTutorialActive() && TabSprite[0]) {
                TabSprite[0] = false;
            }

            // 成就分组名;
            tabNames = new String[] { achieveComGroup,
                    achieveFamilyName, achieveCountryName,
                    achieveGroupBodyName, };

            int btnPageHeight = SpriteApi.spriteHeight(246, 0);
            int btnPageWidth = SpriteApi.spriteWidth(246, 0);
            // 初始化成就主页按钮;
            if (ComListUi.initList(achieveCommand) != 2) {

                ComListUi.initList(achievePageKey);
                String[] achievements = { "repairBody", "mathHome", "manageCountry",
                        "battleworld", "achieveleftbutton", "achieveinput",
                        "ahieverightbutton", "showAchieve" };

                // 按钮文本;
                String[] texts = { "修身", "齐家", "治国", "平天下", "上页", "输入", "下页",
                        "成就展示", };
                short[] normalIcons = { 8113, 8108, 8116, 8110, -1, -1, -1, 8104, };
                short pressIcons[] = { 8114, 8109, 8117, 8111, -1, -1, -1, 8104, };
                int wdith = screenRect[0];

                wdith += marginX;
                int height = screenRect[1] + tabHeight
                        + headerHeight - 3;

                // The first four are the tab buttons in one row. The rest form the bottom row:
                // previous page, input, next page, then the showcase button.
                for (int i = 0; i < achievements.length; i++) {
                    if (i < 4) {
                        ButtonFactory.createButton(achievements[i], 4,
                                normalIcons[i], pressIcons[i]);
                        ComListUi.addItem(achieveCommand, achievements[i], wdith, height);
                        wdith = wdith + GameTipPanel.getIconWidth(4) + marginX / 2;
                    } else {
                        // Reset on every pass, so the vertical offset added for the input button
                        // applies to that button alone.
                        height = screenRect[1] + screenRect[3] - 5
                                - GameTipPanel.cornerHeight - 5;
                        // Starts the bottom row so the input button is centered. Example: screen
                        // 800, input 100, page button 40 gives 400-50-15-40=295, and the input
                        // button lands at 295+40+15=350, which is 400-50.
                        if (i == 4)
                            wdith = (DialogScreen.screenWidth / 2 - buttonWidth / 2)
                                    - 15
                                    - btnPageWidth;
                        if (i == 7) {
                            ButtonFactory.createButton(achievements[i], 2, -1, -1);
                        } else if (i == 4 || i == 6) {
                            ButtonFactory.createSizedButton(achievements[i], btnPageWidth,
                                    btnPageHeight);

                        } else {
                            // Centers the input button vertically against the taller page buttons,
                            // plus 1.
                            height += ((btnPageHeight - buttonHeight)
                                    / 2 + 1);

                            ButtonFactory.createSizedButton(achievements[i], buttonWidth,
                                    buttonHeight);
                        }

                        ComListUi.addItem(achievePageKey, achievements[i], wdith, height);


                        if (i == 4)
                            wdith += btnPageWidth + 15;
                        else if (i == 5)
                            wdith += buttonWidth + 15;
                        else if (i == 6)
                            wdith = screenRect[0] + screenRect[2] - marginX
                                    - GameTipPanel.cornerWidth;
                    }
                }
            }
        }

        // Unless locked, the page always opens on the first group.
        if (!achieveIndexLocked)
            achievementIndex = 0;

        // With no data for the group yet, it is requested (group number is the index plus 1) and
        // paging restarts at 1 of 1. Otherwise the list is built from the ids already held.
        if (ACHIEVEMENT_ID == null || ACHIEVEMENT_ID[achievementIndex] == null) {
            reqAchievementList((byte) (achievementIndex + 1), -100, null);
            pageTotal = 1;
            currentPage = 1;
        } else
            initCallGroup(achieveComGroup, screenRect[0], screenRect[1],
                    screenRect[2], screenRect[3],
                    (short) 8087, ACHIEVEMENT_ID[achievementIndex].length);

        SpriteApi.resetAnimation("chenhaozhuanhuan", true);
    }

    /**
     * Keeps each button's x. Tabs are centered vertically between the header and the panel top,
     * and the bottom row is centered in the space below panelRect.
     */
    static void refreshAchieveLayout() {
        int height = screenRect[1] + headerHeight - 3
                + (panelRect[1] - screenRect[1] - headerHeight - GameTipPanel.cornerHeight)
                / 2;
        String[] achievements = { "repairBody", "mathHome", "manageCountry",
                "battleworld", "achieveleftbutton", "achieveinput",
                "ahieverightbutton", "showAchieve" };

        for (int i = 0; i < achievements.length; i++) {
            if (i < 4) {

                ComListUi.moveItem(achieveCommand, achievements[i],
                        ComListUi.getItemX(achieveCommand,
                                achievements[i]), height);

            } else {

                // Set once at index 4 and reused, so all bottom-row buttons share one y here.
                if (i == 4)
                    height = panelRect[1]
                            + panelRect[3]
                            + ((screenRect[1] + screenRect[3])
                            - (panelRect[1] + panelRect[3]) - buttonHeight)
                            / 2;

                ComListUi
                        .moveItem(achievePageKey, achievements[i],
                                ComListUi.getItemX(achievePageKey,
                                        achievements[i]), height);
            }
        }

    }

}
