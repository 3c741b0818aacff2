// Stand-in for the game's server: the passport text requests (accounts, server list, recharge).
package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passport requests arrive as GET {@code url + payload} (PassportHandler L119-125), the payload a
 * query {@code ?op=NAME&key=value...} with UTF-8 URL-encoded values. The reply is text of the same
 * form, {@code code=0&msg=...&key=value...}: code 0 = done, anything else = refused with msg saying
 * why. The op, not the passport type number, picks the job, so the client may use any type
 * (PassportHandler routes the reply by the type it sent).
 */
public class Passport {
	final GameServer server;
	final World world;

	Passport(GameServer server) {
		this.server = server;
		this.world = server.world;
	}

	String handle(Map<String, String> q) {
		String op = q.getOrDefault("op", "");
		String account = q.getOrDefault("account", "").trim();
		String password = q.getOrDefault("password", "");
		World.Account acc = world.account(account);
		World.Account bySession = world.sessions.get(q.getOrDefault("token", ""));
		switch (op) {
			case "login": {
				if (account.isEmpty() || password.isEmpty())
					return refuse(1, "账号和密码不能为空");
				if (acc == null)
					return refuse(2, "账号不存在");
				if (!acc.password.equals(password))
					return refuse(3, "密码错误");
				return session(acc, "登录成功");
			}
			case "trial": {
				World.Account g = new World.Account();
				g.name = "guest" + (++world.guestCount) + world.random.nextInt(1000);
				g.password = Long.toString(world.random.nextInt(900000) + 100000);
				g.trial = true;
				world.accounts.put(g.name, g);
				return session(g, "试玩登录成功");
			}
			case "register": {
				String bad = checkNew(account, password, q.get("confirm"));
				if (bad != null)
					return refuse(1, bad);
				if (acc != null)
					return refuse(2, "账号已存在");
				World.Account a = new World.Account();
				a.name = account;
				a.password = password;
				world.accounts.put(account, a);
				return reply("注册成功", "account", account);
			}
			case "bindinfo":
				return reply("", "text", "试玩账号可绑定为正式账号：在账号管理中填写新账号和密码后提交绑定，绑定后角色保留，试玩等级限制解除。");
			case "bind": {
				if (bySession == null)
					return refuse(1, "请先登录");
				if (!bySession.trial)
					return refuse(2, "该账号已是正式账号");
				String bad = checkNew(account, password, q.get("confirm"));
				if (bad != null)
					return refuse(3, bad);
				if (acc != null)
					return refuse(4, "账号已存在");
				world.accounts.remove(bySession.name);
				bySession.name = account;
				bySession.password = password;
				bySession.trial = false;
				world.accounts.put(account, bySession);
				return reply("绑定成功", "account", account);
			}
			case "changepwd": {
				if (acc == null)
					return refuse(1, "账号不存在");
				if (!acc.password.equals(password))
					return refuse(2, "原密码错误");
				String bad = checkNew(account, q.getOrDefault("newpassword", ""), q.get("confirm"));
				if (bad != null)
					return refuse(3, bad);
				acc.password = q.get("newpassword");
				return reply("密码修改成功");
			}
			case "findpwd":
				return reply("", "text", "找回密码：请联系客服并提供账号、注册时间和最近一次充值记录，核实后客服将为您重置密码。");
			case "treaty":
				return reply("", "text", "用户协议\n一、本游戏账号归注册用户使用，请妥善保管密码。\n二、请勿利用游戏漏洞或外挂破坏游戏公平。\n三、试玩账号的数据可能被清除，请及时绑定正式账号。");
			case "servers":
				return servers(new LinkedHashMap<>(), bySession != null ? bySession : channelSignIn(q.getOrDefault("token", "")));
			case "notice": {
				// ServerConfig.requestNotice: server = the list's id (1-based); the reply names it back.
				int i = parse(q.get("server")) - 1;
				if (i < 0 || i >= world.servers.length)
					return refuse(1, "没有这个服务器");
				return reply("", "server", "" + (i + 1), "text", world.servers[i][1] + "公告：欢迎来到" + world.servers[i][1] + "，祝您游戏愉快。");
			}
			case "config":
				return reply("", "debug", "0");
			case "clientconfig": {
				// ClientState.onType91Response: type, entry, mode (and valueN), the settings' client.KEY.
				Map<String, String> m = new LinkedHashMap<>();
				for (String key : server.settings.stringPropertyNames())
					if (key.startsWith("client."))
						m.put(key.substring("client.".length()), server.settings.getProperty(key));
				return encode(0, "", m);
			}
			case "version":
				return reply("", "version", server.settings.getProperty("server.version", "1"));
			case "rechargelist": {
				Map<String, String> m = new LinkedHashMap<>();
				m.put("count", "" + world.rechargeOptions.length);
				for (int i = 0; i < world.rechargeOptions.length; i++) {
					int[] o = world.rechargeOptions[i];
					m.put("item" + i, o[0] + "|" + o[1] + "|" + o[2] + "|" + o[2] + "金币");
				}
				return encode(0, "", m);
			}
			case "order": {
				if (bySession == null)
					return refuse(1, "请先登录");
				int id = parse(q.get("item"));
				for (int[] o : world.rechargeOptions) {
					if (o[0] == id) {
						String order = "R" + world.newId();
						world.orders.put(order, bySession.name + "|" + id);
						return reply("订单已生成", "order", order, "amount", "" + o[1], "gold", "" + o[2], "status", "unpaid");
					}
				}
				return refuse(2, "没有这个充值项");
			}
			case "charge": {
				// The billing stand-in never pays, so an order stays unpaid and no gold is given.
				String order = q.getOrDefault("order", "");
				if (!world.orders.containsKey(order))
					return refuse(2, "订单不存在");
				return encode(1, "订单未支付", map("order", order, "status", "unpaid"));
			}
			case "verify":
				return bySession == null ? refuse(1, "请先登录") : reply("", "account", bySession.name);
			default:
				return refuse(9, "未知请求");
		}
	}

