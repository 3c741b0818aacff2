package valneRen.gameHD;

import scriptAPI.core.ModeApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import valneRen.data.BagData;
import valneRen.data.CountryData;
import valneRen.data.LocalText;
import valneRen.data.Role;
import valneRen.game.ClientState;
import valneRen.game.DialogScreen;
import valneRen.game.GameSession;
import valneRen.gameHD.comUI.ComListUi;
import valneRen.network.PacketBuffer;

public class RoleManager
{
  static String mainPanelName = "roleMainlablepanel";
  
  static String achieveCommand = "roleachievecommand";
  
  static String achievePageKey = "roleachievepage";
  
  static int infoPanelHeight;
  
  static int designHeight = 400;
  
  static boolean isLoaded;
  


  public static long[][] ACHIEVEMENT_ID;
  

  public static String[][] ACHIEVEMENT_NAME;
  
  public static byte[][] ACHIEVEMENT_STATUS;
  
  public static long[][] ACHIEVEMENT_PROGRESS;
  
  public static long[][] ACHIEVEMENT_MAXPROGRESS;
  
  public static String[][] ACHIEVEMENT_CONT;
  
  public static String[][] ACHIEVEMENT_ARMCONT;
  
  public static String[][] ACHIEVEMENT_AWORD;
  
  public static String[][] ACHIEVEMENT_TITLE;
  
  public static short[][] ACHIEVEMENT_ICON;
  
  public static String[][] ACHIEVEMENT_TITLES;
  
  public static short MAX_ACHIEVEMENT;
  
  public static short DONE_ACHIEVEMENT;
  
  public static long[][] OTHERACHIEVEMENT_ID;
  
  public static String[][] OTHERACHIEVEMENT_NAME;
  
  public static byte[][] OTHERACHIEVEMENT_STATUS;
  
  public static long[][] OTHERACHIEVEMENT_PROGRESS;
  
  public static long[][] OTHERACHIEVEMENT_MAXPROGRESS;
  
  public static String[][] OTHERACHIEVEMENT_CONT;
  
  public static String[][] OTHERACHIEVEMENT_ARMCONT;
  
  public static String[][] OTHERACHIEVEMENT_AWORD;
  
  public static String[][] OTHERACHIEVEMENT_TITLE;
  
  public static short[][] OTHERACHIEVEMENT_ICON;
  
  public static String[][] OTHERACHIEVEMENT_TITLES;
  
  public static short OTHERMAX_ACHIEVEMENT;
  
  public static short OTHERDONE_ACHIEVEMENT;
  
  public static boolean ACHIEVE_SHOW = false;
  
  /** True when the last achievement list received belongs to the player himself. */
  public static boolean isOwnSelf;
  
  static String achieveComGroup = "achievecomgroup";
  
  static String achieveGroupBodyName = "achievegroupbody";
  
  static String achieveFamilyName = "achievefamily";
  
  static String achieveCountryName = "achievecountry";
  
  static int achievementIndex = 0;
  
  static boolean achieveIndexLocked = false;
  
  static int pageOffset = 0;
  
  static byte currentPage = 1;
  
  static byte pageTotal;
  
  static int itemCount;
  
  static int actionKind;
  
  static String[] tabNames;
  
  static boolean loaded = false;
  
  static boolean downloadPending;
  
  static short[] screenRect;
  
  static byte countryState = 0;
  
  /** 2 when achievements are shown to others, 1 when hidden. */
  static byte showMode;
  
  static int stateSortOrder;
  
  static long requestTime;
  
  static long lastRequestId;
  
