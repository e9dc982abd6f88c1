/*
 * Parses a reply frame received from a control card. The constructor finds the frame that starts
 * with "HR" and checks it, then keeps the command byte and the reply state; if a check fails or
 * any exception is thrown, it keeps UNKNOWN and INVALID_REPLY instead. Callers then use isSuccess
 * or getReplyState, and parseModel picks a payload parser from the stored command. parseParameters
 * reads a layout where each set flag bit adds one packed field, while parseScreenParameter reads
 * one fixed layout. Both parsers skip 28 bytes counted from the first byte of the wrapped array,
 * not from the offset where "HR" was found.
 */
package app.protocol;

import com.fenvinor.applibs.entity.enumeration.ReplyState;
import com.fenvinor.applibs.entity.model.CardSyncModel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class CardSyncReply {

	/**
	 * 应答命令字段
	 */
	private Command command;

	/**
	 * 应答状态
	 */
	private ReplyState replyState;

	/**
	 * 接收到的应答包数据
	 */
	private ByteBuffer buffer;

	/**
	 * Wraps data without copying and sets the limit to len, so every ByteBuffer read below must
	 * stay under len. A read past it throws IndexOutOfBoundsException, and the catch block turns
	 * that into an invalid reply.
	 */
	public CardSyncReply(byte[] data, int len) {

		try {
			buffer = ByteBuffer.wrap(data);
			buffer.limit(len);

			int startIndex = -1;
			int endIndex = -1;
			// 先找到首标志位
			for (int i = 0; i < len; i++) {
				// When no "HR" pair occurs, startIndex stays -1. The header read in isValidFrame
				// then uses index -1 and throws, which ends in the catch block.
				if (data[i] == 'H' && data[i + 1] == 'R') {
					startIndex = i;
					break;
				}
			}
			// 由包头中的数据长度计算包尾位置,再校验数据包
			int nDataLen = buffer.getShort(startIndex + 22) + 31;
			// The end offset counts from startIndex. For example, a payload length of 100 gives
			// an end offset of startIndex + 131.
			endIndex = startIndex + nDataLen;

			// A rejected frame leaves command UNKNOWN, so parseModel later returns null without
			// reading the payload.
			if (!isValidFrame(buffer, startIndex, endIndex)) {
				command = Command.UNKNOWN;
				replyState = ReplyState.INVALID_REPLY;
				return;
			}

			for (int i = 0; i < startIndex; i++) {
				byte tmp = buffer.get(i);
			}

			// 解析GUID
			byte[] guidBytes = new byte[16];
			// The GUID sits at offsets 2 to 17 from startIndex, right after the two header bytes.
			System.arraycopy(data, startIndex + 2, guidBytes, 0, 16);
			GuidUtils.guidToString(guidBytes);
			// The command and state bytes are read at offsets 20 and 21 from startIndex.
			command = Command.fromValue(buffer.get(startIndex + 20));
			// Both bytes are passed as signed values, so a byte of 0x80 or above arrives negative.
			replyState = ReplyState.mapIntToValue(buffer.get(startIndex + 21));
			// 应答码后的4个字节是包长度.不需要专门解析.
			int nLen = buffer.getInt(startIndex + 24);
		} catch (Exception ex) {
			// Any exception in the steps above ends here with the same result as a failed frame
			// check, such as a frame shorter than its length field claims.
			command = Command.UNKNOWN;
			replyState = ReplyState.INVALID_REPLY;
		}
	}

	/**
	 * 解析参数
	 * 
	 * @param sourceBuffer
	 */
	private CardSyncModel parseParameters(ByteBuffer sourceBuffer) {
		// Copies every byte of the backing array from index 28 to its end into sourceData, so the
		// copy can include the checksum, the end byte and bytes past len. The first two bytes give
		// part1Size, the byte count of the size and flag area, and the fields start right after
		// that area.
		CardSyncModel cardSyncModel = new CardSyncModel();
		// 标志字节用来判断哪些字段需要被解析。
		int dataLen = sourceBuffer.array().length - 24 - 4;
		byte[] sourceData = new byte[dataLen];
		byte[] bytes = sourceBuffer.array();

		// 数据起始位置
		int startOffset = 24 + 4;
		for (int i = 0; i < dataLen; i++) {
			sourceData[i] = bytes[i + startOffset];
		}

		// 前2个字节是Size
		int part1Size = cardSyncModel.getShort(sourceData[0], sourceData[1]);

		// Five flag bytes always follow the size, and each set bit means its field is present in
		// arrData.
		byte flag1 = sourceData[2];
		byte flag2 = sourceData[3];
		byte flag3 = sourceData[4];
		byte flag4 = sourceData[5];
		byte flag5 = sourceData[6];
		// -1 means no extension flags were sent; both values are still stored through setByte6 and
		// setByte7.
		byte flagExt = -1;
		byte flagExt2 = -1;
		// Only a part1Size of 9 (two size bytes plus seven flag bytes) carries the extension
		// flags; a part1Size of 7 holds just the five flags.
		if (part1Size - 2 == 7) {
			flagExt = sourceData[7];
			flagExt2 = sourceData[8];
		}
		cardSyncModel.setByte1(flag1);
		cardSyncModel.setByte2(flag2);
		cardSyncModel.setByte3(flag3);
		cardSyncModel.setByte4(flag4);
		cardSyncModel.setByte5(flag5);
		cardSyncModel.setByte6(flagExt);
		cardSyncModel.setByte7(flagExt2);

		// 标志字节之后依次存放各字段,由标志位决定是否包含该字段

		dataLen = dataLen - part1Size;
		// arrData starts right after the size and flag area: with part1Size 7 its first byte is
		// sourceData[7], with part1Size 9 it is sourceData[9].
		byte[] arrData = new byte[dataLen];
		for (int i = 0; i < dataLen; i++) {
			arrData[i] = sourceData[i + part1Size];
		}
		// index is the read position in arrData. It grows by the width of each present field,
		// tested from flag1 bit 0x01 through flag5 bit 0x80, so fields must sit in bit order with
		// no gaps, and a new field must go in at its bit's place. A field that runs past the data
		// throws ArrayIndexOutOfBoundsException, which parseModel turns into null.
		int index = 0;
		if ((flag1 & (byte) 0x01) == (byte) 0x01) {
			cardSyncModel.setnScreenWidth(cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}
		if ((flag1 & (byte) 0x02) == (byte) 0x02) {
			cardSyncModel.setnScreenHeight(cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}
		if ((flag1 & (byte) 0x04) == (byte) 0x04) {
			cardSyncModel.setnScreenColor(arrData[index]);
			index += 1;
		}
		if ((flag1 & (byte) 0x08) == (byte) 0x08) {
			cardSyncModel.setnScreenGray(arrData[index]);
			index += 1;
		}
		if ((flag1 & (byte) 0x10) == (byte) 0x10) {
			cardSyncModel.setnScreenType(arrData[index]);
			index += 1;
		}
		if ((flag1 & (byte) 0x20) == (byte) 0x20) {
			cardSyncModel.setnPlayModel(arrData[index]);
			index += 1;
		}
		if ((flag1 & (byte) 0x40) == (byte) 0x40) {
			cardSyncModel.setnOEPolarity(arrData[index]);
			index += 1;
		}
		if ((flag1 & (byte) 0x80) == (byte) 0x80) {
			cardSyncModel.setnDataPolarity(arrData[index]);
			index += 1;
		}
		// flag2
		if ((flag2 & (byte) 0x01) == (byte) 0x01) {
			cardSyncModel.setbUse138(arrData[index]);
			index += 1;
		}
		if ((flag2 & (byte) 0x02) == (byte) 0x02) {
			cardSyncModel.setnDataMirror(arrData[index]);
			index += 1;
		}
		if ((flag2 & (byte) 0x04) == (byte) 0x04) {
			cardSyncModel.setnLockingPolarity(arrData[index]);
			index += 1;
		}
		if ((flag2 & (byte) 0x08) == (byte) 0x08) {
			cardSyncModel.setnRefreshFrequency(arrData[index]);
			index += 1;
		}
		if ((flag2 & (byte) 0x10) == (byte) 0x10) {
			// Four-byte values are joined by CardSyncModel.getInt in the order the bytes appear.
			cardSyncModel.setnCardTime(cardSyncModel.getInt(arrData[index], arrData[index + 1], arrData[index + 2], arrData[index + 3]));
			index += 4;
		}
		if ((flag2 & (byte) 0x20) == (byte) 0x20) {
			// The network block is 24 bytes: 4 for the mode, 4 each for address, mask and gateway,
			// 6 for the MAC, and 2 that are passed over without being read.
			int ipParaSize = 24;
			byte[] ipPara = new byte[ipParaSize];
			for (int i = index; i < index + ipParaSize; i++) {
				ipPara[i - index] = arrData[i];
			}
			String ip = "";
			for (int i = 0; i < 4; i++) {
				// Appends each signed byte's decimal text, so bytes 0, 0, 1, 2 give "0012" and a
				// mode of 12. A negative byte after the first puts a minus sign mid-string, and a
				// string too long for an int also fails, so Integer.parseInt throws
				// NumberFormatException and parseModel returns null.
				ip += Integer.valueOf(ipPara[i]);
			}
			cardSyncModel.setnIPMode(Integer.parseInt(ip));
			// Each four-byte address is stored last byte first, so the byte at offset 7 becomes
			// the first dotted part. & 0xFF prints bytes above 127 as 128 to 255 instead of
			// negative numbers.
			ip = String.valueOf(ipPara[7] & 0xFF) + "." + String.valueOf(ipPara[6] & 0xFF) + "." + String.valueOf(ipPara[5] & 0xFF) + "." + String.valueOf(ipPara[4] & 0xFF);
			cardSyncModel.setStrCardIp(ip);
			ip = String.valueOf(ipPara[11] & 0xFF) + "." + String.valueOf(ipPara[10] & 0xFF) + "." + String.valueOf(ipPara[9] & 0xFF) + "." + String.valueOf(ipPara[8] & 0xFF);
			cardSyncModel.setStrCardMask(ip);
			ip = String.valueOf(ipPara[15] & 0xFF) + "." + String.valueOf(ipPara[14] & 0xFF) + "." + String.valueOf(ipPara[13] & 0xFF) + "." + String.valueOf(ipPara[12] & 0xFF);
			cardSyncModel.setStrCardGate(ip);

			// Each byte prints as two lowercase hex digits, so a byte of 0xAB prints as "ab".
			String mac = String.format("%02x-%02x-%02x-%02x-%02x-%02x", ipPara[16] & 0xFF, ipPara[17] & 0xFF, ipPara[18] & 0xFF,
					ipPara[19] & 0xFF, ipPara[20] & 0xFF, ipPara[21] & 0xFF);
			cardSyncModel.setStrCardMAC(mac);
			// Advances past all 24 bytes, including the two unread ones after the MAC.
			index += ipParaSize;
		}
		if ((flag2 & (byte) 0x40) == (byte) 0x40) {
			cardSyncModel.setnCardTemperature(cardSyncModel.getInt(arrData[index], arrData[index + 1], arrData[index + 2], arrData[index + 3]));
			index += 4;
		}
		if ((flag2 & (byte) 0x80) == (byte) 0x80) {
			cardSyncModel.setnCardHumidity(cardSyncModel.getInt(arrData[index], arrData[index + 1], arrData[index + 2], arrData[index + 3]));
			index += 4;
		}
		// flag3
		if ((flag3 & (byte) 0x01) == (byte) 0x01) {
			cardSyncModel.setnBaudRate0(cardSyncModel.getInt(arrData[index], arrData[index + 1], arrData[index + 2], arrData[index + 3]));
			index += 4;
		}
		if ((flag3 & (byte) 0x02) == (byte) 0x02) {
			// The 16-byte and the 72-byte identifiers are both stored through setStrCardID, so
			// when both bits are set the 72-byte one is kept. Both decode with the platform
			// default charset and keep any trailing zero bytes as characters.
			int cardIdSize = 16;
			byte[] cardIdTmp = new byte[cardIdSize];
			for (int i = 0; i < cardIdSize; i++) {
				cardIdTmp[i] = arrData[index + i];
			}
			cardSyncModel.setStrCardID(new String(cardIdTmp, Charset.defaultCharset()));
			index += cardIdSize;
		}
		if ((flag3 & (byte) 0x04) == (byte) 0x04) {
			int cardIdTopSize = 72;
			byte[] cardIdTmp = new byte[cardIdTopSize];
			for (int i = 0; i < cardIdTopSize; i++) {
				cardIdTmp[i] = arrData[index + i];
			}
			cardSyncModel.setStrCardID(new String(cardIdTmp, Charset.defaultCharset()));
			index += cardIdTopSize;
		}
		if ((flag3 & (byte) 0x08) == (byte) 0x08) {
			// Twelve two-byte values, in top, center, bottom order, each as x, y, width, height.
			int offsetSize = 24;
			byte[] offsets = new byte[offsetSize];
			for (int i = 0; i < offsetSize; i++) {
				offsets[i] = arrData[index + i];
			}
			short topx = cardSyncModel.getShort(offsets[0], offsets[1]);
			short topy = cardSyncModel.getShort(offsets[2], offsets[3]);
			short topWidth = cardSyncModel.getShort(offsets[4], offsets[5]);
			short topHeight = cardSyncModel.getShort(offsets[6], offsets[7]);

			short centerx = cardSyncModel.getShort(offsets[8], offsets[9]);
			short centery = cardSyncModel.getShort(offsets[10], offsets[11]);
			short centerWidth = cardSyncModel.getShort(offsets[12], offsets[13]);
			short centerHeight = cardSyncModel.getShort(offsets[14], offsets[15]);

			short bottomx = cardSyncModel.getShort(offsets[16], offsets[17]);
			short bottomy = cardSyncModel.getShort(offsets[18], offsets[19]);
			short bottomWidth = cardSyncModel.getShort(offsets[20], offsets[21]);
			short bottomHeight = cardSyncModel.getShort(offsets[22], offsets[23]);

			cardSyncModel.setnTopx(topx);
			cardSyncModel.setnTopy(topy);
			cardSyncModel.setnTopWidth(topWidth);
			cardSyncModel.setnTopHeight(topHeight);

			cardSyncModel.setnCenterX(centerx);
			cardSyncModel.setnCenterY(centery);
			cardSyncModel.setnCenterWidth(centerWidth);
			cardSyncModel.setnCenterHeight(centerHeight);

			cardSyncModel.setnBottomX(bottomx);
			cardSyncModel.setnBottomY(bottomy);
			cardSyncModel.setnBottomWidth(bottomWidth);
			cardSyncModel.setnBottomHeight(bottomHeight);

			index += offsetSize;

		}
		if ((flag3 & (byte) 0x10) == (byte) 0x10) {
			// One bit covers two four-byte ports in a row, 8 bytes in all.
			cardSyncModel.setnTCPPort(cardSyncModel.getInt(arrData[index], arrData[index + 1], arrData[index + 2], arrData[index + 3]));
			index += 4;
			cardSyncModel.setnUDPPort(cardSyncModel.getInt(arrData[index], arrData[index + 1], arrData[index + 2], arrData[index + 3]));
			index += 4;
		}
		if ((flag3 & (byte) 0x20) == (byte) 0x20) {
			// One bit covers 7 bytes: two three-byte times joined by
			// CardSyncModel.byteArray3ToInt, then a switch byte where only the value 1 means true.
			cardSyncModel.setnBootuUpTime(CardSyncModel.byteArray3ToInt(new byte[] { arrData[index], arrData[index + 1], arrData[index + 2] }));
			index += 3;
			cardSyncModel.setnShutDownTime(CardSyncModel.byteArray3ToInt(new byte[] { arrData[index], arrData[index + 1], arrData[index + 2] }));
			index += 3;

			cardSyncModel.setbUseTimerSwitch(arrData[index] == 1 ? true : false);
			index += 1;
		}
		if ((flag3 & (byte) 0x40) == (byte) 0x40) {
			// 控制器亮度调节
			int lightAdjustSize = 14;
			// The 14-byte block is the mode (1 byte), a bit mask (1), three brightness bytes (3)
			// and three three-byte times (9).
			byte[] lightAdjust = new byte[lightAdjustSize];
			for (int i = 0; i < lightAdjustSize; i++) {
				lightAdjust[i] = arrData[index + i];
			}

			cardSyncModel.setnBrightnessMode(lightAdjust[0]);

			// Bits 0, 1 and 2 of the mask byte become the three booleans; a mask of 0x05 gives
			// true, false, true.
			cardSyncModel.setbArrUseBright(new boolean[] { ((lightAdjust[1] >> 0) & 0x01) == 1, ((lightAdjust[1] >> 1) & 0x01) == 1,
					((lightAdjust[1] >> 2) & 0x01) == 1 });

			// Brightness bytes are doubled as signed values, so 50 gives 100 and a byte of 0x80 or
			// more gives a negative result. The custom value repeats the first of the three.
			cardSyncModel.setnCustomBrightValue(lightAdjust[2] * 2);

			cardSyncModel.setnArrBrightValue(new int[] { lightAdjust[2] * 2, lightAdjust[3] * 2, lightAdjust[4] * 2 });

			cardSyncModel.setnArrBrightTime(new int[] { CardSyncModel.byteArray3ToInt(new byte[] { lightAdjust[5], lightAdjust[6], lightAdjust[7] }),
					CardSyncModel.byteArray3ToInt(new byte[] { lightAdjust[8], lightAdjust[9], lightAdjust[10] }),
					CardSyncModel.byteArray3ToInt(new byte[] { lightAdjust[11], lightAdjust[12], lightAdjust[13] }) });

			index += lightAdjustSize;
		}
		if ((flag3 & (byte) 0x80) == (byte) 0x80) {
			// 读取按键用途
			int pollingModelSize = 4;
			byte[] pollingModel = new byte[pollingModelSize];
			for (int i = index; i < index + pollingModelSize; i++) {
				pollingModel[i - index] = arrData[i];
			}
			// Kept as signed ints, so bytes above 127 arrive negative.
			cardSyncModel.setnButtonUsage(new int[] { pollingModel[0], pollingModel[1], pollingModel[2], pollingModel[3] });

			index += pollingModelSize;

		}
		// flag4
		if ((flag4 & (byte) 0x01) == (byte) 0x01) {
			cardSyncModel.setnCardType(cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}
		if ((flag4 & (byte) 0x02) == (byte) 0x02) {
			cardSyncModel.setnProgramCount(cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}
		if ((flag4 & (byte) 0x04) == (byte) 0x04) {
			cardSyncModel.setnCurPlayProgramIndex(cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}
		if ((flag4 & (byte) 0x08) == (byte) 0x08) {
			cardSyncModel.setnCurDeviceStatus(arrData[index]);
			index += 1;
		}
		if ((flag4 & (byte) 0x10) == (byte) 0x10) {
			cardSyncModel.setnBaudRate1(cardSyncModel.getInt(arrData[index], arrData[index + 1], arrData[index + 2], arrData[index + 3]));
			index += 4;
		}
		if ((flag4 & (byte) 0x20) == (byte) 0x20) {
			int softwareSize = 32;
			byte[] softwareTemp = new byte[softwareSize];
			int length = softwareSize;
			// length ends as the position of the first zero byte, or 32 when there is none. Once
			// it drops to i, later zeros fail the length > i test.
			for (int i = 0; i < softwareSize; i++) {
				softwareTemp[i] = arrData[index + i];
				if ((softwareTemp[i] == 0 && length > i)) {
					length = i;
				}
			}
			// Decodes with the platform default charset: "V1.2" followed by zeros gives a length
			// of 4 and the string "V1.2".
			String software = new String(softwareTemp, 0, length);
			cardSyncModel.setStrVersion(software);
			index += softwareSize;

		}
		if ((flag4 & (byte) 0x40) == (byte) 0x40) {

			int dateSize = 4;
			byte[] softwareTemp = new byte[dateSize];
			for (int i = 0; i < dateSize; i++) {
				softwareTemp[i] = arrData[index + i];
			}

			// All four bytes are decoded, with no cut at a zero byte.
			String date = new String(softwareTemp, Charset.defaultCharset());
			cardSyncModel.setStrProductionDate(date);
			index += dateSize;
		}

		// flag5
		if ((flag5 & (byte) 0x01) == (byte) 0x01) {
			// 设置CLK时钟
			cardSyncModel.setCLK(arrData[index]);
			index += 1;
		}
		if ((flag5 & (byte) 0x02) == (byte) 0x02) {
			// 设置CLK宽度
			cardSyncModel.setClkWidth(arrData[index]);
			index += 1;
		}

		if ((flag5 & (byte) 0x04) == (byte) 0x04) {
			cardSyncModel.setCurWidth(cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}
		if ((flag5 & (byte) 0x08) == (byte) 0x08) {
			cardSyncModel.setCurHeight(cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}
		if ((flag5 & (byte) 0x10) == (byte) 0x10) {
			cardSyncModel.setLineRemove(arrData[index]);
			index += 1;
		}

		if ((flag5 & (byte) 0x20) == (byte) 0x20) {
			cardSyncModel.setSingleWidth((int) cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}

		if ((flag5 & (byte) 0x40) == (byte) 0x40) {
			cardSyncModel.setSingleHeight((int) cardSyncModel.getShort(arrData[index], arrData[index + 1]));
			index += 2;
		}

		if ((flag5 & (byte) 0x80) == (byte) 0x80) {
			// An unreadable file id stores an empty string instead of ending the parse. index does
			// not move here.
			try {
				cardSyncModel.setSsFileId(String.valueOf(
						cardSyncModel.getInt(arrData[index], arrData[index + 1], arrData[index + 2], arrData[index + 3])));
			} catch (Exception e) {
				cardSyncModel.setSsFileId("");
			}
		}
		// The 16 skipped bytes are counted from the current index whether or not flag5 bit 0x80
		// was set. Because the file id read leaves index in place, they start at that id.
		index += 16; // 跳过其后的16个字节
		// The scan frequency is read only when extension flags were sent and flagExt bit 0x02 is
		// set. It is the byte right after the 16 skipped ones.
		if (flagExt != -1 && (flagExt & (byte) 0x02) == (byte) 0x02) {
			cardSyncModel.setScanFrequence((int) arrData[index]);
		}
		return cardSyncModel;
	}

	/**
	 * 读取屏参
	 * 
	 * @param sourceBuffer
	 * @return
	 */
	private CardSyncModel parseScreenParameter(ByteBuffer sourceBuffer) {
		// Reads a fixed layout with no flags, after the same 28-byte skip from the start of the
		// backing array. Data bytes 0 to 3 are passed over and reading starts at index 4. The
		// fields end at data index 61, so data shorter than 62 bytes throws
		// ArrayIndexOutOfBoundsException, which parseModel turns into null.
		CardSyncModel cardSyncModel = new CardSyncModel();
		int dataLen = sourceBuffer.array().length - 24 - 4;
		byte[] sourceData = new byte[dataLen];
		byte[] bytes = sourceBuffer.array();

		// 数据起始位置
		int startOffset = 24 + 4;
		for (int i = 0; i < dataLen; i++) {
			sourceData[i] = bytes[i + startOffset];
		}
		int index = 4;
		cardSyncModel.setnScreenWidth(cardSyncModel.getShort(sourceData[index], sourceData[index + 1])); // 屏宽
		index += 2;
		cardSyncModel.setnScreenHeight(cardSyncModel.getShort(sourceData[index], sourceData[index + 1])); // 屏高
		index += 2;
		int pollingModelSize = 4;
		byte[] pollingModel = new byte[pollingModelSize];
		for (int i = index; i < index + pollingModelSize; i++) {
			pollingModel[i - index] = sourceData[i];
		}
		cardSyncModel.setnButtonUsage(new int[] { pollingModel[0], pollingModel[1], pollingModel[2], pollingModel[3] });
		index += 4; // 按键用途
		cardSyncModel.setnBootuUpTime(CardSyncModel.byteArray3ToInt(new byte[] { sourceData[index], sourceData[index + 1], sourceData[index + 2] }));
		index += 3; // 开机时间
		cardSyncModel.setnShutDownTime(CardSyncModel.byteArray3ToInt(new byte[] { sourceData[index], sourceData[index + 1], sourceData[index + 2] }));
		index += 3; // 关机时间
		// Only the value 1 counts as true, here and for the last-program flag below.
		cardSyncModel.setbUseTimerSwitch(sourceData[index] == 1 ? true : false);
		index += 1; // 是否使用定时开关机
		cardSyncModel.setnBrightnessMode(sourceData[index]); // 读取亮度调节模式
		index += 1;
		cardSyncModel.setbArrUseBright(
				new boolean[] { ((sourceData[index] >> 0) & 0x01) == 1, ((sourceData[index] >> 1) & 0x01) == 1, ((sourceData[index] >> 2) & 0x01) == 1 }); // 读取使用哪种亮度调节
		index += 1;
		// Doubled as in parseParameters. The custom value repeats the first of the three, and
		// index moves by 3 only after both reads.
		cardSyncModel.setnCustomBrightValue(sourceData[index] * 2); // 读取自定义亮度
		cardSyncModel.setnArrBrightValue(new int[] { sourceData[index] * 2, sourceData[index + 1] * 2, sourceData[index + 2] * 2 });
		index += 3; // 读取三组亮度值
		// Three three-byte times at index, index + 3 and index + 6, all passed by the single
		// 9-byte step below.
		cardSyncModel.setnArrBrightTime(new int[] {
				CardSyncModel.byteArray3ToInt(new byte[] { sourceData[index], sourceData[index + 1], sourceData[index + 2] }),
				CardSyncModel.byteArray3ToInt(new byte[] { sourceData[index + 3], sourceData[index + 4], sourceData[index + 5] }),
				CardSyncModel.byteArray3ToInt(new byte[] { sourceData[index + 6], sourceData[index + 7], sourceData[index + 8] }) }); // 读取亮度时间
		index += 9;
		cardSyncModel.setnPlayModel(sourceData[index]);
		index += 1; // 播放模式

		cardSyncModel.setnScreenType(sourceData[index]); // 屏幕类型
		index += 1;

		// Twelve two-byte values, read in the same order as the flag3 0x08 block of
		// parseParameters.
		short topx = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short topy = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short topWidth = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short topHeight = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;

		short centerx = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short centery = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short centerWidth = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short centerHeight = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;

		short bottomx = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short bottomy = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short bottomWidth = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;
		short bottomHeight = cardSyncModel.getShort(sourceData[index], sourceData[index + 1]);
		index += 2;

		cardSyncModel.setnTopx(topx);
		cardSyncModel.setnTopy(topy);
		cardSyncModel.setnTopWidth(topWidth);
		cardSyncModel.setnTopHeight(topHeight);

		cardSyncModel.setnCenterX(centerx);
		cardSyncModel.setnCenterY(centery);
		cardSyncModel.setnCenterWidth(centerWidth);
		cardSyncModel.setnCenterHeight(centerHeight);

		cardSyncModel.setnBottomX(bottomx);
		cardSyncModel.setnBottomY(bottomy);
		cardSyncModel.setnBottomWidth(bottomWidth);
		cardSyncModel.setnBottomHeight(bottomHeight);
		// Colour, gray and the last-program flag follow the twelve values and end at data index
		// 61.
		cardSyncModel.setnScreenColor(sourceData[index]);// 彩色类型
		index += 1;
		cardSyncModel.setnScreenGray(sourceData[index]);// 灰度等级
		index += 1;
		cardSyncModel.setRememberLastProgram(sourceData[index] == 1 ? true : false); // 是否记录上次播放位置
		index += 1;
		return cardSyncModel;
	}

	/**
	 * 判断数据包完整性
	 * 
	 * @param sourceBuffer
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	private boolean isValidFrame(ByteBuffer sourceBuffer, int startIndex, int endIndex) {
		// Runs the checks in order and returns false at the first one that fails: a 31-byte
		// minimum (a frame with an empty payload), the "HR" header, the 0xAA end byte, the value
		// 28 at startIndex + 18, the length field, and the checksum. All reads are absolute
		// big-endian reads checked against the limit, so an endIndex past len throws an exception
		// instead of returning false.
		boolean ret = false;

		// The minimum is checked against the whole received length, not against the bytes left
		// after startIndex.
		if (sourceBuffer.limit() < 31) {
			return ret;
		}
		// 前2个字节是包头HR
		if (sourceBuffer.getShort(startIndex) != 'H' * 256 + 'R') {
			return ret;
		}

		// 应答包最后一个字节为结束标志
		if (sourceBuffer.get(endIndex - 1) != (byte) 0xAA) {
			return ret;
		}

		if (sourceBuffer.getShort(startIndex + 18) != 28) {
			return ret;
		}

		// 数据包总长度-31，得到Payload的长度
		if (sourceBuffer.getShort(startIndex + 22) != (endIndex - startIndex - 31)) {
			return ret;
		}

		int checkSum = 0;
		// The loop starts at startIndex. The sum covers every frame byte before the 2-byte
		// checksum and the end byte, and only its low 16 bits are compared.
		for (int i = startIndex; i < (endIndex - 3); i++) {
			checkSum += sourceBuffer.get(i) & 0x00FF;
		}
		// (short) keeps the low 16 bits of the sum, so a sum of 70000 is compared as 4464 against
		// the big-endian short just before the end byte.
		return ret = sourceBuffer.getShort((endIndex - 3)) == (short) checkSum;
	}

	/**
	 * 获取数据分片.它是首尾标志的中间位置
	 * 
	 * @return
	 */
	public ByteBuffer getPayload() {
		// The slice shares content with buffer and starts at its position, which is 0 after
		// construction, so offsets count from the first received byte, not from startIndex.
		// Position 28 skips the 24 header bytes and the four-byte length at 24, the limit leaves
		// out the two checksum bytes and the end byte, and mark lets reset return to 28. The
		// parsers call array() on this slice and get the whole backing array, so they use neither
		// this position nor this limit.
		ByteBuffer tmp = buffer.slice();
		tmp.position(28);
		tmp.mark();
		tmp.limit(buffer.limit() - 3);
		return tmp;
	}

	/**
	 * 获取应答状态结果.
	 * 
	 * @return
	 */
	public ReplyState getReplyState() {
		return replyState;
	}

	/**
	 * 是否收到正确应答
	 * 
	 * @return
	 */
	public boolean isSuccess() {
		// Also false for a rejected frame, whose state is INVALID_REPLY.
		return getReplyState() == ReplyState.SUCCESS;
	}

	/**
	 * 将应答数据分片解析成CardSyncModel对象后返回.
	 * 
	 * @return
	 */
	public CardSyncModel parseModel() {
		// Returns null for any command other than the two parameter reads, including UNKNOWN from
		// a rejected frame. It also returns null when the payload is too short for the chosen
		// parser. A backing array under 28 bytes, or a part1Size larger than the data, gives a
		// negative array size, which is caught here too.
		try {
			switch (command) {
			case GET_PARAMETERS: // 处理读参数
				return parseParameters(getPayload());
			case GET_SCREEN_PARAMETER: // 处理读屏参
				return parseScreenParameter(getPayload());
			default:
				return null;
			}
		} catch (IndexOutOfBoundsException | NegativeArraySizeException | NumberFormatException e) {
			return null;
		}
	}

}
