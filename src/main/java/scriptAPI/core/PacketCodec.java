package scriptAPI.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data by name: binary readers and writers (big-endian, strings as DataOutput.writeUTF), assets,
 * the persistent record store, asynchronous HTTP slots and the network mode. A read past the end
 * gives 0, false or "".
 */
public class PacketCodec {
	static Context context;
	static final HashMap<String, DataInputStream> readers = new HashMap<String, DataInputStream>();
	static final HashMap<String, ByteArrayOutputStream> writers = new HashMap<String, ByteArrayOutputStream>();
	static final ConcurrentHashMap<String, Request> requests = new ConcurrentHashMap<String, Request>();
	static int networkMode;

	protected PacketCodec() {
	}

	/** Hook for the start: the context for assets and the record store. */
	public static void init(Context ctx) {
		context = ctx;
	}

	/** An asset by path (a leading '/' is dropped), or null when it is missing. */
	public static InputStream openAsset(String path) {
		if (context == null || path == null) {
			return null;
		}
		try {
			return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
		} catch (IOException e) {
			return null;
		}
	}

	// ---- readers

	public static void createReader(byte[] data, String name) {
		readers.put(name, new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data)));
	}

	/** Opens an asset (e.g. "/script/scriptResMapping.sc") as reader name; a missing asset reads empty. */
	public static void openResource(String path, String name) {
		byte[] data = new byte[0];
		InputStream in = openAsset(path);
		if (in != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out);
				data = out.toByteArray();
			} catch (IOException e) {
				RoleInfo.log("openResource " + path + ": " + e);
			}
		} else {
			RoleInfo.log("openResource: no asset " + path);
		}
		createReader(data, name);
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}

	static DataInputStream in(String name) {
		DataInputStream in = readers.get(name);
		return in != null ? in : new DataInputStream(new ByteArrayInputStream(new byte[0]));
	}

	public static byte readByte(String name) {
		try {
			return in(name).readByte();
		} catch (IOException e) {
			return 0;
		}
	}

	public static short readShort(String name) {
		try {
			return in(name).readShort();
		} catch (IOException e) {
			return 0;
		}
	}

	public static int readInt(String name) {
		try {
			return in(name).readInt();
		} catch (IOException e) {
			return 0;
		}
	}

	public static long readLong(String name) {
		try {
			return in(name).readLong();
		} catch (IOException e) {
			return 0;
		}
	}

	public static boolean readBoolean(String name) {
		try {
			return in(name).readBoolean();
		} catch (IOException e) {
			return false;
		}
	}

	public static String readString(String name) {
		try {
			return in(name).readUTF();
		} catch (IOException e) {
			return "";
		}
	}

	/** Fills dst completely (what is left stays as it was). */
	public static void readBytes(String name, byte[] dst) {
		try {
			in(name).readFully(dst);
		} catch (IOException e) {
			// short data: the rest of dst keeps its contents
		}
	}

	/** Skips one string (the message that follows a result byte). */
	public static void skip(String name) {
		readString(name);
	}

	/** True while unread bytes remain. */
	public static boolean hasMore(String name) {
		try {
			return in(name).available() > 0;
		} catch (IOException e) {
			return false;
		}
	}

	public static void releaseReader(String name) {
		readers.remove(name);
	}

	// ---- writers

	public static void createWriter(String name) {
		writers.put(name, new ByteArrayOutputStream());
	}

	static DataOutputStream out(String name) {
		ByteArrayOutputStream buf = writers.get(name);
		if (buf == null) {
			createWriter(name);
			buf = writers.get(name);
		}
		return new DataOutputStream(buf);
	}

	public static void write(String name, byte v) {
		try {
			out(name).writeByte(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void write(String name, short v) {
		try {
			out(name).writeShort(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void write(String name, int v) {
		try {
			out(name).writeInt(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void write(String name, long v) {
		try {
			out(name).writeLong(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void writeString(String name, String v) {
		try {
			out(name).writeUTF(v == null ? "" : v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void writeBytes(String name, byte[] v) {
		if (v != null) {
			out(name);
			writers.get(name).write(v, 0, v.length);
		}
	}

	/** A copy of everything written to name so far. */
	public static byte[] toBytes(String name) {
		ByteArrayOutputStream buf = writers.get(name);
		return buf == null ? new byte[0] : buf.toByteArray();
	}

	public static void releaseWriter(String name) {
		writers.remove(name);
	}

	// ---- record store (RMS style: store name -> record id -> bytes), kept in SharedPreferences

	static SharedPreferences store() {
		return context == null ? null : context.getSharedPreferences("scriptapi_records", Context.MODE_PRIVATE);
	}

	static String recordKey(String store, int id) {
		return store + "\n" + id;
	}

	public static boolean storeExists(String name) {
		SharedPreferences p = store();
		return p != null && p.contains(recordKey(name, -1));
	}

	/** Opens the store, creating it when missing. */
	public static void openStore(String name) {
		SharedPreferences p = store();
		if (p != null && !p.contains(recordKey(name, -1))) {
			p.edit().putString(recordKey(name, -1), "").apply();
		}
	}

	public static void closeStore(String name) {
	}

	public static boolean hasRecord(String name, int id) {
		SharedPreferences p = store();
		return p != null && p.contains(recordKey(name, id));
	}

	/** The record's bytes, or null when it is missing. */
	public static byte[] getRecord(String name, int id) {
		SharedPreferences p = store();
		String v = p == null ? null : p.getString(recordKey(name, id), null);
		return v == null ? null : Base64.decode(v, Base64.NO_WRAP);
	}

	/** Creates or overwrites the record. */
	public static void setRecord(String name, int id, byte[] data) {
		SharedPreferences p = store();
		if (p != null) {
			openStore(name);
			p.edit().putString(recordKey(name, id), Base64.encodeToString(data == null ? new byte[0] : data, Base64.NO_WRAP)).apply();
		}
	}

	// ---- HTTP slots: one request in flight per slot name, polled by the game

	static final class Request extends Thread {
		final String url;
		final byte[] body;
		final Object header;
		volatile byte[] response;
		volatile HttpURLConnection connection;

		Request(String url, byte[] body, Object header) {
			this.url = url;
			this.body = body;
			this.header = header;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				connection = c;
				c.setConnectTimeout(30000);
				c.setReadTimeout(30000);
				if (header instanceof Map) {
					for (Map.Entry<?, ?> e : ((Map<?, ?>) header).entrySet()) {
						c.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
					}
				} else if (header instanceof String) {
					for (String line : ((String) header).split("\n")) {
						int colon = line.indexOf(':');
						if (colon > 0) {
							c.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
						}
					}
				}
				if (body != null) {
					c.setDoOutput(true);
					c.setRequestMethod("POST");
					c.setRequestProperty("Content-Type", "application/octet-stream");
					c.setFixedLengthStreamingMode(body.length);
					OutputStream out = c.getOutputStream();
					out.write(body);
					out.close();
				}
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				copy(c.getInputStream(), data);
				c.disconnect();
				response = data.toByteArray();
			} catch (Exception e) {
				// no response: the caller's own timeout cancels the slot
				RoleInfo.log("request " + url + " failed: " + e);
			}
		}
	}

	/** Starts an HTTP request in slot: POST of body, or GET when body is null; header is "Name: value" lines or a Map. */
	public static void sendRequest(String slot, String url, byte[] body, Object header) {
		cancelRequest(slot);
		Request r = new Request(url, body, header);
		requests.put(slot, r);
		r.start();
	}

	public static boolean isResponseReady(String slot) {
		Request r = requests.get(slot);
		return r != null && r.response != null;
	}

	/** The response body; the slot is then free. */
	public static byte[] getResponse(String slot) {
		Request r = requests.get(slot);
		if (r == null || r.response == null) {
			return null;
		}
		requests.remove(slot);
		return r.response;
	}

	public static void cancelRequest(String slot) {
		Request r = requests.remove(slot);
		if (r != null) {
			HttpURLConnection c = r.connection;
			if (c != null) {
				c.disconnect();
			}
			r.interrupt();
		}
	}

	// ---- network mode: 0 until adapted, then 1 (direct; there is no carrier proxy here)

	/** The client's configured address (a URL), set by the game: adaptation reaches it when its caller names none. */
	public static String networkAddress = "";

	public static int getNetworkMode() {
		return networkMode;
	}

	/**
	 * Adapts the connection by reaching param's address (a URL; the channel SDKs hand their game id
	 * instead, and networkAddress is reached): -1 failed (direct kept), 0 proxy, 1 direct. Without a
	 * carrier proxy here, a reachable address is direct.
	 */
	public static int adaptNetwork(Object param) {
		networkMode = 1;
		try (Socket socket = new Socket()) {
			URL url = new URL(param instanceof String ? (String) param : networkAddress);
			socket.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), 3000);
			return 1;
		} catch (IOException e) {
			RoleInfo.log("network adaptation failed: " + e);
			return -1;
		}
	}

	// ---- synonyms used by the game files

	public static String readName(String name) { return readString(name); }
	public static void create(String name) { createWriter(name); }
	public static void begin(String name) { createWriter(name); }
	public static void writeByte(String name, int v) { write(name, (byte) v); }
	public static void writeShort(String name, int v) { write(name, (short) v); }
	public static void writeLong(String name, long v) { write(name, v); }
	public static byte[] getWrittenBytes(String name) { return toBytes(name); }
	public static void release(String name) { releaseWriter(name); }
	public static void remove(String name) { releaseWriter(name); }
	public static void writeRecord(String name, int id, byte[] data) { setRecord(name, id, data); }
	public static int getConnectionMode() { return getNetworkMode(); }
	public static int detectConnection(Object param) { return adaptNetwork(param); }
}