  /**
   * Clicking tab 0 to 3 closes the other three groups. It then builds the chosen group from the
   * cache, or requests it with type index + 1, id -100 and no nickname when that row is missing.
   * Always returns -1.
   */
  static int handleAchieveCommands()
  {
    int achieveIdx = ComListUi.getClickedIndex(achieveCommand);
    // A negative index means no click, so achievementIndex keeps its previous tab.
    if (achieveIdx >= 0) {
      achievementIndex = achieveIdx;
    }
    if (achieveIdx == 0) {
      pageOffset = 0;
      ComListUi.closeGroup(achieveFamilyName, true);
      ComListUi.closeGroup(achieveCountryName, true);
      ComListUi.closeGroup(achieveGroupBodyName, true);
      // On a cache miss nothing is drawn here; respAchievementList builds the group when the reply
      // arrives.
      if ((ACHIEVEMENT_ID == null) || (ACHIEVEMENT_ID[achievementIndex] == null)) {
        reqAchievementList((byte)(achievementIndex + 1), -100L, null);
      } else {
        initCallGroup(achieveComGroup, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[achievementIndex].length);
      }
    } else if (achieveIdx == 1) {
      pageOffset = 0;
      ComListUi.closeGroup(achieveComGroup, true);
      ComListUi.closeGroup(achieveCountryName, true);
      ComListUi.closeGroup(achieveGroupBodyName, true);
      if ((ACHIEVEMENT_ID == null) || (ACHIEVEMENT_ID[achievementIndex] == null)) {
        reqAchievementList((byte)(achievementIndex + 1), -100L, null);
      } else {
        initCallGroup(achieveFamilyName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[achievementIndex].length);
      }
    } else if (achieveIdx == 2) {
      pageOffset = 0;
      ComListUi.closeGroup(achieveComGroup, true);
      ComListUi.closeGroup(achieveFamilyName, true);
      ComListUi.closeGroup(achieveGroupBodyName, true);
      if ((ACHIEVEMENT_ID == null) || (ACHIEVEMENT_ID[achievementIndex] == null)) {
        reqAchievementList((byte)(achievementIndex + 1), -100L, null);
      } else {
        initCallGroup(achieveCountryName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[achievementIndex].length);
      }
    } else if (achieveIdx == 3) {
      pageOffset = 0;
      ComListUi.closeGroup(achieveComGroup, true);
      ComListUi.closeGroup(achieveCountryName, true);
      ComListUi.closeGroup(achieveFamilyName, true);
      if ((ACHIEVEMENT_ID == null) || (ACHIEVEMENT_ID[achievementIndex] == null)) {
        reqAchievementList((byte)(achievementIndex + 1), -100L, null);
      } else {
        initCallGroup(achieveGroupBodyName, screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[achievementIndex].length);
      }
    }
    achieveIdx = ComListUi.getClickedIndex(achievePageKey);
    switch (achieveIdx) {
    case 0: 
      // The page is stepped first and then clamped back to 1 if it went below, so a click on page
      // 1 does nothing.
      currentPage = ((byte)(currentPage - 1));
      if (currentPage >= 1) {
        pageOffset = 0;
        showPage(currentPage, tabNames[achievementIndex]);
      } else {
        currentPage = 1;
      }
      break;
    case 2: 
      // The page is clamped to pageTotal the same way when stepping past the last page.
      currentPage = ((byte)(currentPage + 1));
      if (currentPage <= pageTotal) {
        pageOffset = 0;
        showPage(currentPage, tabNames[achievementIndex]);
      } else {
        currentPage = pageTotal;
      }
      break;
    case 3: 
      reqAchieveShowCtrl();
      // The waiting tip stays up until respAchieveShowCtrl hides it.
      GameTipPanel.showWaiting("展示成就");
      break;
    }
    // This picks up clicks on rows in the list of the current tab. Mode 3 routes them to the touch
    // handler instead of the detail view.
    achieveIdx = ComListUi.getClickedIndex(tabNames[achievementIndex]);
    if (achieveIdx >= 0) {
      if ((ModeApi.getMode() != 3) && (ModeApi.getMode() != 3)) {
        showAchievementDetail(achieveIdx);
      } else {
        onAchievementTouched(achieveIdx);
      }
    }
    return -1;
  }
  
  public static void reqAchieveShowCtrl()
  {
    PacketBuffer.addPacketData((short)12678, new byte[0]);
  }
  
  /**
   * Packet layout: type as a byte, the achievement id as a long, and the third value as a short.
   */
  public static void reqAchievementCont(byte type, long achieveId, short achieveTitles)
  {
    PacketCodec.create("reqAchievementCont");
    PacketCodec.writeByte("reqAchievementCont", type);
    PacketCodec.writeLong("reqAchievementCont", achieveId);
    PacketCodec.writeShort("reqAchievementCont", achieveTitles);
    byte[] data = PacketCodec.toBytes("reqAchievementCont");
    PacketCodec.remove("reqAchievementCont");
    PacketBuffer.addPacketData((short)12674, data);
  }
  
