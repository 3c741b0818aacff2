/*
 * Builds and queues general-related requests to the server, and parses the replies into shared
 * static state. Each sender writes its fields under one codec name in a fixed order, turns them
 * into bytes, releases the name, then queues the bytes under a packet number. applyGeneralInfo
 * hands most of its reply to valneRen.data.GeneralData and routes the message by HD state, unload
 * flag and the mode stored by setMode. applyGeneralSelect and applyGeneralUpdate refill the
 * parallel arrays through loadGeneralArrays.
 */
package valneRen.gameHD.roleload;

import scriptAPI.ScriptApi.PacketCodec;

import valneRen.data.BagData;
import valneRen.data.EquipInfo;
import valneRen.game.EquipOperator;
import valneRen.game.RoleManager;
import valneRen.gameHD.DepotManageUI;
import valneRen.gameHD.GeneralManagerPanel;
import valneRen.gameHD.GeneralManagerPanel2;
import valneRen.gameHD.GeneralManagerScreen;
import valneRen.network.PacketBuffer;

public class GeneralData {
	/**
	 * groupId, groupCount and every array below are replaced together by loadGeneralArrays. Each
	 * array has one slot per received entry, so index i in one array refers to the same general as
	 * index i in all the others.
	 */
	public static short groupId;
	public static short groupCount;
	public static long[] generalIds;
	public static String[] generalNames;
	public static byte[] generalLevels;
	public static byte[] generalStars;
	public static short[] generalPower;
	public static String[] generalDescs;
	public static String[] generalTitles;
	public static byte[] generalQualities;
	public static String[] generalNotes;
	public static short[] generalLevelCap;
	public static byte[] generalFlags;
	public static long[] generalExpires;
	public static long[] generalStarts;
	public static short[] generalCost;
	public static short[] generalRank;
	public static short[] generalSlot;
	public static short[] generalGrade;
	public static short[] generalHp;
	public static short[] generalMp;
	public static short[] generalAtk;
	public static short[] generalDef;
	public static short[] generalSpeed;
	public static short[] generalLuck;
	/**
	 * Stored by setMode and passed unchanged to the screen or panel by applyGeneralInfo when no
	 * unload is waiting.
	 */
	private static int mode;

	public static void setMode(int v) {
		mode = v;
	}

	/** Asks for the own generals (12880); the general-info reply answers. */
	public static void sendOwnGenerals() {
		PacketBuffer.addPacketData((short) 12880, new byte[0]);
	}

	/**
	 * Writes a and b as two shorts in that order and queues them as packet 12913. The casts drop
	 * any bits beyond sixteen.
	 */
	public static void sendFamousList(int a, int b) {
		PacketCodec.begin("reqFamousList_Country");
		PacketCodec.write("reqFamousList_Country", (short) a);
		PacketCodec.write("reqFamousList_Country", (short) b);
		byte[] buf = PacketCodec.toBytes("reqFamousList_Country");
		PacketCodec.release("reqFamousList_Country");
		PacketBuffer.addPacketData((short) 12913, buf);
	}

	/**
	 * Same pattern, but with the long id first and then two shorts, queued as 12915.
	 */
	public static void sendFamousVisit(long id, int a, int b) {
		PacketCodec.begin("reqFamousVisit");
		PacketCodec.write("reqFamousVisit", (long) id);
		PacketCodec.write("reqFamousVisit", (short) a);
		PacketCodec.write("reqFamousVisit", (short) b);
		byte[] buf = PacketCodec.toBytes("reqFamousVisit");
		PacketCodec.release("reqFamousVisit");
		PacketBuffer.addPacketData((short) 12915, buf);
	}
	
	/**
	 * The layout is general id, then equipment id, then op as one byte, queued as 12882. Only the
	 * low eight bits of op are sent.
	 */
	public static void sendGeneralEquipCtrl(long generalSeiid, long equipSeiid, int op) {
		PacketCodec.begin("reqHDGeneralEquipCtrl");
		PacketCodec.write("reqHDGeneralEquipCtrl", (long) generalSeiid);
		PacketCodec.write("reqHDGeneralEquipCtrl", (long) equipSeiid);
		PacketCodec.write("reqHDGeneralEquipCtrl", (byte)op);
		byte[] buf = PacketCodec.toBytes("reqHDGeneralEquipCtrl");
		PacketCodec.release("reqHDGeneralEquipCtrl");
		PacketBuffer.addPacketData((short) 12882, buf);
	}
	
