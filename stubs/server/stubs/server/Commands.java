// Stand-in for the game's server: every game command and the reply blocks the client's readers read.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubs.server.World.Account;
import stubs.server.World.Achievement;
import stubs.server.World.Equip;
import stubs.server.World.Famous;
import stubs.server.World.General;
import stubs.server.World.Goods;
import stubs.server.World.ItemDef;
import stubs.server.World.Msg;
import stubs.server.World.Role;
import stubs.server.World.StateDef;
import stubs.server.World.Title;

/**
 * Game commands. A reply goes back under the number of the request it answers (the dispatcher
 * routes it by that number); chat waiting for a role rides on any reply as a 4370 entry.
 * Requests are read as the client's senders write them and replies are written as its readers
 * read them, each with its source lines. Blocks read by the data classes (ROLE, BAG,
 * COUNTRY, ...) are laid out here, each in one method, for those readers to follow.
 */
public class Commands {
	static final short HELP = 4120, SHOP = 4353, CHAT = 4370, CHAT_STYLE = 4371, STATE_ITEM = 4418,
			SHIFT_ILLU = 6432, SHIFT_LIST = 6434, SHIFT_COMMIT = 6436, SHIFT_PREPARE = 6438, SHIFT_CANCEL = 6440,
			ROLE_DATA = 12560, GUIDE_STEP = 12585, STATES = 12592, STATE_SET = 12593, USE_ITEM = 12612,
			DROP_ITEM = 12614, EXPAND_DEPOT = 12615, RENAME = 12616, SUBSIDY = 12619, MALL = 12640, BUY = 12642,
			ACH_LIST = 12672, ACH_DETAIL = 12674, TITLES = 12675, TITLE_ON = 12676, ACH_SHOW = 12678,
			ACH_AWARD = 12679, GENERALS = 12880, GENERAL_ACTION = 12881, EQUIP_CTRL = 12882, GENERAL_RENAME = 12883,
			FAMOUS_LIST = 12913, FAMOUS_VISIT = 12915;
	static final int MAX_GENERALS = 8;
	/** City id, name, tile x, tile y. The role's own city is the first. */
	static final Object[][] CITIES = {{1L, "成都", 12, 30}, {2L, "汉中", 14, 22}, {3L, "长安", 20, 18}, {4L, "洛阳", 28, 17}};
	static final String[] HELP_TEXTS = {"",
			"称号：领取成就后可获得称号，激活称号后获得对应加成。", "成就：完成成就条件后可领取奖励和称号。",
			"封地：在封地中建造建筑、征收资源。", "出征：选择武将和兵力出征，胜利可获得资源。",
			"加速：使用加速令可缩短建造和训练时间。", "任务：完成任务获得奖励。", "战役：按关卡顺序挑战。",
			"关卡详情：每关需要消耗体力。", "", "状态：状态生效期间获得加成，到期自动消失。",
			"免战：免战期间其他玩家不能攻击你的城池。"};

	final GameServer server;
	final World world;

	Commands(GameServer server) {
		this.server = server;
		this.world = server.world;
	}

	/** Small big-endian writer, as DataOutputStream with writeUTF strings. */
	static class Out {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream d = new DataOutputStream(bytes);

		Out b(int v) throws IOException { d.writeByte(v); return this; }
		Out s(int v) throws IOException { d.writeShort(v); return this; }
		Out i(int v) throws IOException { d.writeInt(v); return this; }
		Out l(long v) throws IOException { d.writeLong(v); return this; }
		Out z(boolean v) throws IOException { d.writeBoolean(v); return this; }
		Out u(String v) throws IOException { d.writeUTF(v == null ? "" : v); return this; }
		byte[] done() { return bytes.toByteArray(); }
	}

	static List<Object[]> one(short type, Out o) {
		return one(type, o.done());
	}

	static List<Object[]> one(short type, byte[] data) {
		List<Object[]> l = new ArrayList<>();
		l.add(new Object[]{type, data});
		return l;
	}