  public static void reqAchievementList(byte type, long achieveId, String achieveNickname)
  {
    PacketCodec.create("reqAchievementList");
    PacketCodec.writeByte("reqAchievementList", type);
    // The flag byte tells whether a nickname is meant. The string is always written, empty when
    // absent, so the packet layout is the same either way.
    if (achieveNickname == null) {
      PacketCodec.writeByte("reqAchievementList", (byte)0);
      PacketCodec.writeLong("reqAchievementList", achieveId);
      PacketCodec.writeString("reqAchievementList", "");
    } else {
      PacketCodec.writeByte("reqAchievementList", (byte)1);
      PacketCodec.writeLong("reqAchievementList", achieveId);
      PacketCodec.writeString("reqAchievementList", achieveNickname);
    }
    byte[] data = PacketCodec.toBytes("reqAchievementList");
    PacketCodec.remove("reqAchievementList");
    PacketBuffer.addPacketData((short)12672, data);
  }
  
  public static void reqActivationNickname(long nicknameId)
  {
    PacketCodec.create("activationNickname");
    PacketCodec.writeLong("activationNickname", nicknameId);
    byte[] data = PacketCodec.toBytes("activationNickname");
    PacketCodec.remove("activationNickname");
    PacketBuffer.addPacketData((short)12676, data);
  }
  
  /**
   * The reply layout depends on which request was sent. stateSortOrder is set by
   * reqCountryGetSubsidy, and 0 selects the short reply form.
   */
  public static void reqCountryGetSalaryResult(String data)
  {
    boolean isSuc = false;
    if (stateSortOrder == 0) {
      isSuc = PacketCodec.readBoolean(data);
      // Fields that are not used must still be read to keep the read position in step.
      PacketCodec.readByte(data);
      requestTime = PacketCodec.readLong(data);
      lastRequestId = PacketCodec.readLong(data);
      if (isSuc) {
        countryState = 1;
      } else {
        countryState = 2;
      }
      // The timestamps are kept and isLoaded is set only when the duty type is below 4 and the
      // reply reported failure. In every other case they are cleared.
      if ((Role.getCountryDutytype() < 4) && (countryState == 2))
      {
        isLoaded = true;
      } else {
        requestTime = 0L;
        lastRequestId = 0L;
        isLoaded = false;
      }
      ClientState.setSalaryFlags(Role.getId(), RoleInfo.getServerId(), isLoaded, isLoaded);
      DialogScreen.setSalaryFlag(isLoaded);
    } else {
      countryState = 1;
      requestTime = 0L;
      lastRequestId = 0L;
      // These unused fields are read and dropped so that the coin, food and country data after
      // them line up.
      PacketCodec.readByte(data);
      PacketCodec.readByte(data);
      String resultText = PacketCodec.readString(data);
      PacketCodec.readLong(data);
      PacketCodec.readLong(data);
      long originalGold = PacketCodec.readLong(data);
      Role.setCoin(originalGold);
      long wineAmount = PacketCodec.readLong(data);
      Role.setFood(wineAmount);
      CountryData.parseData(data);
      GameTipPanel.showDialog(resultText, 1);
    }
    // This is reset on both reply forms.
    loaded = false;
  }
  
  public static void reqCountryGetSubsidy(int stateType)
  {
    // This is stored before sending so that the matching result handler can choose the right
    // layout.
    stateSortOrder = stateType;
    PacketCodec.create("reqCountryGetSubsidy");
    PacketCodec.writeByte("reqCountryGetSubsidy", (byte)stateType);
    byte[] data = PacketCodec.toBytes("reqCountryGetSubsidy");
    PacketCodec.remove("reqCountryGetSubsidy");
    PacketBuffer.addPacketData((short)12619, data);
  }
  