	/**
	 * The error flag and text come first. A next byte of 0 means a full read plus the list; any
	 * other value means a list update only. The message goes to the screen when the HD state is 1
	 * and to the panel otherwise, using the mode set by setMode; after an unload it goes to the
	 * screen that waits for it (HD state 1, 3 or the depot).
	 */
	public static void applyGeneralInfo(String data) {
		boolean error = PacketCodec.readBoolean(data);
		String errorString = PacketCodec.readString(data);
		if (PacketCodec.readByte(data) == 0) {
			valneRen.data.GeneralData.read(data);
			valneRen.data.GeneralData.readList((int) 0, data);
		} else {
			valneRen.data.GeneralData.updateList((int) 0, data);
			// An action's answer carries neither the coin nor the barracks: the role data is asked again.
			valneRen.GameFlow.sendRoleRequest();
		}
		// Bag and equipment follow in both branches, so either kind of reply must carry them after
		// its list part.
		BagData.read(data);
		EquipInfo.read(data);
		if (EquipOperator.unloadFlag == 1) {
			// An unload waits in its screen for this answer: it ends the wait and shows the text.
			EquipOperator.unloadFlag = 0;
			if (RoleManager.getHDState() == 1) {
				GeneralManagerScreen.finishRoleAction(!error, errorString);
			} else if (RoleManager.getHDState() == 3) {
				GeneralManagerPanel2.onEquipmentChanged(!error, errorString);
			} else {
				DepotManageUI.refreshAfterChange(!error, errorString);
			}
		} else if (RoleManager.getHDState() == 1) {
			GeneralManagerScreen.showMessage(mode, !error, errorString);
		} else {
			GeneralManagerPanel2.showResult(mode, !error, errorString);
		}
	}

	/**
	 * Reads one entry's fields into slot idx in a fixed order that must match the reply field by
	 * field, since each read moves through data. generalIds is not set here, because the caller
	 * writes it first.
	 */
	private static void loadGeneralEntry(String data, int idx) {
		generalNames[idx] = PacketCodec.readString(data);
		generalLevels[idx] = PacketCodec.readByte(data);
		generalStars[idx] = PacketCodec.readByte(data);
		generalPower[idx] = PacketCodec.readShort(data);
		generalDescs[idx] = PacketCodec.readString(data);
		generalTitles[idx] = PacketCodec.readString(data);
		generalQualities[idx] = PacketCodec.readByte(data);
		generalNotes[idx] = PacketCodec.readString(data);
		generalLevelCap[idx] = PacketCodec.readShort(data);
		generalFlags[idx] = PacketCodec.readByte(data);
		generalExpires[idx] = PacketCodec.readLong(data);
		generalStarts[idx] = PacketCodec.readLong(data);
		generalCost[idx] = PacketCodec.readShort(data);
		generalRank[idx] = PacketCodec.readShort(data);
		generalSlot[idx] = PacketCodec.readShort(data);
		generalGrade[idx] = PacketCodec.readShort(data);
		generalHp[idx] = PacketCodec.readShort(data);
		generalMp[idx] = PacketCodec.readShort(data);
		generalAtk[idx] = PacketCodec.readShort(data);
		generalDef[idx] = PacketCodec.readShort(data);
		generalSpeed[idx] = PacketCodec.readShort(data);
		generalLuck[idx] = PacketCodec.readShort(data);
	}

	/**
	 * A nonzero type passes its text on and leaves the arrays from the last load in place. Only
	 * type 0 reloads them, and it passes an empty text instead.
	 */
	public static void applyGeneralSelect(String data) {
		byte type = PacketCodec.readByte(data);
		String text = PacketCodec.readString(data);
		if (type != 0) {
			GeneralManagerPanel.handleCommand(type, text);
		} else {
			loadGeneralArrays(data);
			GeneralManagerPanel.handleCommand(type, "");
		}
	}

	/**
	 * Unlike applyGeneralSelect, the arrays are reloaded for every type. A type of 1 also carries
	 * a list update after them, which is read before the response is handled.
	 */
	public static void applyGeneralUpdate(String data) {
		int type = PacketCodec.readInt(data);
		String text = PacketCodec.readString(data);
		loadGeneralArrays(data);
		if (type == 1) {
			valneRen.data.GeneralData.updateList((int) 0, data);
		}
		GeneralManagerPanel.handleResponse(type, text);
	}

	/**
	 * Reallocates every array at the received count before filling, so earlier contents are
	 * dropped even when count is 0. Because count is read as a byte, a list holds at most 127
	 * entries.
	 */
	private static void loadGeneralArrays(String data) {
		groupId = PacketCodec.readShort(data);
		groupCount = PacketCodec.readShort(data);
		byte count = PacketCodec.readByte(data);
		generalIds = new long[count];
		generalNames = new String[count];
		generalLevels = new byte[count];
		generalStars = new byte[count];
		generalPower = new short[count];
		generalDescs = new String[count];
		generalTitles = new String[count];
		generalQualities = new byte[count];
		generalNotes = new String[count];
		generalLevelCap = new short[count];
		generalFlags = new byte[count];
		generalExpires = new long[count];
		generalStarts = new long[count];
		generalCost = new short[count];
		generalRank = new short[count];
		generalSlot = new short[count];
		generalGrade = new short[count];
		generalHp = new short[count];
		generalMp = new short[count];
		generalAtk = new short[count];
		generalDef = new short[count];
		generalSpeed = new short[count];
		generalLuck = new short[count];
		// Example: ids 5, -1, 7 give full entries in slots 0 and 2. Slot 1 reads only its id and
		// keeps empty strings and zero numbers.
		for (int i = 0; i < count; i++) {
			generalIds[i] = PacketCodec.readLong(data);
			// an id of -1 marks an empty slot with no further data
			if (generalIds[i] == -1) {
				generalNames[i] = "";
				generalDescs[i] = "";
				generalTitles[i] = "";
				generalNotes[i] = "";
			} else {
				loadGeneralEntry(data, i);
			}
		}
	}
}