	List<Object[]> handle(Role r, short type, DataInputStream in) throws IOException {
		long now = System.currentTimeMillis();
		Out o = new Out();
		switch (type) {
			case ROLE_DATA:
				if (r.shiftTarget != null)
					return one(SHIFT_PREPARE, shiftPrompt(o, r, now));
				return one(type, roleData(o, r, now));
			case HELP: {
				// DialogScreen.requestUseItem L560-567: byte index. handleItemResult L455-469: byte code (0 = ok), String text.
				int idx = in.readByte();
				boolean ok = idx > 0 && idx < HELP_TEXTS.length && !HELP_TEXTS[idx].isEmpty();
				return one(type, o.b(ok ? 0 : 1).u(ok ? HELP_TEXTS[idx] : ""));
			}
			case GUIDE_STEP:
				// RoleSessionLoader.sendNewhandGuide L26-31: int step. loadHDRole L78-80: int stage.
				r.guideStep = in.readInt();
				return one(type, o.i(r.guideStep));
			case STATES:
				// RoleStatusLoader.sendReadyCheck L189-193: byte 0. applyDownloadData L175 -> readItemData L204.
				in.readByte();
				return one(type, states(o, r, now));
			case STATE_SET:
			case STATE_ITEM:
				return one(type, stateSet(o, r, type, in.readLong(), in.readShort(), in.readByte(), now));
			case USE_ITEM:
				// RoleStatusLoader.sendUseItem L196-201: short itemId.
				return one(type, useItem(o, r, in.readShort(), now));
			case DROP_ITEM:
				return one(USE_ITEM, dropItem(o, r, in.readByte(), in.readLong(), in.readShort(), now));
			case EXPAND_DEPOT: {
				boolean ok = r.gold >= 10;
				if (ok) {
					r.gold -= 10;
					r.capacity += 10;
				}
				return one(USE_ITEM, refreshRole(o, r, ok ? 0 : 1, ok ? "仓库已扩充10格" : "金币不足，扩充仓库需要10金币", now));
			}
			case RENAME:
				return one(USE_ITEM, rename(o, r, in.readUTF(), now));
			case SUBSIDY:
				return one(type, subsidy(o, r, in.readByte(), now));
			case MALL:
				// MallPage.requestMallGoods L784-791: byte group, short page, short pageSize.
				return one(type, mall(o, in.readByte(), in.readShort(), in.readShort()));
			case BUY:
				// MallPage.requestBuyGood L869-876: long goodId, short count, byte payType (1 silver, else gold: L1303-1310).
				return one(type, buy(o, r, in.readLong(), in.readShort(), in.readByte()));
			case SHOP:
				// ShopPage.requestMallGoods L159-166: byte tab, short page.
				return one(type, shop(o, in.readByte(), in.readShort()));
			case ACH_LIST: {
				// RoleManager.reqAchievementList: byte group, byte hasNick, long id, String nick.
				int group = in.readByte(), hasNick = in.readByte();
				long id = in.readLong();
				String nick = in.readUTF();
				return one(type, achievementList(o, r, target(r, hasNick, id, nick), group));
			}
			case ACH_DETAIL:
				// RoleManager.reqAchievementCont: byte group, long id, short index.
				return one(type, achievementDetail(o, r, in.readByte(), in.readLong()));
			case ACH_SHOW:
				// RoleManager.reqAchieveShowCtrl: empty. respAchieveShowCtrl: byte result, String, boolean show.
				r.showAchieve = !r.showAchieve;
				return one(type, o.b(1).u(r.showAchieve ? "成就已对他人公开" : "成就已对他人隐藏").z(r.showAchieve));
			case ACH_AWARD: {
				// RoleManager.sendGainAward: long id, byte hasExtra, [String extra].
				long id = in.readLong();
				if (in.readByte() == 1)
					in.readUTF();
				return one(type, award(o, r, id));
			}
			case TITLES: {
				// RoleManager.reqNicknameList: byte hasNick, long id, String nick.
				int hasNick = in.readByte();
				long id = in.readLong();
				return one(type, titleList(o, r, target(r, hasNick, id, in.readUTF())));
			}
			case TITLE_ON:
				// RoleManager.reqActivationNickname: long id. respActivationNickname: byte result, String msg.
				return one(type, activateTitle(o, r, in.readLong()));
			case GENERALS:
				return one(EQUIP_CTRL, generalInfo(o, r, false, "", null));
			case GENERAL_ACTION:
				return one(EQUIP_CTRL, generalAction(o, r, in.readLong(), in.readByte(), in.readShort(), in.readShort(), in.readShort()));
			case GENERAL_RENAME:
				return one(EQUIP_CTRL, renameGeneral(o, r, in.readLong(), in.readUTF()));
			case EQUIP_CTRL:
				// roleload.GeneralData.sendGeneralEquipCtrl L71-79: long generalId, long equipId, byte op.
				return one(type, equipCtrl(o, r, in.readLong(), in.readLong(), in.readByte()));
			case FAMOUS_LIST: {
				// roleload.GeneralData.sendFamousList L52-58: short page, short rows. applyGeneralSelect L138-146: byte type, String text, arrays.
				int page = in.readShort(), rows = in.readShort();
				return one(type, famousArrays(o.b(0).u(""), r, page, rows));
			}
			case FAMOUS_VISIT:
				// roleload.GeneralData.sendFamousVisit L61-68: long id, short page, short rows.
				return one(type, visit(o, r, in.readLong(), in.readShort(), in.readShort()));
			case CHAT:
				return one(type, chat(o, r, in));
			case CHAT_STYLE:
				// ChatWindow.sendReceiveStyle L1221-1227: byte style. No reply.
				r.receiveStyle = in.readByte();
				return new ArrayList<>();
			case SHIFT_ILLU: {
				// ServerShiftMenu.sendServerIlluRequest L56-62: byte type. storeServerMessage L81-89: int (skipped), int slot, String text.
				int t = in.readByte() == 1 ? 1 : 0;
				return one(type, o.i(0).i(t).u(t == 0 ? "转服流程：选择目标服务器并提交，倒计时结束后角色转入新服，倒计时内可取消。"
						: "转服规则：目标服务器不能已有本账号的角色；转服期间不能进入游戏。"));
			}
			case SHIFT_LIST:
				return one(type, shiftList(o, r));
			case SHIFT_COMMIT:
				// ServerShiftMenu.sendShiftCommit L98-104: String key, String name. onShiftRequestReply L367-376: short action, String text.
				return one(type, shiftCommit(o, r, in.readUTF(), in.readUTF(), now));
			case SHIFT_PREPARE:
				return one(type, shiftPrompt(o, r, now));
			case SHIFT_CANCEL: {
				// ServerShiftMenu.sendCancelShift L858-863: long shiftTime. onLoginPrompt L540-560: short action, String text.
				long time = in.readLong();
				if (r.shiftTarget != null && r.shiftStart == time) {
					r.shiftTarget = null;
					return one(type, o.s(1).u("转服已取消，角色仍在" + world.serverName(r.server)));
				}
				return one(type, o.s(0).u("没有可以取消的转服"));
			}
			default:
				System.out.println("stand-in game server: no handler for command " + type);
				return new ArrayList<>();
		}
	}

	// ---------------------------------------------------------------- role data (12560)

	/**
	 * RoleSessionLoader.loadRoleData L38-76: byte 1; ROLE (Role.flushRoleInfo); COUNTRY
	 * (CountryData.read); CHAT (ChatWindow.read); TASKS (RoleItems.read); GUIDE (GuideDialog.read);
	 * FIEFS (BuildingData.read); TROOPS (BuildingData.readExtra); String hudText; boolean true then
	 * PROPERTIES (RoleProperties.readAll); boolean newRole (RoleFlags.setFlag); long server time ms
	 * (GameFlow.setTimeBase); boolean guidePending (GuideDialog.setFlag); boolean registered, byte
	 * loginType (0 account, 1 trial), String account (RoleAttributes.set x3); byte activeStates,
	 * short protectHours, short 0 (RoleBuffs.setByteValue/setFirstValue/setSecondValue).
	 */
	byte[] roleData(Out o, Role r, long now) throws IOException {
		boolean fresh = r.guideStep == 0 && r.claimed.isEmpty();
		o.b(1);
		role(o, r);
		country(o, r);
		o.b(r.receiveStyle);
		chatList(o, r);
		tasks(o, r, now);
		guide(o, r);
		o.b(1).l(fiefId(r)).u("主城").l((Long) CITIES[0][0]).b(1);
		troops(o, r);
		o.u(r.name + "，欢迎来到" + world.serverName(r.server));
		o.z(true);
		properties(o, r, now);
		o.z(fresh).l(now).z(r.guideStep < 3);
		Account acc = r.account;
		o.z(!acc.trial).b(acc.trial ? 1 : 0).u(acc.name);
		o.b(r.states.size()).s(r.level < 10 ? 72 : 0).s(0);
		return o.done();
	}

	static long fiefId(Role r) {
		return r.id * 10 + 1;
	}