  public static void reqNicknameList(long nicknameId, String nickname)
  {
    PacketCodec.create("reqNicknameList");
    // The flag byte and the string follow the same scheme as reqAchievementList: 0 with an empty
    // string, or 1 with the nickname.
    if (nickname == null) {
      PacketCodec.writeByte("reqNicknameList", (byte)0);
      PacketCodec.writeLong("reqNicknameList", nicknameId);
      PacketCodec.writeString("reqNicknameList", "");
    } else {
      PacketCodec.writeByte("reqNicknameList", (byte)1);
      PacketCodec.writeLong("reqNicknameList", nicknameId);
      PacketCodec.writeString("reqNicknameList", nickname);
    }
    byte[] data = PacketCodec.toBytes("reqNicknameList");
    PacketCodec.remove("reqNicknameList");
    PacketBuffer.addPacketData((short)12675, data);
  }
  
  public static void reqRoleStatusListResult(String data)
  {
    readRoleStatusList(data);
    buildStateList();
    // The pending flag is cleared only after the list has been read and the view rebuilt.
    downloadPending = false;
  }
  
  public static void reqRoleStatusSet(int stateId, int stateType, int stateLevel)
  {
    PacketCodec.create("reqRoleStatusSet");
    // Packet layout: id as a long, type as a short and level as a byte. Larger ints are cut to
    // those widths.
    PacketCodec.writeLong("reqRoleStatusSet", (long)stateId);
    PacketCodec.writeShort("reqRoleStatusSet", (short)stateType);
    PacketCodec.writeByte("reqRoleStatusSet", (byte)stateLevel);
    byte[] data = PacketCodec.toBytes("reqRoleStatusSet");
    PacketCodec.remove("reqRoleStatusSet");
    PacketBuffer.addPacketData((short)4418, data);
  }
  
  public static void reqRoleStatusSetResult(String data)
  {
    // The parse order follows the packet: result code, bag data, then the status list. Both are
    // read whatever the code is.
    byte resultType = PacketCodec.readByte(data);
    BagData.parseData(data);
    readRoleStatusList(data);
    if (resultType == 0) {
      GameTipPanel.setVisible(false);
    } else {
      // A code not listed below, such as 3, leaves the message empty, and the dialog still opens.
      String message = "";
      if (resultType == 1) {
        message = LocalText.getText(905, "di_提示道具不足", (String[][])null);
      } else if (resultType == 2) {
        message = LocalText.getText(1830, "di_提示开启条件不足", (String[][])null);
      } else if (resultType == 4) {
        message = LocalText.getText(1831, "di_提示开启失败", (String[][])null);
      } else if (resultType == 5) {
        message = LocalText.getText(1129, "di_联网超时", (String[][])null);
      } else if (resultType == -1) {
        message = LocalText.getText(1832, "di_提示没有指定效果", (String[][])null);
      } else if (resultType == -2) {
        message = LocalText.getText(1859, "di_提示拥有状态", (String[][])null);
      }
      GameTipPanel.showDialog(message, 0);
    }
  }
  
  public static void respAchieveShowCtrl(String data) {
    GameTipPanel.setVisible(false);
    byte result = PacketCodec.readByte(data);
    String description = PacketCodec.readString(data);
    // The show mode is updated from the reply even when the change is reported as failed.
    boolean showFlag = PacketCodec.readBoolean(data);
    if (showFlag) {
      showMode = 2;
    } else {
      showMode = 1;
    }
    // Result 1 shows fixed success text. Any other result shows the server's description.
    if (result == 1) {
      GameTipPanel.showDialog("修改成功！", 1);
    } else {
      GameTipPanel.showDialog(description, 1);
    }
  }
  
