package valneRen.gameHD;

import scriptAPI.baseAPI.ModeApi;
import scriptAPI.baseAPI.PacketCodec;
import scriptAPI.baseAPI.SpriteApi;
import valneRen.GameFlow;
import valneRen.data.BagData;
import valneRen.data.LocalText;
import valneRen.data.Role;
import valneRen.game.DialogScreen;
import valneRen.game.GuideDialog;
import valneRen.game.ItemOperator;
import valneRen.game.TipPopup;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.gameHD.comUI.ItemListCache;
import valneRen.gameHD.roleload.RoleStatusLoader;

/**
 * Holds the role panel's achievement, nickname and status state as static fields, filled from
 * server replies and driven each frame by run(). Nickname lists are kept twice, once for the own
 * role and once for another role.
 */
public class RoleManager {
    public static long[][] ACHIEVEMENT_ID;
    public static byte[][] ACHIEVEMENT_STATUS;
    public static String[][] ACHIEVEMENT_TITLE;
    static boolean statusFlag;
    static long statusTime;
    static int achieveIndex;
    static long[] coolEndTimes;
    static String[] descTexts;
    static short[] effectIds;
    static String[] effectNames;
    static int itemsPerPage;
    static int nicknameIndex;
    static int pageOffset;
    static short[] screenRect;
    static byte[] effectTypes = null;
    static int achievementIndex = 0;
    static byte flowState = 0;
    static byte actionType = 0;
    static byte menuState = 0;
    static int baseX = 0;
    static int baseY = 0;
    static String[] extraTexts = null;
    static String mainPanelName = "roleMainlablepanel";
    static String listPopMenuName = "comlistpopmenu";
    static int actionKind;
    public static int NICKNAMEFINISH = 0;
    static String callComGroupName = "callcomgroup";
    public static long USING_ID = 0;
    public static String USING_NICKNAMES = "";
    public static long[] NICKNAME_ID = null;
    public static String[] NICKNAME_TILE = null;
    public static byte[] NICKNAME_QUANLITY = null;
    public static String[] NICKNAME_Achieve = null;
    public static String[] NICKNAME_DRENATION = null;
    public static String[] NICKNAME_CONT = null;
    public static boolean[] NICKNAME_CANEFFECT = null;
    public static short[] NICKNAME_ICON = null;
    public static long OTHERUSING_ID = 0;
    public static String OTHERUSING_NICKNAMES;
    public static long[] OTHERNICKNAME_ID = null;
    public static String[] OTHERNICKNAME_TILE = null;
    public static byte[] OTHERNICKNAME_QUANLITY = null;
    public static String[] OTHERNICKNAME_Achieve = null;
    public static String[] OTHERNICKNAME_DRENATION = null;
    public static String[] OTHERNICKNAME_CONT = null;
    public static boolean[] OTHERNICKNAME_CANEFFECT = null;
    public static short[] OTHERNICKNAME_ICON = null;
    public static short MAX_NICKNAME = 0;
    public static short OTHERMAX_NICKNAME = 0;
    static byte currentPage = 1;
    static String roleStateCommName = "rolestatecomm";
    public static boolean isOwnCall;
    public static int itemlistRolestate = 0;
    public static long ALLGold = 0;
    public static long[] Gold = null;
    public static String[] CoolName = null;
    public static long[] CoolId = null;
    public static byte stateChargeType = 0;
    public static long[] stateIds;

    public static void respActivationNickname(String str) {
        ALLGold = 0L;
        GameTipPanel.setVisible(false);
        // Fields are read in wire order, so each read here must stay in the order the reply was
        // encoded.
        byte result = PacketCodec.readByte(str);
        String message = PacketCodec.readString(str);
        // A result of -2 carries a cooldown list instead of a success. Each entry is read as id,
        // name, remaining time, then gold.
        if (result == -2) {
            long currentServerTime = GameFlow.currentServerTime();
            // The count is a signed byte, so a negative value makes the array allocations throw.
            byte count = PacketCodec.readByte(str);
            long[] coolIds = new long[count];
            long[] endTimes = new long[count];
            coolEndTimes = new long[count];
            String[] coolNames = new String[count];
            Gold = new long[count];
            CoolId = new long[count];
            for (int i = 0; i < count; i++) {
                coolIds[i] = PacketCodec.readLong(str);
                coolNames[i] = PacketCodec.readString(str);
                // cooldowns arrive as remaining time and are kept as absolute server time
                endTimes[i] = PacketCodec.readLong(str);
                endTimes[i] = endTimes[i] + currentServerTime;
                Gold[i] = PacketCodec.readLong(str);
                // ALLGold is reset at the top of this method and is the sum of all entries' gold.
                // For example, entries of 30 and 20 give 50.
                ALLGold += Gold[i];
            }
            coolEndTimes = endTimes;
            CoolName = coolNames;
            CoolId = coolIds;
        } else if (result == 0) {
            if (ModeApi.getMode() != 3 && ModeApi.getMode() != 3) {
                USING_NICKNAMES = NICKNAME_TILE[nicknameIndex];
            } else {
                // The index into the full list comes from the page and the offset within it.
                // currentPage starts at 1, so page 2 with 5 items per page and offset 3 gives
                // index 8.
                USING_NICKNAMES = NICKNAME_TILE[((currentPage - 1) * itemsPerPage) + pageOffset];
            }
            GameTipPanel.showDialog("称号激活成功！", 1);
        } else {
            GameTipPanel.showDialog(message, 1);
        }
        // This sprite is shown again whatever the result was.
        SpriteApi.setSpriteVisible("chenhaozhuanhuan", true);
    }