	/**
	 * ROLE (Role.flushRoleInfo): long id, String name, short head, byte level, long coin, long food,
	 * long population, long populationMax, long honor, long curLvHonor, long nextLvHonor, byte
	 * dutyType (>= 4 = no office), byte duty (index into COUNTRY's duty names), String designation
	 * ("" = none), int honorRank, int offer, int figCredit, int coinAdd, int foodAdd, short
	 * roleNumMax (generals), short fiefNumMax, short mineNum, short mineMax; CITIES (RoleFlags):
	 * byte n x {long cityId, String name, short tileX, short tileY, boolean own}; then BAG.
	 */
	void role(Out o, Role r) throws IOException {
		o.l(r.id).u(r.name).s(r.head).b(r.level).l(r.coin).l(r.food).l(r.population).l(r.populationMax);
		o.l(r.honor).l((r.level - 1) * 50L).l(r.level * 50L).b(r.dutyType).b(r.duty).u(titleName(r.usingTitle));
		o.i(r.honorRank).i(r.offer).i(r.figCredit).i(r.coinAdd).i(r.foodAdd);
		o.s(MAX_GENERALS).s(3).s(0).s(2);
		o.b(CITIES.length);
		for (int i = 0; i < CITIES.length; i++)
			o.l((Long) CITIES[i][0]).u((String) CITIES[i][1]).s((Integer) CITIES[i][2]).s((Integer) CITIES[i][3]).z(i == 0);
		bag(o, r);
	}

	String titleName(int id) {
		for (Title t : world.titles)
			if (t.id == id)
				return t.name;
		return "";
	}

	/**
	 * BAG (BagData.read = parseData = load(String) = readChanges = onMessage): long gold, long
	 * silver, short capacity; byte n x {short itemId, byte depotList (0-5), short count, String
	 * name}; byte m x EQUIP {long equipId, short itemId, String name, byte slot (0 weapon, 1 helmet,
	 * 2 armour, 3 mount), byte quality, byte enhanceLevel, int baseValue, int enhanceValue, long
	 * ownerId (general id, -1 = in the depot)}.
	 */
	void bag(Out o, Role r) throws IOException {
		o.l(r.gold).l(r.silver).s(r.capacity);
		List<int[]> items = new ArrayList<>();
		for (Map.Entry<Integer, Integer> e : r.items.entrySet())
			if (e.getValue() > 0)
				items.add(new int[]{e.getKey(), e.getValue()});
		o.b(items.size());
		for (int[] it : items) {
			ItemDef d = world.itemDefs.get(it[0]);
			o.s(it[0]).b(d.list).s(it[1]).u(d.name);
		}
		o.b(r.equips.size());
		for (Equip q : r.equips)
			o.l(q.id).s(q.itemId).u(q.name).b(q.slot).b(q.quality).b(q.enhance).i(q.base).i(q.enhance * 5).l(q.owner);
	}

	/**
	 * COUNTRY (CountryData.read = parseData): long countryId (-1 = none), String name, long guildId
	 * (-1 = none), long statValue, int rights (bit n set = hasRight(n); 9 = country chat), byte n x
	 * String dutyName.
	 */
	void country(Out o, Role r) throws IOException {
		o.l(1).u("蜀国").l(-1).l(world.allRoles().size()).i(r.dutyType <= 3 ? 1 << 9 : 0);
		o.b(World.DUTY_NAMES.length);
		for (String n : World.DUTY_NAMES)
			o.u(n);
	}

	/** TASKS (RoleItems.read(data, 0, false)): byte n x {long taskId, short kind (19 new, 34 today, 51 yesterday), String name, long time, byte done}. */
	void tasks(Out o, Role r, long now) throws IOException {
		o.b(2);
		o.l(1).s(19).u("升到5级").l(now).b(r.level >= 5 ? 1 : 0);
		o.l(2).s(34).u("每日登录").l(now).b(1);
	}

	/** GUIDE (GuideDialog.read = applyGuide): byte step, byte n x {String title, String text}. */
	void guide(Out o, Role r) throws IOException {
		o.b(r.guideStep).b(3);
		o.u("城池").u("点击头像查看角色信息。");
		o.u("武将").u("在武将界面为武将装备和补充士兵。");
		o.u("商城").u("在商城购买道具，道具放入仓库。");
	}

	/** TROOPS (BuildingData.readExtra): byte n x {int troopCode, byte typeCode, String name, byte k x {byte soldierType, int count}}. */
	void troops(Out o, Role r) throws IOException {
		o.b(1).i(1).b(0).u("主营").b(r.soldierPool.size());
		for (Map.Entry<Integer, Integer> e : r.soldierPool.entrySet())
			o.b(e.getKey()).i(e.getValue());
	}

	/**
	 * PROPERTIES (RoleProperties.readAll; read = the reports part, readExtra = the rest): short n x
	 * REPORT {long id, byte type, String typeName, byte state (1 = read), long flag, String text};
	 * short n x MESSAGE {long id, byte kind (1 = own fief), long targetId, long time, long flag,
	 * String title, String sender, String text}; short n x NOTICE {byte state (1 = active), String text}.
	 */
	void properties(Out o, Role r, long now) throws IOException {
		o.s(1).l(r.id * 100 + 1).b(1).u("系统").b(0).l(0).u("你的城池今日未受攻击。");
		o.s(1).l(r.id * 100 + 2).b(0).l(0).l(now).l(0).u("欢迎").u("系统").u(r.name + "，欢迎加入" + world.serverName(r.server) + "。");
		o.s(1).b(1).u("新手保护期间其他玩家不能攻击你。");
	}

	// ---------------------------------------------------------------- states, items, depot

	/**
	 * STATES, the one status-list layout (RoleStatusLoader.readItemData, also read by
	 * RoleManager.readRoleStatusList): byte n x {short id, short type (the sort key), byte type
	 * (what the role screen sends back to use an item on it or cancel it), String name, long
	 * stateId (-1 = off), [long remainingMs if stateId != -1]}; then FLAGS: byte 3 x {boolean on,
	 * String text} (newbie protection, king's army, master bonus).
	 */
	byte[] states(Out o, Role r, long now) throws IOException {
		o.b(world.stateDefs.size());
		for (StateDef s : world.stateDefs) {
			Long end = r.states.get(s.type);
			o.s(s.id).s(s.type).b(s.type).u(s.name).l(end == null ? -1 : stateId(r, s));
			if (end != null)
				o.l(end - now);
		}
		flags(o, r);
		return o.done();
	}

	void flags(Out o, Role r) throws IOException {
		o.b(3).z(r.level < 10).u("10级前其他玩家不能攻击你").z(false).u("").z(false).u("");
	}

	static long stateId(Role r, StateDef s) {
		return r.id * 100 + s.id;
	}