  public static void respAchievementCont(String data)
  {
    GameTipPanel.setVisible(false);
    byte resultType = PacketCodec.readByte(data);
    long achieveId = PacketCodec.readLong(data);
    // The group byte on the wire is 1-based and the tables have rows 0 to 3, so byte 1 maps to row
    // 0. This mirrors reqAchievementList, which sends achievementIndex + 1.
    byte achieveTitles = (byte)(PacketCodec.readByte(data) - 1);
    if (resultType == 0)
    {
      byte status_change = PacketCodec.readByte(data);
      long progress_value = PacketCodec.readLong(data);
      long maxProgress = PacketCodec.readLong(data);
      String cond_cont = PacketCodec.readString(data);
      String award_arm_cont = PacketCodec.readString(data);
      // This long is unused but must be read before the title text that follows it.
      PacketCodec.readLong(data);
      String tit_cont = PacketCodec.readString(data);
      String award_cont = PacketCodec.readString(data);
      for (int i = 0; i < ACHIEVEMENT_ID[achieveTitles].length; i++) {
        // There is no break here, so every slot in the row with this id receives the update.
        // Negative ids never match.
        if ((ACHIEVEMENT_ID[achieveTitles][i] >= 0L) && (ACHIEVEMENT_ID[achieveTitles][i] == achieveId)) {
          ACHIEVEMENT_STATUS[achieveTitles][i] = status_change;
          ACHIEVEMENT_PROGRESS[achieveTitles][i] = progress_value;
          ACHIEVEMENT_MAXPROGRESS[achieveTitles][i] = maxProgress;
          ACHIEVEMENT_CONT[achieveTitles][i] = cond_cont;
          ACHIEVEMENT_ARMCONT[achieveTitles][i] = award_arm_cont;
          ACHIEVEMENT_AWORD[achieveTitles][i] = award_cont;
          ACHIEVEMENT_TITLE[achieveTitles][i] = tit_cont;
        }
      }
      // The detail view is refreshed at pageOffset. Mode 3 skips this, as in
      // handleAchieveCommands.
      if ((ModeApi.getMode() != 3) && (ModeApi.getMode() != 3)) {
        showAchievementDetail(pageOffset);
      }
    }
  }
  
