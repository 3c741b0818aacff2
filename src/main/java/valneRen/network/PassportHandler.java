/*
 * Runs one request at a time under the "passport" tag and routes its reply by request type.
 * queueRequest records a type and payload. processRequest, called repeatedly, sends the payload to
 * a host chosen from the type, then passes the reply text to the handler for that type in
 * PassportResult, ServerConfig, Recharge, ChannelHandler, ClientState or GameFlow. On timeout,
 * types 0, 1, 50 and 51 move to the next URL in NetConfig.passportUrls and resend; other types are
 * dropped. passportType, pendingPayload and requestPending form the shared request state, and
 * pageIndex and savedPages track the fallback URLs.
 */
package valneRen.network;

import scriptAPI.core.PacketCodec;
import scriptAPI.core.RoleInfo;

import valneRen.GameFlow;
import valneRen.NetConfig;
import valneRen.game.Recharge;
import valneRen.game.PassportResult;
import valneRen.game.ClientState;
import valneRen.game.ServerConfig;
import valneRen.game.channel.ChannelHandler;

/**
 * 通行证请求处理
 */
public class PassportHandler {
    /**
     * Tag used to send, read and cancel the single request.
     */
    static final String PASSPORT_TAG = "passport";
    public static final byte TYPE_0 = 0;
    public static final byte TYPE_1 = 1;
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_4 = 4;
    public static final byte TYPE_5 = 5;
    public static final byte TYPE_6 = 6;
    public static final byte TYPE_7 = 7;
    public static final byte TYPE_8 = 8;
    public static final byte TYPE_9 = 9;
    public static final byte TYPE_10 = 10;
    public static final byte TYPE_11 = 11;
    public static final byte TYPE_12 = 12;
    public static final byte TYPE_13 = 13;
    public static final byte TYPE_14 = 14;
    public static final byte TYPE_15 = 15;
    public static final byte TYPE_16 = 16;
    public static final byte TYPE_50 = 50;
    public static final byte TYPE_51 = 51;
    public static final byte TYPE_52 = 52;
    public static final byte TYPE_53 = 53;
    public static final byte TYPE_54 = 54;
    public static final byte TYPE_55 = 55;
    public static final byte TYPE_56 = 56;
    public static final byte TYPE_57 = 57;
    public static final byte TYPE_58 = 58;
    public static final byte TYPE_59 = 59;
    public static final byte TYPE_91 = 91;
    public static final byte TYPE_92 = 92;
    public static final byte TYPE_101 = 101;
    public static final byte TYPE_102 = 102;
    public static final byte TYPE_103 = 103;

    /**
     * Chooses the host, the reply handler and the timeout policy.
     */
    static byte passportType;
    /**
     * Appended to the host to form the request. While non-null, a request is waiting to be sent or
     * is in flight.
     */
    static String pendingPayload;
    /**
     * True from sending until a reply or timeout. Blocks queueRequest and stops a second send.
     */
    static boolean requestPending;
    static long requestTime;
    /**
     * Copy of the passport URLs, made at the first retried timeout. Failed entries become null. If
     * it is still non-null when a reply arrives, the host was switched.
     */
    static String[] savedPages;

    /**
     * Position in savedPages of the passport URL in use.
     */
    static int pageIndex;

    /**
     * Only stored and returned in this class.
     */
    static String header = "", footer = "";
    /**
     * 30 * 1000 = 30000 ms.
     */
    static long timeoutMillis = 30 * 1000;//超时时间

    public static void initPassport() {

    }

    /**
     * 设置页索引
     *
     * @param index 页索引
     */
    public static void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * 设置头
     *
     * @param val 值
     */
    public static void setHeader(String val) {
        header = val;
    }

    /**
     * 发送请求
     *
     * @param type    请求类型
     * @param content 内容
     * @return 是否发送成功
     */
    public static boolean queueRequest(int type, String content) {
        // A request queued but not yet sent is overwritten by a new call. The int type is narrowed
        // to a byte, so values above 127 wrap.
        boolean success = false;
        if (!requestPending) {
            passportType = (byte) type;
            pendingPayload = content;
            success = true;
        }
        return success;
    }