	/**
	 * 12593 and 4418 (RoleStatusLoader.sendRoleStatusSet, the role screen's cancel; RoleManager.
	 * reqRoleStatusSet, its item use through ItemOperator.showItemUse): long stateId (-1 = by
	 * type), short type, byte value (0 = use its item to open or extend by an hour, 1 = cancel).
	 * Reply (resetRoleState, reqRoleStatusSetResult): byte result (0 ok, 1 no item, -1 no such
	 * state), BAG, STATES.
	 */
	byte[] stateSet(Out o, Role r, short cmd, long stateId, int type, int value, long now) throws IOException {
		StateDef def = null;
		for (StateDef s : world.stateDefs)
			if (s.type == type || stateId(r, s) == stateId)
				def = s;
		int result;
		if (def == null) {
			result = -1;
		} else if (value == 1) {
			r.states.remove(def.type);
			result = 0;
		} else if (r.items.getOrDefault(def.itemId, 0) <= 0) {
			result = 1;
		} else {
			take(r, def.itemId, 1);
			r.states.put(def.type, Math.max(now, r.states.getOrDefault(def.type, now)) + 3600_000L);
			result = 0;
		}
		o.b(result);
		bag(o, r);
		return states(o, r, now);
	}

	static void take(Role r, int itemId, int n) {
		int left = r.items.getOrDefault(itemId, 0) - n;
		if (left > 0)
			r.items.put(itemId, left);
		else
			r.items.remove(itemId);
	}

	static void give(Role r, int itemId, int n) {
		r.items.put(itemId, r.items.getOrDefault(itemId, 0) + n);
	}

	/** refreshRole (RoleStatusLoader L322-335): byte result, String text, BAG, long coin, long food, STATES. */
	byte[] refreshRole(Out o, Role r, int result, String text, long now) throws IOException {
		o.b(result).u(text);
		bag(o, r);
		o.l(r.coin).l(r.food);
		return states(o, r, now);
	}

	byte[] useItem(Out o, Role r, int itemId, long now) throws IOException {
		ItemDef d = world.itemDefs.get(itemId);
		if (d == null || r.items.getOrDefault(itemId, 0) <= 0)
			return refreshRole(o, r, 1, "没有这个道具", now);
		String text;
		switch (d.use) {
			case "coin":
				r.coin += d.amount;
				text = "获得铜钱" + d.amount;
				break;
			case "food":
				r.food += d.amount;
				text = "获得粮草" + d.amount;
				break;
			case "box":
				give(r, 1, 1);
				give(r, 2, 1);
				text = "打开宝箱，获得铜钱袋1个、粮草包1个";
				break;
			case "state":
				r.states.put(d.effect, Math.max(now, r.states.getOrDefault(d.effect, now)) + 3600_000L);
				text = d.name + "已生效1小时";
				break;
			default:
				return refreshRole(o, r, 2, d.name + "不能直接使用", now);
		}
		take(r, itemId, 1);
		return refreshRole(o, r, 0, text, now);
	}

	/** 12614 (for game.RoleManager.initThingDrop): byte kind (0 prop, 1 equipment), long id, short count. Reply as 12612. */
	byte[] dropItem(Out o, Role r, int kind, long id, int count, long now) throws IOException {
		if (kind == 1) {
			for (Equip q : r.equips) {
				if (q.id == id) {
					if (q.owner != -1)
						return refreshRole(o, r, 2, "请先卸下装备", now);
					r.equips.remove(q);
					return refreshRole(o, r, 0, "已丢弃" + q.name, now);
				}
			}
			return refreshRole(o, r, 1, "没有这件装备", now);
		}
		int have = r.items.getOrDefault((int) id, 0);
		if (have <= 0 || count <= 0 || count > have)
			return refreshRole(o, r, 1, "道具数量不足", now);
		take(r, (int) id, count);
		return refreshRole(o, r, 0, "已丢弃" + world.itemDefs.get((int) id).name + count + "个", now);
	}

	/** 12616 (for game.RoleManager.initRoleChangeName): String newName; uses a rename card (item 31). Reply as 12612. */
	byte[] rename(Out o, Role r, String name, long now) throws IOException {
		name = name.trim();
		if (r.items.getOrDefault(31, 0) <= 0)
			return refreshRole(o, r, 1, "没有改名卡", now);
		if (name.isEmpty() || name.length() > 8)
			return refreshRole(o, r, 2, "名字长度为1到8个字", now);
		if (world.roleByName(name) != null)
			return refreshRole(o, r, 3, "该名字已被使用", now);
		take(r, 31, 1);
		r.name = name;
		return refreshRole(o, r, 0, "改名成功", now);
	}

	/**
	 * 12619 (RoleManager.reqCountryGetSubsidy): byte type. Reply
	 * (reqCountryGetSalaryResult L280-326), type 0: boolean receivedToday, byte dutyType, long
	 * salaryCoin, long salaryFood (today's salary, shown on the role screen); type 1: byte result, byte dutyType, String text, long salaryCoin,
	 * long salaryFood, long coin, long food, COUNTRY.
	 */
	byte[] subsidy(Out o, Role r, int type, long now) throws IOException {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		long day = c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
		boolean received = r.salaryDay == day;
		long coin = 1000L * (5 - Math.min(r.dutyType, 4)), food = coin / 2;
		if (type == 0)
			return o.z(received).b(r.dutyType).l(coin).l(food).done();
		String text;
		int result;
		if (r.dutyType >= 4) {
			result = 2;
			text = "没有官职，不能领取俸禄";
		} else if (received) {
			result = 1;
			text = "今日俸禄已领取";
		} else {
			result = 0;
			r.salaryDay = day;
			r.coin += coin;
			r.food += food;
			text = "领取俸禄：铜钱" + coin + "，粮草" + food;
		}
		o.b(result).b(r.dutyType).u(text).l(result == 0 ? coin : 0).l(result == 0 ? food : 0).l(r.coin).l(r.food);
		country(o, r);
		return o.done();
	}

	// ---------------------------------------------------------------- mall, shop

	List<Goods> group(int group) {
		List<Goods> l = new ArrayList<>();
		for (Goods g : world.goods)
			if (g.group == group)
				l.add(g);
		return l;
	}

	/** MallPage.readGoodsData L908-977: byte group, short pageCount, short page, byte n x {long goodId, short itemId, int stock, short gold, short silver}. */
	byte[] mall(Out o, int group, int page, int size) throws IOException {
		List<Goods> l = group(group);
		size = size <= 0 ? 9 : size;
		int pages = (l.size() + size - 1) / size;
		page = Math.max(1, Math.min(page, Math.max(1, pages)));
		o.b(group).s(pages).s(page);
		List<Goods> shown = l.subList(Math.min(l.size(), (page - 1) * size), Math.min(l.size(), page * size));
		o.b(shown.size());
		for (Goods g : shown)
			o.l(g.id).s(g.itemId).i(g.stock).s(g.gold).s(g.silver);
		return o.done();
	}

