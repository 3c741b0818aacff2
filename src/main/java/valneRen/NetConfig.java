package valneRen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import scriptAPI.core.PacketCodec;

// Server URLs, taken from the settings asset (settings.properties: passport.url, a comma-separated
// fallback list, serverconfig.url, version.url, clientconfig.url, game.url).
public class NetConfig {
	public static String[] passportUrls = {};
	static String passportUrl;
	static String session = "";
	static String serverKey = "";

	/** Reads the URLs from the settings asset; the first passport URL is used until a timeout. */
	public static void init() {
		passportUrls = GameActivity.setting("passport.url", "").split(",");
		setPassportUrl(passportUrls[0].trim());
	}

	public static String getAppVersion() {
		return "" + VersionInfo.localVersionCode();
	}

	public static String getClientConfigUrl() {
		return GameActivity.setting("clientconfig.url", getPassportUrl());
	}

	/** The game URL of the chosen server, naming the passport session and the server. */
	public static String getGameServerUrl() {
		return GameActivity.setting("game.url", "") + "?session=" + encode(session) + "&server=" + encode(serverKey);
	}

	/** The passport session and the server key that game requests carry. */
	public static void setGameSession(String sessionToken, String key) {
		session = sessionToken;
		serverKey = key;
	}

	public static String getPassportUrl() {
		if (passportUrl == null) {
			init();
		}
		return passportUrl;
	}

	/** No extra HTTP headers. */
	public static String getRequestHeader() {
		return "";
	}

	public static String getResVersion() {
		return GameActivity.setting("res.version", "1");
	}

	public static String getScriptVersion() {
		return GameActivity.setting("script.version", "1");
	}

	public static String getServerConfigUrl() {
		return GameActivity.setting("serverconfig.url", getPassportUrl());
	}

	public static String getVersionUrl() {
		return GameActivity.setting("version.url", getPassportUrl());
	}

	/** The passport URL in use, which network adaptation reaches too. */
	public static void setPassportUrl(String url) {
		passportUrl = url;
		PacketCodec.networkAddress = url;
	}

	/** A value for a URL query (UTF-8). */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