	static String checkNew(String account, String password, String confirm) {
		if (account.isEmpty() || password.isEmpty())
			return "账号和密码不能为空";
		if (account.length() < 3 || account.length() > 16)
			return "账号长度为3到16位";
		if (password.length() < 6 || password.length() > 12)
			return "密码长度为6到12位";
		if (confirm != null && !confirm.isEmpty() && !confirm.equals(password))
			return "两次输入的密码不一致";
		return null;
	}

	/**
	 * A channel SDK's sign-in: its session key "sdk-NAME" stands for the channel's user NAME (the real
	 * server asks the channel's server; the SDK stand-ins hand out keys of this form). The user gets an
	 * account named by the key, without a password, on first sight, and the key becomes its session.
	 */
	World.Account channelSignIn(String token) {
		if (!token.startsWith("sdk-") || token.length() == 4)
			return null;
		World.Account a = world.account(token);
		if (a == null) {
			a = new World.Account();
			a.name = token;
			a.password = "";
			world.accounts.put(token, a);
		}
		a.token = token;
		world.sessions.put(token, a);
		world.lastLogin = a;
		return a;
	}

	/** A login reply: a new session token, the account's state and the server list. */
	String session(World.Account acc, String msg) {
		if (acc.token != null)
			world.sessions.remove(acc.token);
		acc.token = world.newToken();
		world.sessions.put(acc.token, acc);
		world.lastLogin = acc;
		Map<String, String> m = map("token", acc.token, "account", acc.name, "password", acc.trial ? acc.password : "",
				"trial", acc.trial ? "1" : "0", "lastserver", acc.lastServer == null ? world.servers[0][0] : acc.lastServer);
		m.put("msg", msg);
		return servers(m, acc);
	}

	/**
	 * Server list: count, then serverI = id|key|name|address|port|group|area|state|url, state an
	 * index into the client's state texts (0 normal, 1 busy) and url the game URL for that server
	 * with the session (the client builds its own from address and port).
	 */
	String servers(Map<String, String> m, World.Account acc) {
		m.put("count", "" + world.servers.length);
		for (int i = 0; i < world.servers.length; i++) {
			String key = world.servers[i][0];
			String url = server.gameUrl() + "?session=" + (acc == null ? "" : acc.token) + "&server=" + key;
			m.put("server" + i, (i + 1) + "|" + key + "|" + world.servers[i][1] + "|" + server.host() + "|" + server.port()
					+ "|1|" + world.servers[i][1] + "|" + i + "|" + url);
		}
		String msg = m.remove("msg");
		return encode(0, msg == null ? "" : msg, m);
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	static String reply(String msg, String... kv) {
		return encode(0, msg, map(kv));
	}

	static String refuse(int code, String msg) {
		return encode(code, msg, new LinkedHashMap<>());
	}

	static String encode(int code, String msg, Map<String, String> m) {
		StringBuilder sb = new StringBuilder("code=" + code + "&msg=" + enc(msg));
		for (Map.Entry<String, String> e : m.entrySet())
			sb.append('&').append(e.getKey()).append('=').append(enc(e.getValue()));
		return sb.toString();
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