	/** ShopPage.loadGoodsData L209-300: byte category, short pageCount, short page, byte n x {long id, short itemId, int price (gold; silver for 9), short stock, short flags}; 6 a page, 9 = the silver goods. */
	byte[] shop(Out o, int tab, int page) throws IOException {
		List<Goods> l = new ArrayList<>();
		for (Goods g : world.goods)
			if (tab == 9 ? g.group >= 10 : g.group == tab)
				l.add(g);
		int pages = (l.size() + 5) / 6;
		page = Math.max(1, Math.min(page, Math.max(1, pages)));
		o.b(tab).s(pages).s(page);
		List<Goods> shown = l.subList(Math.min(l.size(), (page - 1) * 6), Math.min(l.size(), page * 6));
		o.b(shown.size());
		for (Goods g : shown)
			o.l(g.id).s(g.itemId).i(tab == 9 ? g.silver : g.gold).s(g.stock).s(0);
		return o.done();
	}

	/**
	 * MallPage.loadGoodsPacket L1048-1057: byte result (0 bought, 1 bad count, 2 no such goods, 3 not
	 * sold for silver, 4 cannot afford, 5 out of stock), String notice, BAG, long goodId, int stock,
	 * short gold, short silver.
	 */
	byte[] buy(Out o, Role r, long goodId, int count, int payType) throws IOException {
		Goods g = world.goods(goodId);
		boolean silver = payType == 1;
		int result = 0;
		String text;
		long cost = g == null ? 0 : (long) count * (silver ? g.silver : g.gold);
		if (count <= 0 || count > 100) {
			result = 1;
			text = "购买数量为1到100";
		} else if (g == null) {
			result = 2;
			text = "没有这件商品";
		} else if (silver && g.silver <= 0) {
			result = 3;
			text = "该商品不能用银币购买";
		} else if (silver ? cost > r.silver : (g.gold <= 0 || cost > r.gold)) {
			result = 4;
			text = silver ? "银币不足" : "金币不足";
		} else if (g.stock < count) {
			result = 5;
			text = "库存不足";
		} else {
			if (silver)
				r.silver -= cost;
			else
				r.gold -= cost;
			g.stock -= count;
			give(r, g.itemId, count);
			text = "购买成功，" + world.itemDefs.get(g.itemId).name + "x" + count + "已放入仓库";
		}
		o.b(result).u(text);
		bag(o, r);
		return o.l(goodId).i(g == null ? 0 : g.stock).s(g == null ? 0 : g.gold).s(g == null ? 0 : g.silver).done();
	}

	// ---------------------------------------------------------------- achievements, titles

	/** Whose list a request asks for: hasNick 1 = by name, else id -100 (or the own id) = oneself, else by id. */
	Role target(Role r, int hasNick, long id, String nick) {
		if (hasNick == 1)
			return world.roleByName(nick);
		return id == -100 || id == r.id ? r : world.roleById(id);
	}

	/**
	 * RoleManager.respAchievementList: boolean own, boolean shown, short max, short
	 * done, byte group (1-based), short n x {long id, byte status (0 not reached, 2 to claim, 3
	 * claimed), String name, long progress, long maxProgress, short icon, String title}.
	 */
	byte[] achievementList(Out o, Role r, Role t, int group) throws IOException {
		Role who = t == null ? r : t;
		boolean own = who == r;
		int done = 0;
		List<Achievement> l = new ArrayList<>();
		for (Achievement a : world.achievements) {
			if (world.status(who, a) >= 2)
				done++;
			if (a.group == group)
				l.add(a);
		}
		if (!own && (t == null || !who.showAchieve))
			l.clear();
		o.z(own).z(who.showAchieve).s(world.achievements.size()).s(done).b(group).s(l.size());
		for (Achievement a : l) {
			long[] p = world.progress(who, a);
			o.l(a.id).b(world.status(who, a)).u(a.name).l(p[0]).l(p[1]).s(a.icon).u(a.title);
		}
		return o.done();
	}

	/**
	 * RoleManager.respAchievementCont: byte result (0 ok, 1 none), long id, byte group; if
	 * 0: byte status, long progress, long max, String condition, String awardLine, long awardCoin,
	 * String title, String award.
	 */
	byte[] achievementDetail(Out o, Role r, int group, long id) throws IOException {
		for (Achievement a : world.achievements) {
			if (a.id == id) {
				long[] p = world.progress(r, a);
				return o.b(0).l(id).b(a.group).b(world.status(r, a)).l(p[0]).l(p[1]).u(a.cond).u("奖励：" + a.award)
						.l(a.awardCoin).u(a.title).u(a.award).done();
			}
		}
		return o.b(1).l(id).b(group).done();
	}

	/**
	 * RoleManager.respGainAward: byte result (0 ok, 1 not reached, 2 claimed, 3 none);
	 * GUIDE (GuideDialog.applyGuide); if 0: byte level, long honor, long coin, long food, BAG;
	 * String message.
	 */
	byte[] award(Out o, Role r, long id) throws IOException {
		Achievement a = null;
		for (Achievement x : world.achievements)
			if (x.id == id)
				a = x;
		int st = a == null ? -1 : world.status(r, a);
		int result = a == null ? 3 : st == 3 ? 2 : st == 2 ? 0 : 1;
		String msg = result == 3 ? "没有这个成就" : result == 2 ? "奖励已领取" : result == 1 ? "成就尚未达成" : "";
		if (result == 0) {
			r.claimed.add(a.id);
			r.coin += a.awardCoin;
			r.food += a.awardFood;
			r.honor += a.awardHonor;
			while (r.honor >= r.level * 50L)
				r.level++;
			for (Title t : world.titles)
				if (t.name.equals(a.title) && !r.titles.contains(t.id))
					r.titles.add(t.id);
			msg = a.award + (a.title.isEmpty() ? "" : "，获得称号：" + a.title);
		}
		o.b(result);
		guide(o, r);
		if (result == 0) {
			o.b(r.level).l(r.honor).l(r.coin).l(r.food);
			bag(o, r);
		}
		return o.u(msg).done();
	}

	/**
	 * RoleManager.respNicknameList: boolean own, short max, long usingId, String
	 * usingName, short n x {long id, byte quality, String title, String achievement, String
	 * duration, String content, boolean owned, short icon}. Every title is listed, owned or not.
	 */
	byte[] titleList(Out o, Role r, Role t) throws IOException {
		Role who = t == null ? r : t;
		o.z(who == r).s(world.titles.size()).l(who.usingTitle).u(titleName(who.usingTitle)).s(world.titles.size());
		for (Title x : world.titles)
			o.l(x.id).b(x.quality).u(x.name).u(x.achieve).u("永久").u(x.content).z(who.titles.contains(x.id)).s(x.icon);
		return o.done();
	}