    public static void respGainAward(String str) {
        byte result = PacketCodec.readByte(str);
        // The guide data sits before the success payload, so it is consumed on every result.
        GuideDialog.applyGuide(str);
        if (result == 0) {
            Role.setLevel(PacketCodec.readByte(str));
            Role.setHonorPoint(PacketCodec.readLong(str));
            Role.setCoin(PacketCodec.readLong(str));
            Role.setFood(PacketCodec.readLong(str));
            BagData.load(str);
        }
        // The message comes after the success payload, so it can only be read once the level,
        // resources and bag have been consumed.
        String message = PacketCodec.readString(str);
        if (result == 0) {
            // Status 3 marks the achievement at the current page position as claimed.
            ACHIEVEMENT_STATUS[achievementIndex][((currentPage - 1) * itemsPerPage) + pageOffset] = 3;
            message = LocalText.getText(1930, "di_标题领取成功", (String[][]) null) + "!\n" + message;
        }
        GameTipPanel.showDialog(message, 1);
        menuState = (byte) 1;
    }

    public static void respNicknameList(String str) {
        GameTipPanel.setVisible(false);
        // This counts the entries whose canEffect flag is set, so it is reset before every list.
        NICKNAMEFINISH = 0;
        boolean own = PacketCodec.readBoolean(str);
        short maxNickname = PacketCodec.readShort(str);
        long usingId = PacketCodec.readLong(str);
        String usingName = PacketCodec.readString(str);
        short count = PacketCodec.readShort(str);
        long[] ids = new long[count];
        String[] titles = new String[count];
        byte[] qualities = new byte[count];
        String[] achieves = new String[count];
        String[] durations = new String[count];
        String[] contents = new String[count];
        boolean[] canEffect = new boolean[count];
        short[] icons = new short[count];
        // Each entry is read as id, quality, title, achieve, duration, content, canEffect, icon.
        for (int i = 0; i < count; i++) {
            ids[i] = PacketCodec.readLong(str);
            qualities[i] = PacketCodec.readByte(str);
            titles[i] = PacketCodec.readString(str);
            achieves[i] = PacketCodec.readString(str);
            durations[i] = PacketCodec.readString(str);
            contents[i] = PacketCodec.readString(str);
            canEffect[i] = PacketCodec.readBoolean(str);
            icons[i] = PacketCodec.readShort(str);
            if (canEffect[i]) {
                NICKNAMEFINISH++;
            }
        }
        // The lists are decoded into locals first and only then stored, in the own set or the
        // other set depending on the leading flag.
        isOwnCall = own;
        if (own) {
            MAX_NICKNAME = maxNickname;
            USING_ID = usingId;
            USING_NICKNAMES = usingName;
            NICKNAME_ID = ids;
            NICKNAME_TILE = titles;
            NICKNAME_QUANLITY = qualities;
            NICKNAME_Achieve = achieves;
            NICKNAME_DRENATION = durations;
            NICKNAME_CONT = contents;
            NICKNAME_CANEFFECT = canEffect;
            NICKNAME_ICON = icons;
        } else {
            OTHERMAX_NICKNAME = maxNickname;
            OTHERUSING_ID = usingId;
            OTHERUSING_NICKNAMES = usingName;
            OTHERNICKNAME_ID = ids;
            OTHERNICKNAME_TILE = titles;
            OTHERNICKNAME_QUANLITY = qualities;
            OTHERNICKNAME_Achieve = achieves;
            OTHERNICKNAME_DRENATION = durations;
            OTHERNICKNAME_CONT = contents;
            OTHERNICKNAME_CANEFFECT = canEffect;
            OTHERNICKNAME_ICON = icons;
        }
        if (getRoleState() == 1) {
            // This finds the nickname whose title equals the selected achievement's title and
            // shows its duration and content text.
            nicknameIndex = TipPopup.indexOfString(ACHIEVEMENT_TITLE[achievementIndex][achieveIndex], NICKNAME_TILE);
            setActionType(2);
            showMessage(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
            menuState = (byte) 2;
            return;
        }
        initCallGroup(callComGroupName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short) 8087, NICKNAME_ID.length);
    }

