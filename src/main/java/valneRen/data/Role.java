package valneRen.data;

import scriptAPI.core.PacketCodec;

/**
 * The player's role, filled by the role block of the role-data reply (12560). Layout: long id,
 * String name, short head, byte level, long coin, long food, long population, long populationMax,
 * long honor, long curLvHonor, long nextLvHonor, byte dutyType (>= 4 = no office), byte duty
 * (index into CountryData's duty names), String designation ("" = none), int honorRank, int offer,
 * int figCredit, int coinAdd, int foodAdd, short roleNumMax, short fiefNumMax, short mineNum,
 * short mineMax; then the cities (RoleFlags) and the bag (BagData).
 */
public class Role {
	static long id;
	static String name = "";
	static short head;
	static int level;
	static long coin, food, population, populationMax, honor, curLvHonor, nextLvHonor;
	static int dutyType = 4, duty;
	static String designation = "";
	static int honorRank, offer, figCredit, coinAdd, foodAdd, roleNumMax, fiefNumMax, mineNum, mineMax;

	public static void flushRoleInfo(String key) {
		id = PacketCodec.readLong(key);
		name = PacketCodec.readString(key);
		head = PacketCodec.readShort(key);
		level = PacketCodec.readByte(key);
		coin = PacketCodec.readLong(key);
		food = PacketCodec.readLong(key);
		population = PacketCodec.readLong(key);
		populationMax = PacketCodec.readLong(key);
		honor = PacketCodec.readLong(key);
		curLvHonor = PacketCodec.readLong(key);
		nextLvHonor = PacketCodec.readLong(key);
		dutyType = PacketCodec.readByte(key);
		duty = PacketCodec.readByte(key);
		designation = PacketCodec.readString(key);
		honorRank = PacketCodec.readInt(key);
		offer = PacketCodec.readInt(key);
		figCredit = PacketCodec.readInt(key);
		coinAdd = PacketCodec.readInt(key);
		foodAdd = PacketCodec.readInt(key);
		roleNumMax = PacketCodec.readShort(key);
		fiefNumMax = PacketCodec.readShort(key);
		mineNum = PacketCodec.readShort(key);
		mineMax = PacketCodec.readShort(key);
		RoleFlags.read(key);
		BagData.read(key);
	}

	public static long getId() {
		return id;
	}

	public static String getName() {
		return name;
	}

	public static short getHeadIdx() {
		return head;
	}

	public static int getLevel() {
		return level;
	}

	public static void setLevel(byte v) {
		level = v;
	}

	public static long getCoin() {
		return coin;
	}

	public static void setCoin(long v) {
		coin = v;
	}

	public static long getFood() {
		return food;
	}

	public static void setFood(long v) {
		food = v;
	}

	public static long getPopulation() {
		return population;
	}

	public static long getPopulationMax() {
		return populationMax;
	}

	public static long getHonorPoint() {
		return honor;
	}

	public static void setHonorPoint(long v) {
		honor = v;
	}

	public static long getCurLvHonorPoint() {
		return curLvHonor;
	}

	public static long getNextLvlHonorPoint() {
		return nextLvHonor;
	}

	public static int getCountryDutytype() {
		return dutyType;
	}

	public static int getCountryDuty() {
		return duty;
	}

	public static String getCurDesignation() {
		return designation;
	}

	public static int getHonorRank() {
		return honorRank;
	}

	public static int getOffer() {
		return offer;
	}

	public static int getFigCredit() {
		return figCredit;
	}

	public static int getCoinAdd() {
		return coinAdd;
	}

	public static int getFoodAdd() {
		return foodAdd;
	}

	public static int getRoleNumMax() {
		return roleNumMax;
	}

	public static int getFiefNumMax() {
		return fiefNumMax;
	}

	public static int getMineNum() {
		return mineNum;
	}

	public static int getMineMax() {
		return mineMax;
	}
}
