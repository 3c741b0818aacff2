package valneRen;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import scriptAPI.core.PacketCodec;

// Server URLs, taken from the settings asset (settings.properties: passport.url, a comma-separated
// fallback list, serverconfig.url, version.url, clientconfig.url, game.url: the path of the game
// requests on the chosen server).
public class NetConfig {
	public static String[] passportUrls = {};
	static String passportUrl;
	static String session = "";
	static String serverKey = "";
	static String serverAddress = "";
	static int serverPort;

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

	/** The game URL of the chosen server (its address and port), naming the passport session and the server. */
	public static String getGameServerUrl() {
		return "http://" + serverAddress + ":" + serverPort + URI.create(GameActivity.setting("game.url", "")).getPath()
				+ "?session=" + encode(session) + "&server=" + encode(serverKey);
	}

	/** The passport session and the chosen server (key, address, port) that game requests go to. */
	public static void setGameSession(String sessionToken, String key, String address, int port) {
		session = sessionToken;
		serverKey = key;
		serverAddress = address;
		serverPort = port;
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