  public static void respAchievementList(String data)
  {
    // Fields must be read in exactly this packet order. The whole list is read into locals before
    // any stored table or flag is changed.
    boolean isOwnSelf_local = PacketCodec.readBoolean(data);
    boolean showMode_local = PacketCodec.readBoolean(data);
    // The show flag is applied only for the player's own list, where 2 means shown and 1 means
    // hidden. A list belonging to someone else never changes it.
    if (isOwnSelf_local) {
      ACHIEVE_SHOW = showMode_local;
      if (ACHIEVE_SHOW) {
        showMode = 2;
      } else {
        showMode = 1;
      }
    }
    short maxAchievement_local = PacketCodec.readShort(data);
    short doneAchievement_local = PacketCodec.readShort(data);
    // The group byte is 1-based, as in respAchievementCont, and selects one of the 4 rows.
    int groupIndex = PacketCodec.readByte(data) - 1;
    short count = PacketCodec.readShort(data);
    long[] achieve_ids = new long[count];
    byte[] achieve_statuss = new byte[count];
    String[] achieve_names = new String[count];
    long[] achieve_progresss = new long[count];
    long[] achieve_maxProgresss = new long[count];
    short[] achieve_icons = new short[count];
    String[] achieve_titles = new String[count];
    for (int i = 0; i < count; i++) {
      achieve_ids[i] = PacketCodec.readLong(data);
      achieve_statuss[i] = PacketCodec.readByte(data);
      achieve_names[i] = PacketCodec.readString(data);
      achieve_progresss[i] = PacketCodec.readLong(data);
      achieve_maxProgresss[i] = PacketCodec.readLong(data);
      achieve_icons[i] = PacketCodec.readShort(data);
      achieve_titles[i] = PacketCodec.readString(data);
    }
    
    isOwnSelf = isOwnSelf_local;
    boolean allMatch;
    int i; if (isOwnSelf_local) {
      if (ACHIEVEMENT_ID == null) {
        ACHIEVEMENT_ID = new long[4][];
        ACHIEVEMENT_NAME = new String[4][];
        ACHIEVEMENT_STATUS = new byte[4][];
        ACHIEVEMENT_PROGRESS = new long[4][];
        ACHIEVEMENT_MAXPROGRESS = new long[4][];
        ACHIEVEMENT_CONT = new String[4][];
        ACHIEVEMENT_ARMCONT = new String[4][];
        ACHIEVEMENT_AWORD = new String[4][];
        ACHIEVEMENT_TITLE = new String[4][];
        ACHIEVEMENT_ICON = new short[4][];
        ACHIEVEMENT_TITLES = new String[4][];
      }
      MAX_ACHIEVEMENT = maxAchievement_local;
      DONE_ACHIEVEMENT = doneAchievement_local;
      allMatch = false;
      // A row is rebuilt only when it is missing or the entry count changed, and then entries are
      // copied by position. Otherwise entries are merged by id, which keeps the detail strings
      // (CONT, ARMCONT, AWORD, TITLE) that only respAchievementCont fills in. A rebuild leaves
      // those strings null.
      if ((ACHIEVEMENT_ID[groupIndex] == null) || (count != ACHIEVEMENT_ID[groupIndex].length)) {
        ACHIEVEMENT_ID[groupIndex] = new long[count];
        ACHIEVEMENT_NAME[groupIndex] = new String[count];
        ACHIEVEMENT_STATUS[groupIndex] = new byte[count];
        ACHIEVEMENT_PROGRESS[groupIndex] = new long[count];
        ACHIEVEMENT_MAXPROGRESS[groupIndex] = new long[count];
        ACHIEVEMENT_CONT[groupIndex] = new String[count];
        ACHIEVEMENT_ARMCONT[groupIndex] = new String[count];
        ACHIEVEMENT_AWORD[groupIndex] = new String[count];
        ACHIEVEMENT_TITLE[groupIndex] = new String[count];
        ACHIEVEMENT_ICON[groupIndex] = new short[count];
        ACHIEVEMENT_TITLES[groupIndex] = new String[count];
        allMatch = true;
      }
      for (i = 0; i < count; i++) {
        int j; if (!allMatch) {
          // Only the first slot with a matching id is updated. An incoming id with no slot is
          // dropped, because the row is not grown while the counts match.
          for (j = 0; j < ACHIEVEMENT_ID[groupIndex].length; j++) {
            if (achieve_ids[i] == ACHIEVEMENT_ID[groupIndex][j]) {
              ACHIEVEMENT_NAME[groupIndex][j] = achieve_names[i];
              ACHIEVEMENT_STATUS[groupIndex][j] = achieve_statuss[i];
              ACHIEVEMENT_PROGRESS[groupIndex][j] = achieve_progresss[i];
              ACHIEVEMENT_MAXPROGRESS[groupIndex][j] = achieve_maxProgresss[i];
              ACHIEVEMENT_ICON[groupIndex][j] = achieve_icons[i];
              ACHIEVEMENT_TITLES[groupIndex][j] = achieve_titles[i];
              
              break;
            }
          }
        } else {
          ACHIEVEMENT_ID[groupIndex][i] = achieve_ids[i];
          ACHIEVEMENT_STATUS[groupIndex][i] = achieve_statuss[i];
          ACHIEVEMENT_NAME[groupIndex][i] = achieve_names[i];
          ACHIEVEMENT_PROGRESS[groupIndex][i] = achieve_progresss[i];
          ACHIEVEMENT_MAXPROGRESS[groupIndex][i] = achieve_maxProgresss[i];
          ACHIEVEMENT_ICON[groupIndex][i] = achieve_icons[i];
          ACHIEVEMENT_TITLES[groupIndex][i] = achieve_titles[i];
        }
      }
    } else {
      if (OTHERACHIEVEMENT_ID == null) {
        OTHERACHIEVEMENT_ID = new long[4][];
        OTHERACHIEVEMENT_NAME = new String[4][];
        OTHERACHIEVEMENT_STATUS = new byte[4][];
        OTHERACHIEVEMENT_PROGRESS = new long[4][];
        OTHERACHIEVEMENT_MAXPROGRESS = new long[4][];
        OTHERACHIEVEMENT_CONT = new String[4][];
        OTHERACHIEVEMENT_ARMCONT = new String[4][];
        OTHERACHIEVEMENT_AWORD = new String[4][];
        OTHERACHIEVEMENT_TITLE = new String[4][];
        OTHERACHIEVEMENT_ICON = new short[4][];
        OTHERACHIEVEMENT_TITLES = new String[4][];
      }
      OTHERMAX_ACHIEVEMENT = maxAchievement_local;
      OTHERDONE_ACHIEVEMENT = doneAchievement_local;
      allMatch = false;
      if ((OTHERACHIEVEMENT_ID[groupIndex] == null) || (count != OTHERACHIEVEMENT_ID[groupIndex].length)) {
        OTHERACHIEVEMENT_ID[groupIndex] = new long[count];
        OTHERACHIEVEMENT_NAME[groupIndex] = new String[count];
        OTHERACHIEVEMENT_STATUS[groupIndex] = new byte[count];
        OTHERACHIEVEMENT_PROGRESS[groupIndex] = new long[count];
        OTHERACHIEVEMENT_MAXPROGRESS[groupIndex] = new long[count];
        OTHERACHIEVEMENT_CONT[groupIndex] = new String[count];
        OTHERACHIEVEMENT_ARMCONT[groupIndex] = new String[count];
        OTHERACHIEVEMENT_AWORD[groupIndex] = new String[count];
        OTHERACHIEVEMENT_TITLE[groupIndex] = new String[count];
        OTHERACHIEVEMENT_ICON[groupIndex] = new short[count];
        OTHERACHIEVEMENT_TITLES[groupIndex] = new String[count];
        allMatch = true;
      }
      for (i = 0; i < count; i++) {
        int j; if (!allMatch) {
          for (j = 0; j < OTHERACHIEVEMENT_ID[groupIndex].length; j++) {
            if (achieve_ids[i] == OTHERACHIEVEMENT_ID[groupIndex][j]) {
              OTHERACHIEVEMENT_NAME[groupIndex][j] = achieve_names[i];
              OTHERACHIEVEMENT_STATUS[groupIndex][j] = achieve_statuss[i];
              OTHERACHIEVEMENT_PROGRESS[groupIndex][j] = achieve_progresss[i];
              OTHERACHIEVEMENT_MAXPROGRESS[groupIndex][j] = achieve_maxProgresss[i];
              OTHERACHIEVEMENT_ICON[groupIndex][j] = achieve_icons[i];
              OTHERACHIEVEMENT_TITLES[groupIndex][j] = achieve_titles[i];
              
              break;
            }
          }
        } else {
          OTHERACHIEVEMENT_ID[groupIndex][i] = achieve_ids[i];
          OTHERACHIEVEMENT_STATUS[groupIndex][i] = achieve_statuss[i];
          OTHERACHIEVEMENT_NAME[groupIndex][i] = achieve_names[i];
          OTHERACHIEVEMENT_PROGRESS[groupIndex][i] = achieve_progresss[i];
          OTHERACHIEVEMENT_MAXPROGRESS[groupIndex][i] = achieve_maxProgresss[i];
          OTHERACHIEVEMENT_ICON[groupIndex][i] = achieve_icons[i];
          OTHERACHIEVEMENT_TITLES[groupIndex][i] = achieve_titles[i];
        }
      }
    }
    // The list is redrawn only when actionKind is 1 and the reply is for the tab currently open.
    // Replies for other tabs only fill the cache.
    if ((actionKind == 1) && 
      (groupIndex == achievementIndex)) {
      initCallGroup(tabNames[groupIndex], screenRect[0], screenRect[1], screenRect[2], screenRect[3], (short)8087, ACHIEVEMENT_ID[groupIndex].length);
      // The jump to a pending achievement happens once: the lock is cleared before the lookup, so
      // later replies do not move the page again.
      if (achieveIndexLocked) {
        achieveIndexLocked = false;
        if (GameSession.pendingAchievementIds != null) {
          // jump to the page holding the pending achievement
          i = valneRen.game.TipPopup.indexOfLong(GameSession.pendingAchievementIds[0], achieve_ids);
          if (i != -1) {
            // Positions are 0-based and pages are 1-based, so with itemCount 8, position 17 gives
            // page 17 / 8 + 1 = 3. itemCount must be nonzero here.
            int pageNum = i / itemCount + 1;
            // currentPage is a byte, so the page numbers kept here only go up to 127.
            currentPage = ((byte)pageNum);
            showPage(pageNum, tabNames[groupIndex]);
          }
        }
      }
    }
  }
}