	byte[] activateTitle(Out o, Role r, long id) throws IOException {
		if (!r.titles.contains((int) id))
			return o.b(1).u("尚未获得该称号").done();
		r.usingTitle = (int) id;
		return o.b(0).u("称号已激活：" + titleName(r.usingTitle)).done();
	}

	// ---------------------------------------------------------------- own generals (12880-12883)

	static int soldiersMax(General g) {
		return 100 + 100 * g.level;
	}

	/**
	 * roleload.GeneralData.applyGeneralInfo L87-103: boolean error, String text, byte kind; kind 0:
	 * GENERALS_HEAD (data.GeneralData.read: short maxGenerals) and GENERAL_LIST (readList(0)); kind
	 * 1: GENERAL_LIST of the changed generals (updateList(0)); then BAG; then SOLDIERS
	 * (EquipInfo.read: byte n x {long guardItem (= general id), byte soldierType, long count}).
	 */
	byte[] generalInfo(Out o, Role r, boolean error, String text, List<General> changed) throws IOException {
		o.z(error).u(text).b(changed == null ? 0 : 1);
		if (changed == null)
			o.s(MAX_GENERALS);
		generalList(o, changed == null ? r.generals : changed);
		bag(o, r);
		o.b(r.generals.size());
		for (General g : r.generals)
			o.l(g.id).b(g.soldierType).l(g.soldiers);
		return o.done();
	}

	/**
	 * GENERAL_LIST: byte n x {long id, String name, short portrait, byte level, byte status (0 idle,
	 * 3 captive), String title, long exp, long nextExp, short freePoints, short force, short wisdom,
	 * short politics, short attack, short defense, short leadership, short stamina, short
	 * maxStamina, short loyalty, short morale, int salary, short rank, int troopCode, long
	 * guardItem, byte soldierType, int soldiers, int soldiersMax, byte cooldownType (-1 none), long
	 * cooldownMs, 4 x long equipId (-1 empty), String info}.
	 */
	void generalList(Out o, List<General> l) throws IOException {
		o.b(l.size());
		long now = System.currentTimeMillis();
		for (General g : l) {
			int[] bonus = new int[4];
			for (Equip q : equipsOf(g))
				bonus[q.slot] += q.base + q.enhance * 5;
			o.l(g.id).u(g.name).s(g.portrait).b(g.level).b(g.status).u(g.title).l(g.exp).l(g.level * 100L).s(g.free);
			o.s(g.force).s(g.wisdom).s(g.politics).s(g.force + bonus[0] + bonus[3]).s(g.politics + bonus[1] + bonus[2]).s(g.wisdom);
			o.s(g.stamina).s(100).s(g.loyalty).s(g.morale).i(g.salary).s(g.rank).i(1).l(g.id).b(g.soldierType).i(g.soldiers).i(soldiersMax(g));
			o.b(g.cooldownEnd > now ? 0 : -1).l(Math.max(0, g.cooldownEnd - now));
			for (long e : g.equip)
				o.l(e);
			o.u(g.name + "，" + g.title + "，统兵" + g.soldiers + "/" + soldiersMax(g));
		}
	}

	List<Equip> equipsOf(General g) {
		List<Equip> l = new ArrayList<>();
		for (long e : g.equip)
			if (e != -1)
				for (Role r : world.allRoles())
					for (Equip q : r.equips)
						if (q.id == e)
							l.add(q);
		return l;
	}

	static General general(Role r, long id) {
		for (General g : r.generals)
			if (g.id == id)
				return g;
		return null;
	}

	/**
	 * 12881 (for EquipOperator.requestAction/sendRequest): long generalId, byte code, short a, short
	 * b, short c. Codes: 0 train (500 coin, +50 exp), 1 reward (200 coin, loyalty +10), 2 rest (100
	 * food, stamina full), 9 add points (a, b, c to force, wisdom, politics), 10 release a captive,
	 * 11 fill soldiers from the barracks, 12 release soldiers to it, 13 set soldiers to a, 14 change
	 * soldier type to a. Reply as 12882.
	 */
	byte[] generalAction(Out o, Role r, long id, int code, int a, int b, int c) throws IOException {
		General g = general(r, id);
		if (g == null)
			return generalInfo(o, r, true, "没有这名武将", new ArrayList<>());
		List<General> changed = new ArrayList<>();
		changed.add(g);
		String err = null, text;
		int pool = r.soldierPool.getOrDefault(g.soldierType, 0);
		switch (code) {
			case 0:
				if (r.coin < 500) { err = "铜钱不足"; break; }
				r.coin -= 500;
				g.exp += 50;
				while (g.exp >= g.level * 100L) {
					g.exp -= g.level * 100L;
					g.level++;
					g.free += 3;
				}
				break;
			case 1:
				if (g.loyalty >= 100) { err = "忠诚已满"; break; }
				if (r.coin < 200) { err = "铜钱不足"; break; }
				r.coin -= 200;
				g.loyalty = Math.min(100, g.loyalty + 10);
				break;
			case 2:
				if (r.food < 100) { err = "粮草不足"; break; }
				r.food -= 100;
				g.stamina = 100;
				break;
			case 9:
				if (a < 0 || b < 0 || c < 0 || a + b + c == 0 || a + b + c > g.free) { err = "可分配点数不足"; break; }
				g.free -= a + b + c;
				g.force += a;
				g.wisdom += b;
				g.politics += c;
				break;
			case 10:
				if (g.status != 3) { err = "该武将不是俘虏"; break; }
				r.generals.remove(g);
				changed.clear();
				break;
			case 11: {
				int need = soldiersMax(g) - g.soldiers;
				if (need <= 0) { err = "士兵已满"; break; }
				if (pool <= 0) { err = "兵营中没有该兵种士兵"; break; }
				int n = Math.min(need, pool);
				g.soldiers += n;
				r.soldierPool.put(g.soldierType, pool - n);
				break;
			}
			case 12:
				if (g.soldiers <= 0) { err = "没有可解除的士兵"; break; }
				r.soldierPool.put(g.soldierType, pool + g.soldiers);
				g.soldiers = 0;
				break;
			case 13:
				if (a < 0 || a > soldiersMax(g) || a - g.soldiers > pool) { err = "士兵数量不对"; break; }
				r.soldierPool.put(g.soldierType, pool - (a - g.soldiers));
				g.soldiers = a;
				break;
			case 14:
				if (a < 0 || a > 2 || a == g.soldierType) { err = "兵种不对"; break; }
				r.soldierPool.put(g.soldierType, pool + g.soldiers);
				g.soldierType = a;
				g.soldiers = 0;
				break;
			default:
				err = "此功能暂未开放";
		}
		text = err != null ? err : "操作成功";
		// A released captive leaves the list: the whole list goes back (kind 0) so the client drops it.
		return generalInfo(o, r, err != null, text, code == 10 && err == null ? null : changed);
	}

