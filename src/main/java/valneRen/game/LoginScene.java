/*
 * Runs the login screen as a per-frame state machine: updateScene and drawScene branch on the
 * static state field, and while it is STATE_READY a three-tab panel handles login, registration
 * and account management. The layout methods rebuild the shared callCommand widget set and fill
 * the static bounds and spacing fields that drawLoginPanel and updateLoginPanel read, so
 * startLoginFlow, which calls layoutLoginPanel, has to run before the first draw. A tap on a tab
 * lays the panel out again. A tap inside the panel goes through a submit method that reads typed
 * text, then a handle method that acts on the focused widget. Logins and registrations first
 * divert to the network-adapt state when PacketCodec reports mode 0, then resume from selectedTab
 * and loginType once the result message is confirmed.
 */
package valneRen.game;

import scriptAPI.core.ClipGraphics;
import scriptAPI.core.InputApi;
import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;
import scriptAPI.core.SpriteApi;
import scriptAPI.extAPI.AppRating;
import valneRen.AppConfig;
import valneRen.GameFlow;
import valneRen.data.Role;
import valneRen.data.RoleAttributes;
import valneRen.game.comUI.TipInfoPanel;
import valneRen.game.comUI.WidgetSize;
import valneRen.game.comUI.WidgetText;

/**
 * 登录场景控制器
 *
 * 负责处理：
 * - 账号密码登录
 * - 账号注册
 * - 游客试玩
 * - 账号绑定 / 修改密码 / 找回密码
 *
 * === UI 层级 ===
 * <pre>
 * [Tab标签区域] → 登录/注册/账号管理
 *     ↓
 * [输入框区域] → 账号/密码输入
 *     ↓
 * [按钮区域] → 登录/试玩 或 注册/用户协议
 * </pre>
 */
public class LoginScene {

    /** 试玩登录后的首次提示标志 */
    static boolean firstRun = true;

    // ============================================================
    // 状态常量
    // ============================================================

    /** 当前场景状态 - 控制 updateScene/drawScene 的行为分支 */
    public static int state = 0;

    /** 状态1: 就绪 - 登录面板可交互 */
    public static final int STATE_READY = 1;

    /** 状态2 */
    public static final int STATE_TYPE = 2;

    /** 状态3: 用户协议 */
    public static final int STATE_TREATY = 3;

    /** 状态4: 修改密码 */
    public static final int STATE_REGISTER = 4;

    /** 状态5: 账号绑定 */
    public static final int STATE_BIND_ACCOUNT = 5;

    /** 状态6: 网络适配中 */
    public static final int STATE_ADAPT_NETWORK = 6;

    /** 状态7 */
    public static final int STATE_SEVEN = 7;

    /** 状态8 */
    public static final int STATE_ADVERT = 8;

    /** 状态9: 找回密码 */
    public static final int STATE_FIND_PASSWORD = 9;

    public static final int LEVEL_STEP = 15;

    // ============================================================
    // 核心字段
    // ============================================================

    /** 当前选中的 Tab 索引 (0=登录, 1=注册, 2=账号管理) */
    public static int selectedTab;

    /** 选项卡及面板区域 [x, y, w, h] */
    static short[] firstTabBounds, secondTabBounds, thirdTabBounds, bindPanelBounds, spareBounds;

    /** 光标闪烁计时器 - 用于输入框光标动画 */
    public static int cursorTick;

    /**
     * Set when a submit method sees a widget update result ending in "1". It is passed to
     * WidgetText.draw as its second argument, and updateLoginPanel clears it once the latest
     * result no longer ends in "1" while the scene is ready.
     */
    static boolean agreementShown;

    /** 当前登录类型 (0=账号登录, 1=游客试玩) */
    static byte loginType;

    static boolean spareFlag;

    /** 网络适配结果是否已提示 */
    static boolean networkAdapted;

    /** 提示来源 (0=升级提示, 1=试玩账号限制提示) */
    public static byte trialMode;

    // ============================================================
    // 面板布局
    // ============================================================

    static int panelTop;
    /**
     * Filled by layoutLoginPanel. layoutRegisterPanel and layoutBindPanel reuse panelLeft,
     * panelWidth and panelHeight unchanged and only recompute spacing, so the login layout has to
     * run first.
     */
    static int panelLeft;
    static int panelWidth;
    static int panelHeight;
    /**
     * Each layout method rewrites rowSpacing, columnSpacing and rowMargin for its own tab, so
     * these always hold the values of whichever tab was laid out last.
     */
    static int rowSpacing;
    static int columnSpacing;
    static int rowMargin;

    /** 登录面板界面名 */
    static String callCommand = "comlistloginios";

    /** 屏幕宽度和高度 */
    static int screenWidth = 960, screenHeight = 640;

    /** 字体行高、输入框宽度等布局参数 */
    static int fontLineHeight = 0, fieldWidth = 0;

    static int unusedOffsetX = 0, unusedOffsetY = 0;

    /**
     * With the fixed 960 by 640 size, scaleX is 960*5/240 = 20 and scaleY is 640*5/320 = 10. Both
     * are computed once at class load and do not follow RoleInfo's runtime screen size.
     */
    static int scaleX = screenWidth * 5 / 240;
    static int scaleY = screenHeight * 5 / 320;

    /**
     * From scaleX = 20 these come to 80 and 100.
     */
    static int buttonWidth = scaleX * 2 + 40;
    static int buttonHeight = scaleX * 2 + 60;

    /**
     * Read once at class load from sprite 3630, frame 0. It sets the height of the tab row and of
     * the bind bar, and it feeds into panelHeight and panelTop.
     */
    static int rowHeight = SpriteApi.getHeight(3630, 0);