    public static int run() {
        // Each frame handles the first active layer in this order: the network wait panel, the tip
        // popup, then flowState. A return of -1 keeps the panel running.
        if (GameTipPanel.isVisible()) {
            GameTipPanel.updateNetTimeout();
        } else if (TipPopup.isTipShowing()) {
            if (TipPopup.handleTipResult() == 0) {
                GameTipPanel.visible = false;
            }
        } else if (flowState == 1) {
            if (checkReady() == 0) {
                return 0;
            }
        } else if (flowState == 2) {
            // A menu result of -2 or 2 closes the menu. A result of 0 runs the first action and 1
            // runs the second. Any other value leaves the menu open.
            int menuResult = GameTipPanel.getMenuState(listPopMenuName);
            if (menuResult == -2) {
                flowState = (byte) 1;
            } else if (menuResult == 0) {
                flowState = (byte) 1;
                if (actionKind == 2) {
                    SpriteApi.setSpriteVisible("chenhaozhuanhuan", true);
                    SpriteApi.setSpriteAt("chenhaozhuanhuan", 8791, baseX + (SpriteApi.getSpriteWidth(8791, 0) / 5), baseY + ((SpriteApi.getSpriteHeight(8791, 0) * 5) / 6));
                    SpriteApi.setSpriteFrame("chenhaozhuanhuan", 0, 1);
                } else if (actionKind == 1) {
                    claimAchievement(ACHIEVEMENT_ID[achievementIndex][((currentPage - 1) * itemsPerPage) + pageOffset], null);
                    GameTipPanel.showTipMessage("领取奖励中，请稍候");
                } else if (actionKind == 3) {
                    if (actionType == 0) {
                        // stateChargeType 0 marks a use, and the cancel path sets it to 1.
                        stateChargeType = (byte) 0;
                        // List rows start with the extraTexts entries and the effect rows follow
                        // them. With 2 extra texts, row 5 maps to effectTypes[3].
                        ItemOperator.useItem(effectTypes[itemlistRolestate - extraTexts.length], 4418);
                        flowState = (byte) 3;
                    } else if (actionType == 1) {
                        stateChargeType = (byte) 0;
                        ItemOperator.useItem(effectTypes[itemlistRolestate - extraTexts.length], 4418);
                        flowState = (byte) 3;
                    } else if (actionType == 3) {
                        DialogScreen.pending = true;
                        // The icon for the description popup is 8313 unless the row text equals
                        // one of three localized labels.
                        int i = 8313;
                        if (extraTexts[itemlistRolestate].equals(LocalText.getText(1807, "di_标题师徒加成", (String[][]) null))) {
                            i = 231;
                        } else if (extraTexts[itemlistRolestate].equals(LocalText.getText(245, "di_新手保护", (String[][]) null))) {
                            i = 8911;
                        } else if (extraTexts[itemlistRolestate].equals(LocalText.getText(1816, "di_标题王者之师", (String[][]) null))) {
                            i = 281;
                        }
                        flowState = (byte) 5;
                        DialogScreen.showPopup(descTexts[itemlistRolestate], (short) i, null, 0);
                    }
                }
            } else if (menuResult == 1) {
                if (actionKind == 3) {
                    if (actionType == 1) {
                        flowState = (byte) 4;
                        // The remaining time is divided by 1000 before formatting. For example,
                        // 90500 becomes 90.
                        GameTipPanel.showDialog(LocalText.getText(1826, "re_提示取消状态", new String[][]{new String[]{"时间", GameTipPanel.formatDuration(getEffectRemainTime(effectIds[ItemListCache.getSelectedIndex("roleStatusList") - extraTexts.length]) / 1000L)}, new String[]{"状态名", effectNames[ItemListCache.getSelectedIndex("roleStatusList") - extraTexts.length]}}), 0);
                        GameTipPanel.setVisible(false);
                    } else {
                        flowState = (byte) 1;
                    }
                }
            } else if (menuResult == 2) {
                flowState = (byte) 1;
            } else {
                return -1;
            }
        } else {
            if (flowState == 3) {
                // Any non-zero poll result is handed to the caller each frame until the item use
                // finishes.
                int pollUseResult = ItemOperator.pollUseResult();
                if (pollUseResult != 0) {
                    return pollUseResult;
                }
                flowState = (byte) 1;
                // Once the use finishes, stateIds and the cached list rows are dropped so the
                // status list is rebuilt.
                stateIds = null;
                ItemListCache.clearItems("roleStatusList");
                ComListUi.setEnabled(roleStateCommName, true);
                resetRolePanel();
            } else if (flowState == 4) {
                int updateNetTimeout = GameTipPanel.updateNetTimeout();
                // 0 confirms the cancel and sends it, 1 backs out, and any other value is returned
                // unchanged.
                if (updateNetTimeout == 0) {
                    stateChargeType = (byte) 1;
                    GameTipPanel.showTipMessage(LocalText.getText(1806, "di_标题取消状态", (String[][]) null));
                    RoleStatusLoader.sendRoleStatusSet((int) stateIds[ItemListCache.getSelectedIndex("roleStatusList") - extraTexts.length], effectTypes[ItemListCache.getSelectedIndex("roleStatusList")], stateChargeType);
                    resetRolePanel();
                    flowState = (byte) 1;
                } else if (updateNetTimeout == 1) {
                    flowState = (byte) 1;
                } else {
                    return updateNetTimeout;
                }
            } else if (flowState == 5) {
                int pollIlluResult = DialogScreen.pollIlluResult();
                if (pollIlluResult != 0) {
                    return pollIlluResult;
                }
                flowState = (byte) 1;
            }
        }
        return -1;
    }

}