	/** 12883 (for EquipOperator.runChange, the 改 button beside a general's name): long generalId, String name. Reply as 12882. */
	byte[] renameGeneral(Out o, Role r, long id, String name) throws IOException {
		General g = general(r, id);
		name = name.trim();
		List<General> changed = new ArrayList<>();
		if (g == null)
			return generalInfo(o, r, true, "没有这名武将", changed);
		changed.add(g);
		if (name.isEmpty() || name.length() > 8)
			return generalInfo(o, r, true, "名字长度为1到8个字", changed);
		g.name = name;
		return generalInfo(o, r, false, "改名成功", changed);
	}

	/**
	 * 12882 ops: 0 put equipId on the general, 1 take equipId off, 2 best equipment on every free or
	 * weaker slot, 3 take everything off, 4 strengthen equipId (a strengthen stone and 500 coin), 5
	 * send the general again (EquipOperator.requestEquipment). Reply: applyGeneralInfo, kind 1 with
	 * every general changed.
	 */
	byte[] equipCtrl(Out o, Role r, long generalId, long equipId, int op) throws IOException {
		General g = general(r, generalId);
		Equip q = null;
		for (Equip e : r.equips)
			if (e.id == equipId)
				q = e;
		List<General> changed = new ArrayList<>();
		if (q != null && q.owner != -1 && general(r, q.owner) != null && op != 4)
			changed.add(general(r, q.owner));
		if (g != null && !changed.contains(g))
			changed.add(g);
		// Op 5 for a famous general (GeneralManagerPanel's equipment tab): it holds no equipment here.
		if (g == null && op == 5 && world.famous(generalId) != null)
			return generalInfo(o, r, false, "", changed);
		if (g == null && op != 4 && !(op == 1 && q != null && q.owner != -1))
			return generalInfo(o, r, true, "没有这名武将", changed);
		String err = null;
		switch (op) {
			case 0:
				if (q == null) { err = "没有这件装备"; break; }
				wear(r, g, q);
				break;
			case 1:
				if (q == null || q.owner == -1) { err = "该装备没有穿戴"; break; }
				General owner = general(r, q.owner);
				if (owner != null)
					owner.equip[q.slot] = -1;
				q.owner = -1;
				break;
			case 2: {
				int n = 0;
				for (int slot = 0; slot < 4; slot++) {
					Equip best = null;
					for (Equip e : r.equips)
						if (e.slot == slot && e.owner == -1 && (best == null || power(e) > power(best)))
							best = e;
					Equip cur = find(r, g.equip[slot]);
					if (best != null && (cur == null || power(best) > power(cur))) {
						wear(r, g, best);
						n++;
					}
				}
				if (n == 0)
					err = "没有更好的装备";
				break;
			}
			case 3: {
				int n = 0;
				for (int slot = 0; slot < 4; slot++) {
					Equip cur = find(r, g.equip[slot]);
					if (cur != null) {
						cur.owner = -1;
						n++;
					}
					g.equip[slot] = -1;
				}
				if (n == 0)
					err = "没有可卸下的装备";
				break;
			}
			case 4:
				if (q == null) { err = "没有这件装备"; break; }
				if (q.enhance >= 10) { err = "已强化到最高等级"; break; }
				if (r.items.getOrDefault(5, 0) <= 0) { err = "强化石不足"; break; }
				if (r.coin < 500) { err = "铜钱不足"; break; }
				take(r, 5, 1);
				r.coin -= 500;
				q.enhance++;
				break;
			case 5:
				break;
			default:
				err = "操作不对";
		}
		return generalInfo(o, r, err != null, err != null ? err : "操作成功", changed);
	}

	static int power(Equip e) {
		return e.base + e.enhance * 5 + e.quality * 10;
	}

	static Equip find(Role r, long id) {
		for (Equip e : r.equips)
			if (e.id == id)
				return e;
		return null;
	}

	static void wear(Role r, General g, Equip q) {
		if (q.owner != -1) {
			General from = general(r, q.owner);
			if (from != null)
				from.equip[q.slot] = -1;
		}
		Equip cur = find(r, g.equip[q.slot]);
		if (cur != null)
			cur.owner = -1;
		g.equip[q.slot] = q.id;
		q.owner = g.id;
	}

	// ---------------------------------------------------------------- famous generals (12913, 12915)

	/**
	 * roleload.GeneralData.loadGeneralArrays L161-203: short page, short pageCount, byte n x {long id
	 * (-1 = empty slot, nothing follows); String name, byte level, byte stars, short portrait,
	 * String desc, String title, byte quality, String note, short starLevel (1-3, the visit cost the
	 * screens ask to confirm), byte flags (1 = already in your service), long exp, long maxExp, short
	 * visitCost, short rank, short slot, short grade, then six shorts the screens draw under the
	 * force, attack, wisdom, defense, politics and leadership icons (fields hp, mp, atk, def, speed,
	 * luck)}.
	 */
	byte[] famousArrays(Out o, Role r, int page, int rows) throws IOException {
		// The count is a signed byte (L164-165). No rows asked: one empty page.
		rows = Math.max(0, Math.min(rows, 30));
		int pages = rows == 0 ? 1 : Math.max(1, (world.famous.size() + rows - 1) / rows);
		page = Math.max(1, Math.min(page, pages));
		// The last page holds only the generals left (the client lists every entry it gets).
		int first = (page - 1) * rows, end = Math.min(page * rows, world.famous.size());
		o.s(page).s(pages).b(end - first);
		for (int i = first; i < end; i++) {
			Famous f = world.famous.get(i);
			o.l(f.id).u(f.name).b(f.level).b(f.stars).s(f.portrait).u(f.desc).u(f.title).b(f.quality).u(f.note).s(f.stars);
			o.b(r.visited.contains(f.id) ? 1 : 0).l(0).l(f.level * 100L).s(World.visitCost(f.stars)).s(f.stars).s(i).s(f.quality);
			o.s(f.force).s(f.force + 10 * f.stars).s(f.wisdom).s(f.politics + 10 * f.stars).s(f.politics).s(f.wisdom + 10 * f.stars);
		}
		return o.done();
	}