    static int statusTimeout = CommonUi.scaleSize(8);

    // ============================================================
    // 组件标识数组
    // ============================================================

    static String[][] componentKeys = {
            {"accountIos", "passwordIos", "LoginBtn", "tryPalayBtn"},     // Tab 0: 登录面板 [账号输入, 密码输入, 登录按钮, 试玩按钮]
            {"ReaccountIos", "RepasswordIos", "surepasswordIos",          // Tab 1: 注册面板
                    "sureregeIos", "userreglarios"},
            {"accountbangIos", "UpdatepasswordIos", "findpasswordIos"}}; // Tab 2: [账号绑定, 修改密码, 找回密码]

    static String refreshKey = "accountrefresh";

    /** 普通状态的按钮图标ID (-1 为无图标) */
    static int[][] normalImageIds =
            {
                    {-1, -1, 3635, 3638},
                    {-1, -1, -1, 3663, 3666},
                    {3657, 3658, 3660}
            };

    /** 按下状态对应的按钮图标ID */
    static int[][] pressedImageIds =
            {
                    {-1, -1, 3636, 3639},
                    {-1, -1, -1, 3665, 3656},
                    {3662, 3659, 3661}
            };

    /**
     * Parallel to componentKeys, normalImageIds and pressedImageIds by [tab][index]. The empty
     * strings belong to the input fields, which carry no caption.
     */
    static String[][] labels = {
            {"", "", "登陆", "试玩"}, // Tab 0 按钮文字
            {"", "", "", "注册", "用户协议"}, // Tab 1 按钮文字
            {"账号绑定", "修改密码", "找回密码"} // Tab 2 按钮文字
    };

    // ---- 登录面板的账号/密码 ----
    static String accountText = "";
    /**
     * Shown in the login fields. loadSavedCredentials fills these from saved attributes, and only
     * non-empty text read in submitLogin overwrites them, so emptying an input keeps the old
     * value.
     */
    static String passwordText = "";

    // ---- 注册面板的账号/密码/确认密码 ----
    static String accountValue = "";
    /**
     * The layout methods never clear these register-tab values, so they survive tab switches. They
     * are copied into AccountManager.registerInfo when the register button is handled.
     */
    static String passwordValue = "";
    static String confirmValue = "";

    /**
     * Holds the last string returned by WidgetText.update in any submit method. updateLoginPanel
     * checks its final character to decide whether to clear agreementShown.
     */
    static String lastResult = "";
    /**
     * startLoginFlow sets this to channelNames[channelIndex], so with channelIndex 1 it starts as
     * the second channel name. setStatusMessage overwrites it.
     */
    static String statusMessage = "";

    static int channelIndex = 1;
    public static String[] channelNames = {"UC号", "三国号"};
    static int[] extraIconIds = {3687, 3686, 3688, 3685};

    static long lastTickTime = 0L;

    /** 选择“稍候提示”时记录的角色等级 */
    public static int playerLevel = -1;
    public static boolean pendingReconnect = false;

    // **********************************************************************
    // 场景控制方法
    // **********************************************************************

    /**
     * 绘制当前弹出对话框
     */
    public static void redraw() {
        // Draws only the shared tip screen, not the backdrop or the panel; drawScene is the
        // full-frame path.
        CommonUi.drawTipScreen();
    }

    static void loadSavedCredentials() {
        // Attributes are loaded before the getters run, so the account and password come from
        // stored data rather than from earlier field values.
        RoleAttributes.load();
        accountText = RoleAttributes.getAccount();
        passwordText = RoleAttributes.getPassword();
    }

    public static void resetToStateEight() {
        // In STATE_ADVERT, drawScene draws only LoginBackdrop.draw and skips the panel and footer,
        // while updateScene passes each frame to LoginBackdrop.update.
        state = STATE_ADVERT;
    }

    // **********************************************************************
    // 状态查询
    // **********************************************************************

    /**
     * 设置登录类型
     *
     * @param typeCode 登录类型 (0=账号登录, 1=游客试玩)
     */
    public static void setLoginType(int typeCode) {
        loginType = (byte) typeCode;
        // A trial login re-arms firstRun so that checkFirstTrialRun can report true once; any
        // other type disarms it.
        if (loginType == 1) {
            firstRun = true;
        } else {
            firstRun = false;
        }
    }

    /**
     * 设置状态提示消息
     *
     * @param message 要显示的消息文本
     */
    public static void setStatusMessage(String message) {
        statusMessage = message;
    }

    static void setAgreementShown(boolean shown) {
        agreementShown = shown;
    }

    /**
     * @return true=游客试玩登录 (loginType == 1)
     */
    public static boolean isAccountMode() {
        // True only when loginType is 1, the value setLoginType stores for a trial login; 0 and
        // every other value give false. checkNetworkConfig relies on this result to choose
        // trialLogin.
        return loginType == 1 ? true : loginType == 0 ? false : false;
    }

    /**
     * 设置当前登录状态
     *
     * @param newState 新状态值
     */
    public static void setState(int newState) {
        state = newState;
    }

