/*
 * Builds, checks and converts the 16-byte control card GUID. generateGuid starts from random
 * bytes. It writes a check nibble into byte 7, three check bits into the top of byte 8, the
 * complemented card code into bytes 1 and 3, and fixed values into bytes 10, 14 and 15.
 * isGuidValid recomputes the check values and the card code, but not the fixed bytes. guidToString
 * and stringToGuid convert between the bytes and 32 lowercase hex digits: the first three groups
 * are little-endian, and the last eight bytes keep their order.
 */
package app.protocol;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * 控制卡GUID的生成、校验与转换工具.
 */

public class GuidUtils {
	/**
	 * 产生控制卡的GUID值.
	 * 
	 * @param cardCode
	 *            卡短代号
	 * @return 1个16个字节的数组组成GUID值.
	 */
	public static byte[] generateGuid(short cardCode) {

		byte[] guid = randomGuidBytes();
		// 字节6-7写入校验位,字节8高3位写入校验位
		int part3 = ((guid[7] & 0xff) << 8) | (guid[6] & 0xff);

		int validCode = part3 & 0x0f00;

		// Byte 7's low nibble n moves to the high nibble and is replaced by n ^ 0xd, while byte 6
		// is unchanged; with n = 3, byte 7 becomes 0x3e.
		part3 = (part3 & 0x00ff) | (validCode << 4) | ((((validCode >> 8) & 0x0f) ^ 0xd) << 8);

		guid[6] = (byte) (part3 & 0xff);
		guid[7] = (byte) ((part3 >> 8) & 0xff);

		// The top three bits of the inverted low nibble of byte 7 go into the top of byte 8, and
		// its low five bits stay random. For byte 7 = 0x3e the inverse of 0xe is 0x1, so those
		// bits are 000.
		part3 = ~(part3 >> 4);
		guid[8] = (byte) ((part3 & 0xe0) | (guid[8] & 0x1f));

		// 取反后的卡代号写入字节1和3
		cardCode = (short) ~cardCode;
		// Stored high byte first: a card code of 1 complements to 0xfffe, so byte 1 is 0xff and
		// byte 3 is 0xfe.
		guid[1] = (byte) ((cardCode >> 8) & 0xff);
		guid[3] = (byte) (cardCode & 0xff);

		// 固定的保留字节
		guid[10] = CARD_GUID_RESERVED_10_SET;
		guid[14] = CARD_GUID_RESERVED_14;
		guid[15] = CARD_GUID_RESERVED_15;

		// cardCode now holds the complement, so ~cardCode gives back the caller's value. A failed
		// check only logs, and the bytes are returned anyway.
		if (!isGuidValid(guid, (short) ~cardCode))
			Log.w("SCGUIDUtils", "generateGuid: guid not valid!");
		return guid;
	}

	/**
	 * 验证本地生成的控制卡标识GUID值.
	 * 
	 * @param cardCode
	 *            控制卡代号.
	 * @return 控制卡代号合法性.
	 */
	public static boolean isGuidValid(byte[] guid, short cardCode) {
		if (guid == null || guid.length != 16) {
			Log.d("SCGUIDUtils", "isGuidValid: illegal data length!");
			return false;
		}

		int part3 = ((guid[7] & 0xff) << 8) | (guid[6] & 0xff);

		// The high nibble of byte 7 xor 0xd must equal its low nibble; for 0x3e, 3 ^ 0xd = 0xe
		// matches.
		byte auditByte = (byte) (((part3 >> 12) & 0x0f) ^ 0xd);

		if ((((part3 >> 8) & 0x0f) ^ auditByte) != 0) {
			Log.d("SCGUIDUtils", "isGuidValid: verify error!");
			return false;
		}
		{
			// The top three bits of byte 8 must equal those of the inverted audit nibble, as
			// generateGuid wrote them.
			int auditBits = (~auditByte << 4) & 0xe0;
			if (((guid[8] & 0xe0) ^ auditBits) != 0) {
				Log.d("SCGUIDUtils", "isGuidValid: verify error!");
				return false;
			}
		}

		short guidCode = (short) ((((guid[1] & 0xff) << 8) | (guid[3] & 0xff)));
		guidCode = (short) ~guidCode;
		if (guidCode != cardCode) {
			Log.d("SCGUIDUtils", "isGuidValid: wrong device type: " + guidCode + " for " + cardCode);
			return false;
		}
		return true;
	}

	/**
	 * 将guid字节数组转换为表现形式字符串.
	 * 
	 * @param bytes
	 * @return GUID的字符串显示
	 */
	public static String guidToString(byte bytes[]) {
		String guidStr = "";

		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// %08x and %04x print negative values as unsigned hex of their own width, so a 16-byte
		// array gives exactly 32 digits with no dashes. Leading bytes 01 02 03 04 print as
		// "04030201".
		guidStr += String.format("%08x", bb.getInt());
		guidStr += String.format("%04x", bb.getShort());
		guidStr += String.format("%04x", bb.getShort());
		bb.order(ByteOrder.BIG_ENDIAN);
		guidStr += String.format("%08x", bb.getInt());
		guidStr += String.format("%08x", bb.getInt());

		return guidStr;
	}

	/**
	 * 将GUID的字符串值转换为字节数组对象
	 * 
	 * @param guidStr
	 * @return GUID的字节数组分片
	 */
	public static byte[] stringToGuid(String guidStr) {
		ByteBuffer bb = ByteBuffer.allocate(16);
		// null or fewer than 32 characters give 16 zero bytes; characters past the 32nd are
		// ignored.
		if (guidStr == null || guidStr.length() < 32) {
			return bb.array();
		}

		try {
			bb.order(ByteOrder.LITTLE_ENDIAN);

			// Parsing through Long accepts eight digits above 7fffffff, and the int cast then
			// wraps them. Any non-hex digit returns 16 zero bytes after a log warning.
			bb.putInt((int) Long.parseLong(guidStr.substring(0, 8), 16));
			bb.putShort((short) (int) Long.parseLong(guidStr.substring(8, 12), 16));
			bb.putShort((short) (int) Long.parseLong(guidStr.substring(12, 16), 16));

			bb.order(ByteOrder.BIG_ENDIAN);
			bb.putInt((int) Long.parseLong(guidStr.substring(16, 24), 16));
			bb.putInt((int) Long.parseLong(guidStr.substring(24, 32), 16));
		} catch (NumberFormatException e) {
			Log.w("SCGUIDUtils", e.toString());
			return new byte[16];
		}

		return bb.array();
	}

	// Reserved values written into a generated GUID
	private static final byte CARD_GUID_RESERVED_15 = 1;
	private static final byte CARD_GUID_RESERVED_14 = 0;
	private static final byte CARD_GUID_RESERVED_10_SET = 1;

	public static byte[] randomGuidBytes() {
		UUID uid = UUID.randomUUID();
		long high = uid.getMostSignificantBits();
		long low = uid.getLeastSignificantBits();

		byte[] bytes = new byte[16];
		// The most significant 64 bits fill bytes 0 to 7 and the least significant fill bytes 8 to
		// 15, high byte first, because the loops run from the last index down.
		for (int i = 7; i >= 0; i--) {
			bytes[i] = (byte) (high & 0xFF);
			high >>= 8;
		}

		for (int i = 15; i >= 8; i--) {
			bytes[i] = (byte) (low & 0xFF);
			low >>= 8;
		}
		return bytes;
	}
}