	/** applyGeneralUpdate L149-159: int type (1 joined, 2 refused), String text, famous arrays, [type 1: GENERAL_LIST with the new general]. */
	byte[] visit(Out o, Role r, long id, int page, int rows) throws IOException {
		Famous f = world.famous(id);
		int cost = f == null ? 0 : World.visitCost(f.stars);
		String err = f == null ? "没有这名名将" : r.visited.contains(id) ? f.name + "已在你的麾下"
				: r.offer < cost ? "贡献不足，拜访需要贡献" + cost : r.generals.size() >= MAX_GENERALS ? "武将数量已满" : null;
		if (err != null) {
			o.i(2).u(err);
			return famousArrays(o, r, page, rows);
		}
		r.offer -= cost;
		r.visited.add(id);
		General g = new General();
		g.id = world.newId();
		g.name = f.name;
		g.title = f.title;
		g.portrait = f.portrait;
		g.level = 1;
		g.force = f.force;
		g.wisdom = f.wisdom;
		g.politics = f.politics;
		g.salary = 100 * f.stars;
		g.rank = f.stars;
		r.generals.add(g);
		o.i(1).u("拜访成功，" + f.name + "加入你的麾下");
		famousArrays(o, r, page, rows);
		List<General> l = new ArrayList<>();
		l.add(g);
		generalList(o, l);
		return o.done();
	}

	// ---------------------------------------------------------------- chat (4370)

	/**
	 * ChatWindow.sendChatPacket L1064-1077: short channel, byte hasName, String target | long
	 * targetId, String text. Reply (onRawMessage L877-886): byte result (0 sent; 1 world chat
	 * without a trumpet, item 9; 2 no such target; 3 no team or guild; 4 empty text), String text
	 * (skipped by the client), if 0: CHAT_LIST and, when a trumpet was used, BAG.
	 */
	byte[] chat(Out o, Role r, DataInputStream in) throws IOException {
		int channel = in.readShort();
		boolean byName = in.readByte() == 1;
		String targetName = byName ? in.readUTF() : "";
		long targetId = byName ? 0 : in.readLong();
		String text = in.readUTF();
		Role target = null;
		if (channel == 8)
			target = byName ? world.roleByName(targetName) : world.roleById(targetId);
		String err = text.trim().isEmpty() ? "消息不能为空"
				: channel == 2 && r.items.getOrDefault(9, 0) <= 0 ? "世界聊天需要小喇叭"
				: channel == 8 && (target == null || target == r || !target.server.equals(r.server)) ? "没有这个玩家"
				: channel == 32 || channel == 64 || channel == 256 ? "你还没有加入队伍或军团" : null;
		if (err != null)
			return o.b(err.startsWith("消息") ? 4 : channel == 2 ? 1 : channel == 8 ? 2 : 3).u(err).done();
		if (channel == 2)
			take(r, 9, 1);
		long id = world.newId();
		for (Role to : world.allRoles()) {
			// Receive style 关闭 (-1, ChatWindow.STYLE_OFF): no one else's messages reach the role.
			if (!to.server.equals(r.server) || (channel == 8 && to != r && to != target) || to != r && to.receiveStyle == -1)
				continue;
			Msg m = new Msg();
			m.id = id;
			m.channel = channel;
			m.text = text;
			m.senderId = r.id;
			m.sender = to == r && channel == 8 ? target.name : r.name;
			m.cityId = (Long) CITIES[0][0];
			to.inbox.add(m);
		}
		o.b(0).u("");
		chatList(o, r);
		if (channel == 2)
			bag(o, r);
		return o.done();
	}

	/**
	 * CHAT_LIST (ChatWindow.receiveMessages L1117-1150): byte n x {short channel, String text, byte
	 * direction (0 = sent by the reader, 1 = received), long messageId, String sender (for own
	 * private messages: the receiver), [long cityId when channel is 4, the city channel]}. Drains
	 * the role's waiting messages. ChatWindow.read (12560) is byte receiveStyle then this list.
	 */
	void chatList(Out o, Role r) throws IOException {
		int n = Math.min(100, r.inbox.size());
		o.b(n);
		for (int i = 0; i < n; i++) {
			Msg m = r.inbox.remove(0);
			o.s(m.channel).u(m.text).b(m.senderId == r.id ? 0 : 1).l(m.id).u(m.sender);
			if (m.channel == 4)
				o.l(m.cityId);
		}
	}

	/** Chat waiting for the role, pushed as a 4370 reply when the batch holds none. */
	byte[] pendingChat(Role r, List<Object[]> out) throws IOException {
		if (r.inbox.isEmpty())
			return null;
		for (Object[] e : out)
			if ((Short) e[0] == CHAT)
				return null;
		Out o = new Out().b(0).u("");
		chatList(o, r);
		return o.done();
	}

	// ---------------------------------------------------------------- server transfer (6432-6440)

	/** parseServerList L154-220: int result (1 = may transfer), String text, [short n x String serverKey]. */
	byte[] shiftList(Out o, Role r) throws IOException {
		if (r.shiftTarget != null)
			return o.i(0).u("正在转服中").done();
		List<String> keys = new ArrayList<>();
		for (String[] s : world.servers)
			if (!r.account.roles.containsKey(s[0]))
				keys.add(s[0]);
		if (keys.isEmpty())
			return o.i(0).u("没有可以转入的服务器").done();
		o.i(1).u("").s(keys.size());
		for (String k : keys)
			o.u(k);
		return o.done();
	}

	byte[] shiftCommit(Out o, Role r, String key, String name, long now) throws IOException {
		String err = r.shiftTarget != null ? "正在转服中" : key.equals(r.server) ? "已在该服务器"
				: world.serverName(key).isEmpty() ? "没有这个服务器" : r.account.roles.containsKey(key) ? "该服务器已有你的角色" : null;
		if (err != null)
			return o.s(0).u(err).done();
		r.shiftTarget = key;
		r.shiftStart = now;
		r.shiftEnd = now + 1000L * Integer.parseInt(server.settings.getProperty("shift.seconds", "60"));
		return o.s(1).u("转服申请已提交，目标：" + world.serverName(key)).done();
	}

	/**
	 * ServerShiftMenu.prepareShiftTransfer L425-491: byte mode (0 counting down, 1 done), String
	 * roleName, String serverKey, long countdownMs, long shiftTime (sent back by 6440).
	 */
	byte[] shiftPrompt(Out o, Role r, long now) throws IOException {
		if (r.shiftTarget != null)
			return o.b(0).u(r.name).u(r.shiftTarget).l(Math.max(0, r.shiftEnd - now)).l(r.shiftStart).done();
		r.shiftNotice = null;
		return o.b(1).u(r.name).u(r.server).l(0).l(0).done();
	}
}
