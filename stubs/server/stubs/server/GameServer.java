// Stand-in for the game's server: HTTP endpoints, game-packet framing, start and stop.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The stand-in game server: plain JDK HTTP on the address and port of the settings asset
 * (src/main/assets/settings.properties: server.host, default the loopback address; server.port,
 * default 18080). Two endpoints:
 * <ul>
 * <li>/passport: the text requests of PassportHandler (GET host + payload, PassportHandler L119-125),
 * answered by {@link Passport}.</li>
 * <li>/game: the binary batches of HostPoller/PacketBuffer (POST body, HostPoller L36), answered by
 * {@link Commands}; the caller is named by the query {@code ?session=TOKEN&server=KEY}.</li>
 * </ul>
 * Start it in-process with {@link #start()} or alone with {@link #main(String[])}.
 */
public class GameServer {
	public static final String SETTINGS = "src/main/assets/settings.properties";
	/** Largest fragment put in one reply entry; the entry length is a short (HostPoller L55). */
	static int maxFragment = 30000;

	public final World world = new World();
	final Properties settings;
	final Passport passport;
	final Commands commands;
	HttpServer http;
	/** Rest of a reply too long for one entry, by unique id, sent when the client asks (PacketBuffer L141-154). */
	final Map<Long, byte[]> fragments = new LinkedHashMap<>();
	long uniqueId = 1;

	public GameServer(Properties settings) {
		this.settings = settings;
		this.passport = new Passport(this);
		this.commands = new Commands(this);
	}

	/** Starts a server on the settings asset's address and port. */
	public static GameServer start() throws IOException {
		return start(loadSettings(SETTINGS));
	}

	public static GameServer start(Properties settings) throws IOException {
		GameServer s = new GameServer(settings);
		s.listen();
		return s;
	}

	public static Properties loadSettings(String path) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			p.load(new java.io.InputStreamReader(in, "UTF-8"));
		}
		// As for the client (GameActivity.setting): a system property of the same name overrides one.
		for (String key : p.stringPropertyNames())
			p.setProperty(key, System.getProperty(key, p.getProperty(key)));
		return p;
	}

	public static void main(String[] args) throws IOException {
		GameServer s = start(loadSettings(args.length > 0 ? args[0] : SETTINGS));
		System.out.println("stand-in game server on " + s.host() + ":" + s.port());
	}

	String host() {
		return settings.getProperty("server.host", InetAddress.getLoopbackAddress().getHostAddress());
	}

	public int port() {
		return http == null ? Integer.parseInt(settings.getProperty("server.port", "18080")) : http.getAddress().getPort();
	}

	/** The game URL the server list hands out (settings key game.url). */
	String gameUrl() {
		return settings.getProperty("game.url", "http://" + host() + ":" + port() + "/game");
	}

	void listen() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host()), port()), 0);
		http.createContext("/passport", ex -> answer(ex, "text/plain; charset=utf-8", passportReply(ex)));
		http.createContext("/game", ex -> answer(ex, "application/octet-stream", gameReply(ex)));
		http.start();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	static void answer(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null)
			return m;
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			if (part.isEmpty())
				continue;
			m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	byte[] passportReply(HttpExchange ex) throws IOException {
		// The payload is appended to the URL (PassportHandler L125); a POST body is read the same way.
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0)
			q.putAll(query(new String(body, "UTF-8")));
		synchronized (world) {
			return passport.handle(q).getBytes("UTF-8");
		}
	}

	/**
	 * Request body (PacketBuffer.buildPacket L276-299): String header (versions joined by '`',
	 * L249-255); byte n; n x {long sessionTime; long packetId; short length; short type;
	 * byte[length] data}. An entry with packetId != 0 and no data asks for the next fragment of
	 * that unique id (HostPoller L63-64, PacketBuffer.addPacket L141-154).
	 * <p>
	 * Reply body (HostPoller L47-78): byte groups; groups x {byte m; m x {long time; long uniqueId;
	 * short length; short type; boolean keep; byte[length] data}}. Each reply goes back under the
	 * number of the request it answers; keep = true marks a fragment with more to come.
	 */
	byte[] gameReply(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		List<Object[]> out = new ArrayList<>();
		synchronized (world) {
			World.Account acc = q.containsKey("session") ? world.sessions.get(q.get("session")) : world.lastLogin;
			String server = q.getOrDefault("server", acc == null || acc.lastServer == null ? world.servers[0][0] : acc.lastServer);
			if (acc == null) {
				System.out.println("stand-in game server: game request without a valid session");
			} else if (body.length > 0) {
				acc.lastServer = server;
				// A transfer whose time is up lands first, whichever server asks: its target then has the role.
				for (World.Role waiting : new ArrayList<>(acc.roles.values()))
					world.tick(waiting, System.currentTimeMillis());
				World.Role role = world.role(acc, server);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
				in.readUTF();
				int n = in.readByte();
				for (int i = 0; i < n; i++) {
					in.readLong();
					long packetId = in.readLong();
					byte[] data = new byte[in.readShort() & 0xffff];
					short type = in.readShort();
					in.readFully(data);
					if (packetId != 0 && data.length == 0) {
						out.add(fragment(type, packetId, fragments.remove(packetId)));
						continue;
					}
					world.tick(role, System.currentTimeMillis());
					List<Object[]> replies = commands.handle(role, type, new DataInputStream(new ByteArrayInputStream(data)));
					for (Object[] r : replies)
						out.add(fragment((Short) r[0], 0, (byte[]) r[1]));
				}
				byte[] push = commands.pendingChat(role, out);
				if (push != null)
					out.add(fragment(Commands.CHAT, 0, push));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream w = new DataOutputStream(bytes);
		w.writeByte(out.isEmpty() ? 0 : 1);
		if (!out.isEmpty()) {
			w.writeByte(out.size());
			long now = System.currentTimeMillis();
			for (Object[] e : out) {
				byte[] data = (byte[]) e[3];
				w.writeLong(now);
				w.writeLong((Long) e[1]);
				w.writeShort(data.length);
				w.writeShort((Short) e[0]);
				w.writeBoolean((Boolean) e[2]);
				w.write(data);
			}
		}
		return bytes.toByteArray();
	}

	/** One reply entry {type, uniqueId, keep, data}; the rest of a long reply waits under its unique id. */
	Object[] fragment(short type, long id, byte[] data) {
		if (data == null)
			data = new byte[0];
		if (data.length <= maxFragment)
			return new Object[]{type, id == 0 ? uniqueId++ : id, false, data};
		if (id == 0)
			id = uniqueId++;
		byte[] head = java.util.Arrays.copyOf(data, maxFragment);
		fragments.put(id, java.util.Arrays.copyOfRange(data, maxFragment, data.length));
		return new Object[]{type, id, true, head};
	}
}