    public static void processRequest() {
        final long time = RoleInfo.currentTime();

        // 发送报文内容
        if (!requestPending && pendingPayload != null) {
            // Host by type: above 100 uses the server config URL, 92 the version URL, 91 to 100
            // other than 92 the client config URL, and everything else the passport URL. So 103
            // goes to server config and 0 to passport.
            String host = NetConfig.getPassportUrl();
            if (passportType > 100) {
                host = NetConfig.getServerConfigUrl();
            } else if (passportType > 90) {
                host = passportType == TYPE_92 ? NetConfig.getVersionUrl() : NetConfig.getClientConfigUrl();
            }
            // The payload is appended directly to the host string.
            PacketCodec.sendRequest(PASSPORT_TAG, host + pendingPayload, null, NetConfig.getRequestHeader());
            // The send time comes from the start of this call. The timeout check below measures
            // from it.
            requestTime = time;
            requestPending = true;
        }

        // 需要时读取报文数据
        if (PacketCodec.isResponseReady(PASSPORT_TAG)) {
            // Pending state is cleared before dispatch, so a handler may queue the next request
            // from inside itself.
            requestPending = false;
            pendingPayload = null;
            String payload = RoleInfo.bytesToString(PacketCodec.getResponse(PASSPORT_TAG));
            // Type 14 and any unlisted type do nothing beyond clearing the state.
            if (passportType == TYPE_0) {
                PassportResult.onType0Response(payload);
            } else if (passportType == TYPE_1) {
                PassportResult.onType1Response(payload);
            } else if (passportType == TYPE_2) {
                PassportResult.onType2Response(payload);
            } else if (passportType == TYPE_4) {
                PassportResult.onType4Response(payload);
            } else if (passportType == TYPE_3) {
                PassportResult.onType3Response(payload);
            } else if (passportType == TYPE_5) {
                PassportResult.onType5Response(payload);
            } else if (passportType == TYPE_6) {
                PassportResult.onType6Response(payload);
            } else if (passportType == TYPE_7) {
                PassportResult.onType7Response(payload);
            } else if (passportType == TYPE_8) {
                PassportResult.onType8Response(payload);
            } else if (passportType == TYPE_10) {
                PassportResult.onType10Response(payload);
            } else if (passportType == TYPE_9) {
                PassportResult.onType9Response(payload);
            } else if (passportType == TYPE_50) {
                ServerConfig.onType50Response(payload);
            } else if (passportType == TYPE_51) {
                ServerConfig.onType50Response(payload);
            } else if (passportType == TYPE_52) {
                ServerConfig.onType52Response(payload);
            } else if (passportType == TYPE_54) {
                ServerConfig.onType54Response(payload);
            } else if (passportType == TYPE_53) {
                ServerConfig.onType53Response(payload);
            } else if (passportType == TYPE_55) {
                ServerConfig.onType55Response(payload);
            } else if (passportType == TYPE_56) {
                ServerConfig.onType56Response(payload);
            } else if (passportType == TYPE_57) {
                ServerConfig.onType57Response(payload);
            } else if (passportType == TYPE_58) {
                ServerConfig.onType58Response(payload);
            } else if (passportType == TYPE_59) {
                ServerConfig.onType59Response(payload);
            } else if (passportType == TYPE_11) {
			/* 充值列表 */
                Recharge.reqRechargeListResult(payload);
            } else if (passportType == TYPE_12) {
			/* 充值返回 */
                Recharge.reqChargeResult(payload);
            } else if (passportType == TYPE_13) {
			/* 充值订单 */
                Recharge.reqRechargeOrderResult(payload);
            } else if (passportType == TYPE_16) {
                ChannelHandler.onType16Response(payload);
            } else if (passportType == TYPE_14) {

            } else if (passportType == TYPE_15) {
                GameFlow.setDebugFlag(payload);
            } else if (passportType == TYPE_91) {
                ClientState.onType91Response(payload);
            } else if (passportType == TYPE_92) {
                PassportResult.onType92Response(payload);
            } else if (passportType == TYPE_101) {
                // Type 101 goes to ServerConfig only in client mode 1; otherwise to
                // PassportResult.
                if (ClientState.getMode() == 1) {
                    ServerConfig.onType101Response(payload);
                } else {
                    PassportResult.onType101Response(payload);
                }
            } else if (passportType == TYPE_102) {
                PassportResult.onType102Response(payload);
            } else if (passportType == TYPE_103) {
				PassportResult.onType103Response(payload);
            }
            // A reply that arrives after one or more URL switches notifies ClientState. The
            // fallback list is then discarded, so the next timeout starts again from the full
            // list.
            if (savedPages != null) {
                ClientState.onHostSwitched();
            }
            savedPages = null;
        }

        // 超时检查
        if (requestPending && RoleInfo.currentTime() - requestTime >= timeoutMillis) {
            // Only types 0, 1, 50 and 51 fall back to another passport URL.
            PacketCodec.cancelRequest(PASSPORT_TAG);
            if (passportType == TYPE_0 || passportType == TYPE_50
                    || passportType == TYPE_1 || passportType == TYPE_51) {
                // 超时时切换到备用地址
                if (savedPages == null) {
                    // The copy is made once per run of failures and is reused until a reply
                    // arrives or every URL has failed.
                    final String[] vals = NetConfig.passportUrls;
                    savedPages = new String[vals.length];
                    for (int i = 0; i < vals.length; i++) {
                        savedPages[i] = NetConfig.passportUrls[i];
                    }
                }
                // Marks the URL at pageIndex as failed, then switches to the lowest-index URL
                // still unmarked. With three URLs and pageIndex 0, the first timeout switches to 1
                // and the next to 2. The third finds none left.
                savedPages[pageIndex] = null;
                boolean complete = true;
                for (int i = 0; i < savedPages.length; i++) {
                    if (savedPages[i] != null) {
                        pageIndex = i;
                        NetConfig.setPassportUrl(savedPages[i]);
                        complete = false;
                        break;
                    }
                }
                // 所有地址都已失败时放弃请求，否则用新地址重发
                if (complete) {
                    // Every URL has failed: the payload is dropped and the fallback list reset.
                    savedPages = null;
                    requestPending = false;
                    pendingPayload = null;
                } else {
                    // pendingPayload is kept, so the next call sends it again to the new URL.
                    requestPending = false;
                }
            } else {
                // Other types are dropped without a retry.
                requestPending = false;
                pendingPayload = null;
            }
        }
    }

    public static void setFooter(String val) {
        footer = val;
    }

    public static String getHeader() {
        return header;
    }

    public static String getFooter() {
        return footer;
    }

    public static int getPageIndex() {
        return pageIndex;
    }

    /** A request is queued or in flight (until its reply, or until it is dropped). */
    public static boolean isBusy() {
        return pendingPayload != null;
    }

    public static void releaseRequest() {
        // Only cancels the request. requestPending and pendingPayload keep their values until a
        // reply or the timeout check changes them.
        PacketCodec.cancelRequest(PASSPORT_TAG);
    }
}