    /**
     * 试玩登录后首次调用且账号未注册时返回 true，之后返回 false
     */
    public static boolean checkFirstTrialRun() {
        boolean result = true;
        // A one-shot check. Returning true clears firstRun, so a second call after the same trial
        // login returns false, as does any call after an account login or for a registered role.
        if (firstRun && loginType == 1 && !RoleAttributes.isRegistered()) {
            firstRun = false;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 初始化登录流程
     */
    public static void startLoginFlow() {
        // Saved credentials are loaded first, then the login tab is laid out. That layout creates
        // the tab bounds arrays that drawLoginPanel and updateLoginPanel index, and only after it
        // is the scene marked ready.
        loadSavedCredentials();
        layoutLoginPanel();
        statusMessage = channelNames[channelIndex];
        state = STATE_READY;
    }

    /**
     * 获取当前登录状态
     *
     * @return 当前状态值 (见 STATE_* 常量)
     */
    public static int getState() {
        return state;
    }

    // **********************************************************************
    // 主更新方法 - 登录流程状态机驱动
    // **********************************************************************

    /**
     * 每帧更新登录场景 - 输入处理与状态机
     *
     * @return 非 -1 时为网页面板返回的结果
     */
    public static int updateScene() {
        // An open tip takes priority over every state. The state branch is skipped until
        // handleTipResult reports a choice of 0 or more, which hides the tip.
        if (CommonUi.tipShown) {
            if (CommonUi.handleTipResult() >= 0) {
                CommonUi.tipShown = false;
            }
        } else if (state == 1) {
            return updateLoginPanel();
        } else if (state == STATE_TREATY) {
            // 用户协议
            if (AccountManager.updateTreaty() == 0) {
                // When the treaty view reports 0, its text widget and info panel, both keyed
                // "treaty", are removed before the scene returns to the ready panel.
                WidgetText.dispose("treaty", true);
                TipInfoPanel.removePanel("treaty");
                state = 1;
            }
        } else if (state == STATE_REGISTER) {
            // 修改密码
            AccountManager.updateChangePassword();
        } else if (state == STATE_BIND_ACCOUNT) {
            // 账号绑定
            int result = DialogScreen.updatePopup();
            // A nonzero popup result is returned to the caller and the scene stays in this state
            // for the next frame; 0 returns to the ready panel.
            if (result != 0) {
                return result;
            }
            state = 1;
        } else if (state == 6) {
            // 网络适配中
            checkNetworkConfig();
        } else if (state == 7) {
            AccountManager.updatePopup();
        } else if (state == STATE_ADVERT) {
            LoginBackdrop.update();
        } else if (state == STATE_FIND_PASSWORD && DialogScreen.updatePopup() == 0) {
            state = 1;
        }
        // Every path ends here with -1 except the login panel's own return and a nonzero bind
        // result.
        return -1;
    }

    // ============================================================
    // 绘制
    // ============================================================

    /**
     * 每帧渲染登录场景 - 背景 + 面板 + 当前状态的子界面
     */
    public static void drawScene() {
        // The advert state replaces the whole scene. Every other state first draws the backdrop
        // and the tab panel, then overlays its own view.
        if (state == STATE_ADVERT) {
            LoginBackdrop.draw();
        } else {
            LoginBackdrop.drawBackground();
            drawLoginPanel();

            // sub-step rendering based on current state
            if (state == 1) {
                // Ready state: panel already drawn above
            } else if (state == STATE_TREATY) {
                AccountManager.drawTreaty((short) 3306);
            } else if (state == 4) {
                AccountManager.drawForm();
            } else if (state == STATE_BIND_ACCOUNT) {
                WebPanel.draw("", (short) -1);
            } else if (state == 6) {
                redrawNetworkAdapt();
            } else if (state == STATE_SEVEN) {
                AccountManager.drawForm();
            } else if (state == STATE_FIND_PASSWORD) {
                DialogScreen.drawPopup();
            }

            // bottom info bar
            CommonUi.drawOutlinedText(AppConfig.getFooterText(),
                    RoleInfo.getScreenWidth() - 4 - ClipGraphics.stringWidth(AppConfig.getFooterText()),
                    1, InfoDialog.colors[0], 0, 0);
        }

        // The tip screen is drawn last so it sits over whatever the state drew, the advert
        // included.
        if (CommonUi.tipShown) {
            CommonUi.drawTipScreen();
        }
    }

    /** 获取当前状态提示消息文本 */
    public static String getStatusMessage() {
        return statusMessage;
    }

    static boolean isAgreementShown() {
        return agreementShown;
    }

    /**
     * 布局登录面板
     *
     * <p>计算面板位置、选项卡区域，并定位账号/密码输入框与登录/试玩按钮。</p>
     */
    static void layoutLoginPanel() {
        // --- 面板尺寸 ---
        panelWidth = screenWidth / 3;
        // The height is three rows of rowHeight plus 60 pixels; with the fixed 960 width,
        // panelWidth is 320.
        panelHeight = rowHeight * 3 + 60;
        // --- 面板定位 (居中偏下) ---
        panelLeft = (RoleInfo.getScreenWidth() - panelWidth) / 2;
        // Below the panel the code reserves one rowHeight for the button row, which is placed at
        // panelTop + panelHeight, plus one twenty-fifth of the runtime screen height. The width
        // comes from the fixed field, but centring uses the runtime width: on a 960-wide screen,
        // panelLeft is (960 - 320) / 2 = 320.
        panelTop = RoleInfo.getScreenHeight() - panelHeight - rowHeight - RoleInfo.getScreenHeight() / 25;
        // --- 布局参数 ---
        fontLineHeight = SpriteApi.getHeight(3622, 0);
        rowMargin = 20;
        // The input width is the panel width minus three margins and minus twice (width of sprite
        // 1751 + 4).
        fieldWidth = panelWidth - rowMargin * 3 - (SpriteApi.getWidth(1751, 0) + 4) * 2;
        // --- 选项卡边界 [x, y, w, h] ---
        firstTabBounds = new short[]{(short) panelLeft, (short) (panelTop - rowHeight), (short) (panelWidth / 3), (short) rowHeight};
        secondTabBounds = new short[]{(short) (panelLeft + panelWidth / 3), (short) (panelTop - rowHeight), (short) (panelWidth / 3), (short) rowHeight};
        // With panelWidth 320 the tabs start at panelLeft + 0, +106 and +212. The third tab gets 2
        // extra pixels (108 wide), so the three together cover all 320 pixels even though 320 / 3
        // rounds down.
        thirdTabBounds = new short[]{(short) (panelLeft + panelWidth / 3 * 2), (short) (panelTop - rowHeight), (short) (panelWidth / 3 + 2), (short) rowHeight};
        // --- 动态布局 ---
        rowSpacing = (panelHeight - fontLineHeight * 2) / 5;
        // The two input rows share the panel height across five gaps, and the fields start two
        // gaps down. Since panelWidth * 2 / 2 equals panelWidth, columnSpacing works out to 0, and
        // the two buttons start at panelLeft and panelLeft + panelWidth / 2.
        columnSpacing = (panelWidth - panelWidth * 2 / 2) / 3;
        // --- 重置界面 ---
        WidgetText.dispose(callCommand, true);
        // The shared widget set is disposed and reloaded before any positioning. Every layout
        // method does this first, then places only its own tab's keys.
        WidgetText.load(callCommand);
        // --- 定位输入组件 ---
        int x = panelLeft;
        int y = panelTop + rowSpacing * 2;
        for (int i = 0; i < 2; i++) {
            WidgetSize.setWidget(componentKeys[0][i], 27, normalImageIds[0][i], normalImageIds[0][i], labels[0][i], fieldWidth);
            // Each field is shifted right by rowMargin plus twice the width of sprite 3640 plus 4.
            // This leaves room for the icon that drawLoginPanel draws to the left of the field.
            WidgetText.setPosition(callCommand, componentKeys[0][i], rowMargin + x + SpriteApi.getWidth(3640, 0) * 2 + 4, y);
            y += rowSpacing + fontLineHeight;
        }
        // --- 定位按钮 ---
        int yAfter = rowSpacing + y;
        for (int i = 0; i < 2; i++) {
            // Both buttons sit on one row at the panel's bottom edge, each half the panel wide,
            // and x steps by panelWidth / 2 plus columnSpacing.
            int y2 = panelTop + panelHeight;
            WidgetSize.setWidget(componentKeys[0][i + 2], 26, normalImageIds[0][i + 2], pressedImageIds[0][i + 2], labels[0][i + 2], panelWidth / 2);
            WidgetText.setPosition(callCommand, componentKeys[0][i + 2], columnSpacing + x, y2);
            x += columnSpacing + panelWidth / 2;
        }
        // Setting selectedTab here as well as in the caller means startLoginFlow also lands on tab
        // 0.
        selectedTab = 0;
    }

    static void redrawNetworkAdapt() {
        // While the network is being adapted, the only overlay is the tip screen holding the
        // waiting or result message.
        CommonUi.drawTipScreen();
    }

    /**
     * 角色达到11级时提示玩家注册账号
     */
    public static void promptRegisterAtLevel11() {
        // trialMode 0 makes the shared sure button in handleRatingChoice reset the account. Unlike
        // enterTrialMode, this prompt does not save the previous GameFlow state.
        trialMode = 0;
        GameFlow.setState(-2);
        CommonUi.showMessage("您已经升到11级了,为了能更好的进行游戏,快去注册账号吧!!!");
        CommonUi.setTipShown(false);
    }

    /**
     * 提示试玩账号只能玩到11级
     */
    public static void enterTrialMode() {
        // trialMode 1 makes the sure button restore the GameFlow state saved on the next line.
        trialMode = 1;
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(-2);
        CommonUi.showMessage("试玩账号只能玩到11级,快去注册账号吧!");
        CommonUi.setTipShown(false);
    }

    /**
     * 显示评价弹窗,询问是否对游戏进行评价
     *
     * <p>弹窗选项:</p>
     * <ul>
     *   <li>是 - 打开评价页面</li>
     *   <li>否 - 关闭弹窗</li>
     *   <li>稍候提示 - 记录当前角色等级</li>
     * </ul>
     */
    public static void showRatingPrompt() {
        // The current GameFlow state is saved before switching to -2, so each of the three options
        // in handleRatingChoice can return to it.
        GameFlow.setPreviousState(GameFlow.getState());
        GameFlow.setState(-2);
        // Keys, sprite ids and labels are parallel arrays. The keys have to stay identical to
        // those in handleRatingChoice, which matches choices by text.
        CommonUi.openTip("您觉得本游戏好玩吗,是否要对其进行评价?",
                new String[]{"pingjia_yes", "pingjia_no", "pingjia_later"},
                new short[]{3620, 3621, 3655},
                new String[]{"是", "否", "稍候提示"}, 0);
    }

    /**
     * 处理提示弹窗与评价弹窗的按钮点击
     */
    public static void handleRatingChoice() {
        // A negative result means no choice yet, so nothing happens until a button is tapped.
        int choice = CommonUi.handleTipResult();
        if (choice >= 0) {
            // These keys must match the ones passed to openTip in showRatingPrompt, in the same
            // order.
            String[] optionKeys = {"pingjia_yes", "pingjia_no", "pingjia_later"};
            // The tapped index is turned back into its key text, so one handler serves both the
            // rating options and the level prompts' sure button.
            String key = CommonUi.getTipText(choice);
            // The sure key is shared by the level prompts. trialMode tells whether to reset the
            // account (0) or return to the saved flow state (1).
            if (key.equals(CommonUi.sureKey)) {
                if (trialMode == 0) {
                    GameFlow.resetAccount();
                } else if (trialMode == 1) {
                    GameFlow.setState(GameFlow.getPreviousState());
                }
            } else if (key.equals(optionKeys[0])) {
                GameFlow.setState(GameFlow.getPreviousState());
                AppRating.openRatingPage();
            } else if (key.equals(optionKeys[1])) {
                GameFlow.setState(GameFlow.getPreviousState());
            } else if (key.equals(optionKeys[2])) {
                GameFlow.setState(GameFlow.getPreviousState());
                // Choosing "later" records the current role level in playerLevel, which stays at
                // -1 until this option is picked.
                playerLevel = Role.getLevel();
            }
        }
    }

    /**
     * 布局注册面板
     *
     * <p>布局结构:</p>
     * <pre>
     * ┌──────────────────────────┐
     * │ 登录 | 注册 | 账号管理  │  ← 选项卡
     * ├──────────────────────────┤
     * │ 账号输入框          │  ← 输入区域
     * │ 密码输入框          │
     * │ 确认密码输入框      │
     * │       [注册] [用户协议] │  ← 按钮区域
     * └──────────────────────────┘
     * </pre>
     */
    public static void layoutRegisterPanel() {
        int buttonCount = 3;
        // --- 重置界面 ---
        WidgetText.dispose(callCommand, true);
        WidgetText.load(callCommand);
        // --- 布局参数 ---
        rowSpacing = (panelHeight - fontLineHeight * buttonCount) / 6;
        columnSpacing = (panelWidth - panelWidth * 2 / 2) / 3;
        rowMargin = 20;
        fieldWidth = panelWidth - rowMargin * 3 - (SpriteApi.getWidth(1751, 0) + 4) * 2;
        // --- 定位输入组件 ---
        int x = panelLeft;
        int y = panelTop + rowSpacing * 2;
        for (int i = 0; i < 3; i++) {
            WidgetSize.setWidget(componentKeys[1][i], 27, normalImageIds[1][i], normalImageIds[1][i], labels[1][i], fieldWidth);
            WidgetText.setPosition(callCommand, componentKeys[1][i], rowMargin + x + SpriteApi.getWidth(3640, 0) * 2 + 4, y);
            y += rowSpacing + fontLineHeight;
        }
        // --- 定位按钮 ---
        int yAfter = rowSpacing + y;
        // The loop runs directly over indexes 3 and 4, so keys, icons and labels come from the
        // button slots of this tab's arrays.
        for (int i = 3; i < 5; i++) {
            int y2 = panelTop + panelHeight;
            WidgetSize.setWidget(componentKeys[1][i], 26, normalImageIds[1][i], pressedImageIds[1][i], labels[1][i], panelWidth / 2);
            WidgetText.setPosition(callCommand, componentKeys[1][i], columnSpacing + x, y2);
            x += columnSpacing + panelWidth / 2;
        }
        selectedTab = 1;
    }

    /**
     * 布局账号管理面板
     *
     * <p>布局结构:</p>
     * <pre>
     * ┌──────────────────────────┐
     * │ 登录 | 注册 | 账号管理  │  ← 选项卡
     * ├──────────────────────────┤
     * │        [账号绑定]        │
     * │        [修改密码]        │
     * │        [找回密码]        │
     * └──────────────────────────┘
     * </pre>
     */
    static void layoutBindPanel() {
        WidgetText.dispose(callCommand, true);
        WidgetText.load(callCommand);
        int itemHeight = SpriteApi.getHeight(3624, 0);
        rowSpacing = (panelHeight - itemHeight * 3) / 6;
        // Three button rows, each the height of sprite 3624, share six gaps. columnSpacing is a
        // quarter of the panel width (80 for a 320 panel), so the half-width buttons are centred
        // horizontally.
        columnSpacing = (panelWidth - panelWidth / 2) / 2;
        rowMargin = 20;
        fieldWidth = panelWidth - rowMargin * 3 - (SpriteApi.getWidth(1751, 0) + 4) * 2;
        int x = panelLeft;
        int y = panelTop + rowSpacing * 2;
        for (int i = 0; i < 3; i++) {
            WidgetSize.setWidget(componentKeys[2][i], 26, normalImageIds[2][i], pressedImageIds[2][i], labels[2][i], panelWidth / 2);
            WidgetText.setPosition(callCommand, componentKeys[2][i], columnSpacing + x, y);
            y += rowSpacing + itemHeight;
        }
        selectedTab = 2;
        // Set together with selectedTab = 2, the only case in which drawLoginPanel reads this bar
        // below the panel.
        bindPanelBounds = new short[]{(short) panelLeft, (short) (panelTop + panelHeight), (short) panelWidth, (short) rowHeight};
    }

    // ============================================================
    // 面板输入处理
    // ============================================================

    static int updateLoginPanel() {
        // Only press states 0 and 2 are acted on. Any other value leaves the panel untouched apart
        // from the agreement check at the end.
        int clickState = CommonUi.computePressState();
        if (clickState == 0) {
            // Tab hits are tested first and return at once after clearing the press, so the tap
            // that switches tabs is not also passed to the new tab's widgets.
            if (InputApi.isPressed(1, firstTabBounds[0], firstTabBounds[1], firstTabBounds[2], firstTabBounds[3])) {
                selectedTab = 0;
                InputApi.clearPress();
                layoutLoginPanel();
                return -1;
            } else if (InputApi.isPressed(1, secondTabBounds[0], secondTabBounds[1], secondTabBounds[2], secondTabBounds[3])) {
                selectedTab = 1;
                InputApi.clearPress();
                layoutRegisterPanel();
                return -1;
            } else if (InputApi.isPressed(1, thirdTabBounds[0], thirdTabBounds[1], thirdTabBounds[2], thirdTabBounds[3])) {
                layoutBindPanel();
                selectedTab = 2;
                InputApi.clearPress();
                return -1;
            } else if (selectedTab == 0) {
                // A state-0 press that misses all three tabs goes to the current tab's submit
                // method, which reads typed text and updates the widgets.
                submitLogin();
            } else if (selectedTab == 1) {
                submitRegister();
            } else if (selectedTab == 2) {
                submitBindAccount();
            }
        }
        // State 2 skips the text read and widget update and acts directly on the focused widget.
        if (clickState == 2) {
            if (selectedTab == 0) {
                handleLoginAction();
            } else if (selectedTab == 1) {
                handleRegisterAction();
            } else if (selectedTab == 2) {
                handleBindAction();
            }
        }
        // agreementShown is cleared only while the panel is ready and the last widget result does
        // not end in "1"; in other states it is kept.
        if (isAgreementShown() && state == STATE_READY && !lastResult.endsWith("1")) {
            setAgreementShown(false);
        }
        return -1;
    }

    // ============================================================
    // 面板绘制
    // ============================================================

    static void drawLoginPanel() {
        // The selected tab is drawn 2 pixels higher and uses its alternate sprite.
        CommonUi.drawTab(firstTabBounds[0], selectedTab == 0 ? firstTabBounds[1] - 2 : firstTabBounds[1], 25, firstTabBounds[2], selectedTab == 0 ? 3634 : 3633, selectedTab == 0);
        CommonUi.drawTab(secondTabBounds[0], selectedTab == 1 ? secondTabBounds[1] - 2 : secondTabBounds[1], 25, secondTabBounds[2], selectedTab == 1 ? 3653 : 3652, selectedTab == 1);
        CommonUi.drawTab(thirdTabBounds[0], selectedTab == 2 ? thirdTabBounds[1] - 2 : thirdTabBounds[1], 25, thirdTabBounds[2], selectedTab == 2 ? 3642 : 3641, selectedTab == 2);
        CommonUi.drawBox(12, panelLeft, panelTop, panelWidth, panelHeight);
        WidgetText.draw(callCommand, isAgreementShown(), false);
        if (selectedTab == 0) {
            for (int i = 0; i < 2; i++) {
                int x = WidgetText.getItemX(callCommand, componentKeys[0][i]);
                int y = WidgetText.getItemY(callCommand, componentKeys[0][i]);
                WidgetSize.getWidth(componentKeys[0][i]);
                int h = WidgetSize.getHeight(componentKeys[0][i]);
                if (i == 0 || i == 1) {
                    // The account and password fields get different icons, drawn 8 pixels left of
                    // the field and centred vertically on the widget height.
                    int iconId = i == 0 ? 3640 : 3637;
                    SpriteApi.draw(iconId, x - 8 - SpriteApi.getWidth(iconId, 0), (h - SpriteApi.getHeight(iconId, 0)) / 2 + y, 0);
                    // A password is masked as exactly six asterisks whatever its length, and an
                    // empty value shows nothing. The account text is centred using the full font
                    // height, masked text using two thirds of it.
                    CommonUi.drawText(i == 0 ? accountText : passwordText.length() == 0 ? "" : "******",
                            x + 5, (SpriteApi.getHeight(3622, 0) - (i == 0 ? ClipGraphics.getFontHeight() : ClipGraphics.getFontHeight() * 2 / 3)) / 2 + y, 0, InfoDialog.colors[0]);
                }
                // cursorTick advances once per field per frame, so on this tab it rises by 2 each
                // frame. The caret shows while cursorTick % 40 is under 20, and the counter wraps
                // to 0 only after passing 500 on a visible tick.
                cursorTick++;
                if (WidgetText.getFocus(callCommand) == i && cursorTick % 40 < 20) {
                    if (cursorTick > 500) {
                        cursorTick = 0;
                    }
                    x += 5;
                    // The caret goes after the displayed text. For the password it uses the width
                    // of the masked string, so it follows the asterisks rather than the real
                    // length.
                    ClipGraphics.drawString("|", ClipGraphics.stringWidth(i == 0 ? accountText : passwordText.length() == 0 ? "" : "******") + x,
                            (SpriteApi.getHeight(3622, 0) - ClipGraphics.getFontHeight()) / 2 + y, 0);
                }
            }
        } else if (selectedTab == 1) {
            for (int i = 0; i < 3; i++) {
                int x = WidgetText.getItemX(callCommand, componentKeys[1][i]);
                int y = WidgetText.getItemY(callCommand, componentKeys[1][i]);
                WidgetSize.getWidth(componentKeys[1][i]);
                int h = WidgetSize.getHeight(componentKeys[1][i]);
                if (i == 0 || i == 1 || i == 2) {
                    // The confirm-password field has its own icon, and on this tab icons sit 4
                    // pixels from the field instead of 8.
                    int iconId = i == 0 ? 3640 : i == 1 ? 3637 : 3664;
                    SpriteApi.draw(iconId, x - 4 - SpriteApi.getWidth(iconId, 0), (h - SpriteApi.getHeight(iconId, 0)) / 2 + y, 0);
                    CommonUi.drawText(i == 0 ? accountValue :
                                    i == 1 ? passwordValue.length() == 0 ? "" : "******" :
                                            confirmValue.length() == 0 ? "" : "******",
                            x + 5,
                            (SpriteApi.getHeight(3622, 0) - (i == 0 ? ClipGraphics.getFontHeight() : ClipGraphics.getFontHeight() * 2 / 3)) / 2 + y, 0, InfoDialog.colors[0]);
                }
                // Three fields each bump cursorTick here, so it rises by 3 each frame and the
                // caret blinks faster than on the login tab.
                cursorTick++;
                if (WidgetText.getFocus(callCommand) == i && cursorTick % 40 < 20) {
                    if (cursorTick > 500) {
                        cursorTick = 0;
                    }
                    x += 5;
                    ClipGraphics.drawString("|", ClipGraphics.stringWidth(i == 0 ? accountValue :
                                    i == 1 ? passwordValue.length() == 0 ? "" : "******" :
                                            confirmValue.length() == 0 ? "" : "******") + x,
                            (SpriteApi.getHeight(3622, 0) - ClipGraphics.getFontHeight()) / 2 + y, 0);
                }
            }
        } else if (selectedTab == 2) {
            // The account tab draws only the bar below the panel; its three buttons come from
            // WidgetText.draw above.
            CommonUi.drawTab(bindPanelBounds[0], bindPanelBounds[1], 26, bindPanelBounds[2], -1, false);
        }
    }

    // ============================================================
    // Tab 0 (登录) 输入读取
    // ============================================================

    static int submitLogin() {
        // Text is read by widget key. A non-empty value replaces the stored account and is passed
        // to AccountManager at once, while empty text leaves both unchanged.
        String value = InputApi.getText(componentKeys[0][0]);
        if (!value.equals("")) {
            accountText = value;
            AccountManager.setAccount(accountText);
        }
        String password = InputApi.getText(componentKeys[0][1]);
        if (!password.equals("")) {
            passwordText = password;
            AccountManager.setPassword(passwordText);
        }
        // A result ending in "2" runs the focused widget's action right away; one ending in "1"
        // sets agreementShown.
        String result = WidgetText.update(callCommand, 3);
        lastResult = result;
        if (result.endsWith("2")) {
            handleLoginAction();
        } else if (result.endsWith("1")) {
            setAgreementShown(true);
        }
        return -1;
    }

    // ============================================================
    // Tab 0 点击处理 — 输入框 / 登录 / 试玩
    // ============================================================

    static void handleLoginAction() {
        // Focus indexes follow componentKeys[0]: 0 and 1 open text input, 2 is the login button
        // and 3 is the trial button.
        byte focus = WidgetText.getFocus(callCommand);
        if (focus == 0) {
            // The current value is passed in together with the key under which submitLogin later
            // reads the entered text.
            InputApi.openInput(componentKeys[0][0], "账号", accountText, 0, 3, 16, 3, false);
        } else if (focus == 1) {
            InputApi.openInput(componentKeys[0][1], "密码", passwordText, 0, 6, 12, 3, true);
        } else if (focus == 2) {
            // The credentials are copied into AccountManager before either login path, so a login
            // deferred by network adapting uses these same values.
            AccountManager.loginAccount = accountText;
            AccountManager.loginPassword = passwordText;
            // With both fields empty, the login button behaves like the trial button. Otherwise it
            // is an account login, even if only one field is filled.
            if (accountText.equals("") && passwordText.equals("")) {
                // Network mode 0 diverts to the adapt state. setLoginType still runs afterwards,
                // so checkNetworkConfig can resume the right kind of login.
                if (PacketCodec.getNetworkMode() == 0) {
                    beginNetworkAdapt();
                } else {
                    AccountManager.trialLogin();
                    CommonUi.showWaiting("试玩登录游戏中...请稍候..");
                }
                setLoginType(1);
            } else {
                if (PacketCodec.getNetworkMode() == 0) {
                    beginNetworkAdapt();
                } else {
                    CommonUi.showWaiting("登录游戏中...请稍候..");
                    AccountManager.login();
                }
                setLoginType(0);
            }
        } else if (focus == 3) {
            // The trial button does not read the fields; it makes the same choice between adapting
            // and logging in as an empty-credential login.
            if (PacketCodec.getNetworkMode() == 0) {
                beginNetworkAdapt();
            } else {
                AccountManager.trialLogin();
                CommonUi.showWaiting("试玩登录游戏中...请稍候..");
            }
            setLoginType(1);
        }
    }

    // ============================================================
    // Tab 1 (注册) 输入读取
    // ============================================================

    static int submitRegister() {
        String value = InputApi.getText(componentKeys[1][0]);
        if (!value.equals("")) {
            accountValue = value;
        }
        String password = InputApi.getText(componentKeys[1][1]);
        if (!password.equals("")) {
            passwordValue = password;
        }
        String confirm = InputApi.getText(componentKeys[1][2]);
        if (!confirm.equals("")) {
            confirmValue = confirm;
        }
        // As on the login tab, a result ending in "2" handles the focused widget and one ending in
        // "1" sets agreementShown.
        String result = WidgetText.update(callCommand, 3);
        lastResult = result;
        if (result != null && result.endsWith("2")) {
            handleRegisterAction();
        } else if (result.endsWith("1")) {
            setAgreementShown(true);
        }
        return -1;
    }

    // ============================================================
    // Tab 1 点击处理 — 注册流程
    // ============================================================

    static void handleRegisterAction() {
        // Focus indexes follow componentKeys[1]: 0 to 2 open the three inputs, 3 registers and 4
        // shows the user agreement.
        byte focus = WidgetText.getFocus(callCommand);
        if (focus == 0) {
            InputApi.openInput(componentKeys[1][0], "账号", accountValue, 0, 3, 16, 3, false);
        } else if (focus == 1) {
            InputApi.openInput(componentKeys[1][1], "密码", passwordValue, 0, 6, 12, 3, true);
        } else if (focus == 2) {
            InputApi.openInput(componentKeys[1][2], "确认密码", confirmValue, 0, 6, 12, 3, true);
        } else if (focus == 3) {
            // registerInfo holds the account, password and confirmation plus an empty fourth
            // entry. It is built before the network check, so a register deferred to
            // checkNetworkConfig sends the same values.
            AccountManager.registerInfo = new String[]{accountValue, passwordValue, confirmValue, ""};
            if (PacketCodec.getNetworkMode() == 0) {
                beginNetworkAdapt();
            } else {
                AccountManager.register();
            }
        } else if (focus == 4) {
            // Entering STATE_TREATY hands updating and drawing to the treaty view until
            // updateTreaty returns 0.
            state = STATE_TREATY;
            AccountManager.openTreaty(AccountManager.treatyContent);
        }
        // Focus is written back after the action, so the same widget stays focused when the panel
        // returns.
        WidgetText.setFocus(callCommand, focus);
        WidgetText.getFocus(callCommand);
    }

    // ============================================================
    // Tab 2 (账号管理) 输入读取
    // ============================================================

    static int submitBindAccount() {
        // This tab has no text fields, so only the widget update runs.
        String result = WidgetText.update(callCommand, 3);
        lastResult = result;
        if (result != null && result.endsWith("2")) {
            handleBindAction();
        } else if (result.endsWith("1")) {
            setAgreementShown(true);
        }
        return -1;
    }

    // ============================================================
    // Tab 2 点击处理 — 账号绑定 / 修改密码 / 找回密码
    // ============================================================

    static void handleBindAction() {
        // Focus indexes follow componentKeys[2]: bind account, change password and find password.
        byte focus = WidgetText.getFocus(callCommand);
        if (focus == 0) {
            // Binding and finding a password first fetch their info while it is still empty,
            // behind a waiting box. Only once the info is present does a later tap open the view
            // and change state.
            if (AccountManager.bindInfo.equals("")) {
                AccountManager.requestBindInfo();
                CommonUi.showWaiting("获取账号绑定信息");
            } else {
                state = STATE_BIND_ACCOUNT;
                WebPanel.open(AccountManager.bindInfo);
            }
        } else if (focus == 1) {
            // STATE_REGISTER serves as the change-password state: updateScene runs
            // updateChangePassword and drawScene draws the form.
            state = STATE_REGISTER;
            AccountManager.openChangePassword();
        } else if (focus == 2) {
            if (AccountManager.findPasswordInfo.equals("")) {
                AccountManager.requestFindPasswordInfo();
                CommonUi.showWaiting("获取找回密码信息");
            } else {
                DialogScreen.showPopup(AccountManager.findPasswordInfo, (short) -1, "找回密码", 0);
                state = STATE_FIND_PASSWORD;
            }
        }
    }

    /**
     * 网络适配开始 - 切换到网络适配状态并显示等待提示
     */
    static void beginNetworkAdapt() {
        // Clearing networkAdapted makes the next checkNetworkConfig call run the adaptation once
        // before it waits for confirmation.
        networkAdapted = false;
        state = 6;                              // STATE_ADAPT_NETWORK
        CommonUi.showWaiting("正在为你适配网络，请稍候...");
        // Both tip flags are reset right after the waiting message, and checkNetworkConfig resets
        // them again after the result message.
        CommonUi.setTipShown(false);
        CommonUi.setTipPending(false);
    }

    // 执行网络适配并提示结果，确认后继续登录/注册
    static void checkNetworkConfig() {
        if (!networkAdapted) {
            // Adaptation runs once per beginNetworkAdapt. A result of -1 reports failure with a
            // direct connection, 0 reports a proxy, and any other value reports a direct
            // connection.
            int result = PacketCodec.adaptNetwork(AppConfig.getNetworkParam());
            CommonUi.showMessage(result == -1 ? "配置失败，默认使用连接方式：直连！" :
                    result == 0 ? "配置成功，连接方式：代理！" :
                            "配置成功，连接方式：直连！");
            CommonUi.setTipShown(false);
            CommonUi.setTipPending(false);
            networkAdapted = true;
        } else {
            // Only a result of 0 resumes the pending action and returns to ready. Any other
            // result, or none yet, keeps state 6, and the check repeats next frame.
            if (CommonUi.handleTipResult() == 0) {
                // The pending action is resumed from the current tab. On tabs 0 and 2 the loginType set
                // earlier decides between trial and account login, behind a waiting box.
                if (selectedTab == 2) {
                    // On tab 2 the login runs without a waiting box, unlike on tab 0.
                    if (isAccountMode()) {
                        AccountManager.trialLogin();
                    } else {
                        AccountManager.login();
                    }
                } else if (selectedTab == 1) {
                    // Registration resumes with the registerInfo that was built before adapting
                    // began.
                    AccountManager.register();
                } else if (selectedTab == 0) {
                    if (isAccountMode()) {
                        AccountManager.trialLogin();
                        CommonUi.showWaiting("试玩登录游戏中...请稍候..");
                    } else {
                        CommonUi.showWaiting("登录游戏中...请稍候..");
                        AccountManager.login();
                    }
                }
                // Ready is restored for every tab, including when selectedTab matched none of the
                // three branches.
                state = 1; // STATE_READY
            }
        }
    }
}
