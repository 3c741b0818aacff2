// Stand-in for the game's server: what it holds in memory (accounts, roles, items, goods, chat).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Everything the stand-in server knows. Nothing is saved: a restart starts empty. All access goes
 * through the HTTP dispatcher thread, callers synchronise on the World object.
 */
public class World {

	/** An item kind: id, name, depot list (0 treasures, 1 accelerate, 2 production, 3 boxes, 4 strengthen, 5 task). */
	public static class ItemDef {
		public final int id, list, effect, amount;
		public final String name, use;

		/** use: "coin", "food", "box", "state" (effect = state type), "" = cannot be used from the depot. */
		ItemDef(int id, String name, int list, String use, int effect, int amount) {
			this.id = id;
			this.name = name;
			this.list = list;
			this.use = use;
			this.effect = effect;
			this.amount = amount;
		}
	}

	/** A timed state a role can open with an item (RoleStatusLoader.readItemData, RoleManager.loadStateData). */
	public static class StateDef {
		public final int id, type, itemId;
		public final String name;

		StateDef(int id, int type, String name, int itemId) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.itemId = itemId;
		}
	}

	public static class Equip {
		public long id, owner = -1;
		public int itemId, slot, quality, enhance, base;
		public String name;
	}

	public static class General {
		public long id, exp, cooldownEnd;
		public String name, title;
		public int portrait, level, status, free, force, wisdom, politics, stamina = 100, loyalty = 80, morale = 100,
				salary, rank, soldierType, soldiers;
		public long[] equip = {-1, -1, -1, -1};
	}

	public static class Famous {
		public long id;
		public String name, desc, title, note;
		public int level, stars, portrait, quality, force, wisdom, politics;
	}

	public static class Goods {
		public long id;
		public int group, itemId, stock, gold, silver;
	}

	public static class Achievement {
		public int id, group, icon;
		public String name, cond, title, award;
		public long awardCoin, awardFood, awardHonor;
	}

	public static class Title {
		public int id, quality, icon;
		public String name, content, achieve;
	}

	public static class Msg {
		public int channel;
		public long id, senderId, cityId;
		public String sender, text;
	}

	public static class Account {
		public String name, password, token;
		public boolean trial;
		public String lastServer;
		public final Map<String, Role> roles = new LinkedHashMap<>();
	}

	public static class Role {
		public long id;
		public String name, server;
		public Account account;
		public int head = 7842, level = 1, dutyType = 3, duty = 3, honorRank = 1, offer = 1000, figCredit = 0,
				coinAdd = 120, foodAdd = 100, capacity = 40, guideStep = 0, receiveStyle = 0, usingTitle = 1;
		public long coin = 10000, food = 10000, population = 500, populationMax = 1000, honor = 0, gold = 100,
				silver = 2000, salaryDay = -1;
		public boolean showAchieve = true;
		/** item id -> count, in the order they were first gained. */
		public final Map<Integer, Integer> items = new LinkedHashMap<>();
		public final List<Equip> equips = new ArrayList<>();
		public final List<General> generals = new ArrayList<>();
		/** soldier type -> soldiers waiting in the barracks. */
		public final Map<Integer, Integer> soldierPool = new LinkedHashMap<>();
		public final List<Integer> claimed = new ArrayList<>();
		public final List<Integer> titles = new ArrayList<>();
		public final List<Long> visited = new ArrayList<>();
		/** state type -> absolute end time in ms; absent = not active. */
		public final Map<Integer, Long> states = new LinkedHashMap<>();
		public final List<Msg> inbox = new ArrayList<>();
		/** A free server transfer in progress: target server key, start and end time. */
		public String shiftTarget;
		public long shiftStart, shiftEnd;
		public String shiftNotice;
	}

	public static final String[] DUTY_NAMES = {"国王", "丞相", "将军", "校尉", "平民"};

	public final Map<Integer, ItemDef> itemDefs = new LinkedHashMap<>();
	public final List<StateDef> stateDefs = new ArrayList<>();
	public final List<Famous> famous = new ArrayList<>();
	public final List<Goods> goods = new ArrayList<>();
	public final List<Achievement> achievements = new ArrayList<>();
	public final List<Title> titles = new ArrayList<>();
	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final Map<String, Account> sessions = new LinkedHashMap<>();
	/** Pending recharge orders: order id -> "account|option". Never paid: billing answers unpaid. */
	public final Map<String, String> orders = new LinkedHashMap<>();
	/** Recharge options: id, price in yuan, gold. */
	public final int[][] rechargeOptions = {{1, 10, 100}, {2, 50, 550}, {3, 100, 1200}};
	public final String[][] servers = {{"s1", "一区"}, {"s2", "二区"}};
	public Account lastLogin;
	long nextId = 1000;
	int guestCount = 0;
	final Random random = new Random();

	public World() {
		item(1, "铜钱袋", 0, "coin", 0, 5000);
		item(2, "粮草包", 2, "food", 0, 5000);
		item(3, "宝箱", 3, "box", 0, 0);
		item(4, "加速令", 1, "", 0, 0);
		item(5, "强化石", 4, "", 0, 0);
		item(9, "小喇叭", 0, "", 0, 0);
		item(31, "改名卡", 0, "", 0, 0);
		item(40, "双倍铜钱符", 0, "state", 21, 0);
		item(41, "免战牌", 0, "state", 65, 0);
		item(42, "粮草符", 0, "state", 90, 0);
		item(50, "密函", 5, "", 0, 0);
		stateDefs.add(new StateDef(1, 21, "铜钱加成", 40));
		stateDefs.add(new StateDef(2, 65, "免战", 41));
		stateDefs.add(new StateDef(3, 90, "粮草加成", 42));
		String[][] fam = {{"诸葛亮", "卧龙", "3"}, {"司马懿", "冢虎", "3"}, {"周瑜", "美周郎", "2"},
				{"吕布", "飞将", "3"}, {"貂蝉", "闭月", "2"}, {"华雄", "骁将", "1"}, {"廖化", "先锋", "1"}};
		for (int i = 0; i < fam.length; i++) {
			Famous f = new Famous();
			f.id = 500 + i;
			f.name = fam[i][0];
			f.title = fam[i][1];
			f.stars = Integer.parseInt(fam[i][2]);
			f.level = 10 * f.stars;
			f.portrait = 20 + i;
			f.quality = f.stars + 1;
			f.desc = f.name + "，名将" + f.title + "。";
			f.note = "拜访需贡献" + visitCost(f.stars);
			f.force = 60 + 10 * f.stars + i;
			f.wisdom = 55 + 10 * f.stars;
			f.politics = 50 + 8 * f.stars;
			famous.add(f);
		}
		// group, item, gold, silver; silver 0 = not sold for silver. A group is the mall's tab that
		// names the good (MallPage.tabNames, the request's group = tab + 1): 1 热卖, 2 特价, 3 装备,
		// 4 生产, 5 加速, 6 宝物, 7 宝箱, 8 其他; the silver mall's 10-15 are 装备, 生产, 加速, 宝物, 宝箱, 其他.
		int[][] gd = {{1, 9, 2, 20}, {7, 3, 10, 0}, {1, 31, 50, 0}, {2, 1, 5, 50}, {2, 2, 5, 50}, {4, 40, 10, 0},
				{8, 41, 20, 0}, {4, 42, 10, 0}, {5, 4, 3, 30}, {3, 5, 5, 100}, {15, 9, 0, 20}, {11, 1, 0, 40}};
		for (int i = 0; i < gd.length; i++) {
			Goods g = new Goods();
			g.id = 100 * gd[i][0] + i;
			g.group = gd[i][0];
			g.itemId = gd[i][1];
			g.gold = gd[i][2];
			g.silver = gd[i][3];
			g.stock = 999;
			goods.add(g);
		}
		achieve(1, 1, "初出茅庐", "进入游戏", "新秀", 1000, 0, 10);
		achieve(2, 1, "小有名气", "等级达到10级", "", 5000, 0, 50);
		achieve(3, 2, "家财万贯", "铜钱达到10000", "富户", 0, 500, 10);
		achieve(4, 3, "招贤纳士", "拥有4名武将", "伯乐", 2000, 2000, 20);
		achieve(5, 4, "百战百胜", "战斗胜利100次", "", 10000, 10000, 100);
		title(1, "布衣", 0, "", "无加成");
		title(2, "新秀", 1, "初出茅庐", "铜钱产量+1%");
		title(3, "富户", 2, "家财万贯", "粮草产量+2%");
		title(4, "伯乐", 3, "招贤纳士", "武将忠诚+5");
	}

	void item(int id, String name, int list, String use, int effect, int amount) {
		itemDefs.put(id, new ItemDef(id, name, list, use, effect, amount));
	}

	void achieve(int id, int group, String name, String cond, String title, long coin, long food, long honor) {
		Achievement a = new Achievement();
		a.id = id;
		a.group = group;
		a.icon = id;
		a.name = name;
		a.cond = cond;
		a.title = title;
		a.awardCoin = coin;
		a.awardFood = food;
		a.awardHonor = honor;
		a.award = (coin > 0 ? "铜钱" + coin + " " : "") + (food > 0 ? "粮草" + food + " " : "") + "荣誉" + honor;
		achievements.add(a);
	}

	void title(int id, String name, int quality, String achieve, String content) {
		Title t = new Title();
		t.id = id;
		t.name = name;
		t.quality = quality;
		t.icon = id;
		t.achieve = achieve;
		t.content = content;
		titles.add(t);
	}

	public static int visitCost(int stars) {
		return stars >= 3 ? 5000 : stars == 2 ? 500 : 100;
	}

	public long newId() {
		return nextId++;
	}

	public String newToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(nextId++);
	}

	public Account account(String name) {
		return name == null ? null : accounts.get(name);
	}

	public Role roleById(long id) {
		for (Account a : accounts.values())
			for (Role r : a.roles.values())
				if (r.id == id)
					return r;
		return null;
	}

	public Role roleByName(String name) {
		for (Account a : accounts.values())
			for (Role r : a.roles.values())
				if (r.name.equals(name))
					return r;
		return null;
	}

	public List<Role> allRoles() {
		List<Role> out = new ArrayList<>();
		for (Account a : accounts.values())
			out.addAll(a.roles.values());
		return out;
	}

	public Goods goods(long id) {
		for (Goods g : goods)
			if (g.id == id)
				return g;
		return null;
	}

	public Famous famous(long id) {
		for (Famous f : famous)
			if (f.id == id)
				return f;
		return null;
	}

	public String serverName(String key) {
		for (String[] s : servers)
			if (s[0].equals(key))
				return s[1];
		return "";
	}

	/** The account's role on that server, made on first entry: a new role as the game starts it. */
	public Role role(Account acc, String server) {
		Role r = acc.roles.get(server);
		if (r != null)
			return r;
		r = new Role();
		r.id = newId();
		r.account = acc;
		r.server = server;
		r.name = roleByName(acc.name) == null ? acc.name : acc.name + r.id;
		r.items.put(9, 5);
		r.items.put(1, 2);
		r.items.put(2, 2);
		r.items.put(3, 1);
		r.items.put(40, 1);
		r.items.put(5, 3);
		r.items.put(50, 1);
		r.soldierPool.put(0, 500);
		r.soldierPool.put(1, 200);
		r.soldierPool.put(2, 300);
		r.titles.add(1);
		String[][] eq = {{"1001", "青铜剑", "0", "1", "20"}, {"1002", "皮盔", "1", "1", "8"}, {"1003", "布甲", "2", "1", "10"},
				{"1004", "劣马", "3", "1", "6"}, {"1005", "铁剑", "0", "2", "35"}};
		for (String[] e : eq) {
			Equip q = new Equip();
			q.id = newId();
			q.itemId = Integer.parseInt(e[0]);
			q.name = e[1];
			q.slot = Integer.parseInt(e[2]);
			q.quality = Integer.parseInt(e[3]);
			q.base = Integer.parseInt(e[4]);
			r.equips.add(q);
		}
		String[] names = {"赵云", "张飞", "黄忠"};
		for (int i = 0; i < names.length; i++) {
			General g = new General();
			g.id = newId();
			g.name = names[i];
			g.title = "偏将";
			g.portrait = 10 + i;
			g.level = 1;
			g.free = 5;
			g.force = 70 + 5 * i;
			g.wisdom = 50 + 3 * i;
			g.politics = 40 + 2 * i;
			g.salary = 50;
			g.rank = 1;
			g.soldierType = i % 3;
			g.soldiers = 50;
			r.generals.add(g);
		}
		acc.roles.put(server, r);
		return r;
	}

	/** Progress of an achievement for this role, built from what the role holds. */
	public long[] progress(Role r, Achievement a) {
		switch (a.id) {
			case 1: return new long[]{1, 1};
			case 2: return new long[]{Math.min(r.level, 10), 10};
			case 3: return new long[]{Math.min(r.coin, 10000), 10000};
			case 4: return new long[]{Math.min(r.generals.size(), 4), 4};
			default: return new long[]{0, 100};
		}
	}

	/** 0 not reached, 2 reached and unclaimed, 3 claimed (the client's RoleManager codes). */
	public int status(Role r, Achievement a) {
		if (r.claimed.contains(a.id))
			return 3;
		long[] p = progress(r, a);
		return p[0] >= p[1] ? 2 : 0;
	}

	/** Ends the state timers that have run out and completes a transfer whose countdown is over. */
	public void tick(Role r, long now) {
		r.states.values().removeIf(end -> end <= now);
		if (r.shiftTarget != null && now >= r.shiftEnd && !r.shiftTarget.equals(r.server)) {
			Account acc = r.account;
			if (!acc.roles.containsKey(r.shiftTarget)) {
				acc.roles.remove(r.server);
				r.server = r.shiftTarget;
				acc.roles.put(r.server, r);
				acc.lastServer = r.server;
				r.shiftNotice = "角色已转入" + serverName(r.server);
			}
			r.shiftTarget = null;
		}
	}
}
