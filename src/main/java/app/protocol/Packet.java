/*
 * Builds the framed byte arrays sent to a device. Builder collects the command, device code,
 * payload and card name, and build picks the extended layout, which appends an info block of card
 * name, paths and current time, only when extended is set and the command is in the setting list;
 * otherwise it uses the simple layout. Both layouts write big-endian fields, end with a 16-bit
 * byte-sum checksum and a 0xAA end byte, and return null if any step throws.
 */
package app.protocol;

import android.text.format.DateFormat;
import android.util.Log;

import app.display.font.FontPathConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Random;

public class Packet {
	private byte[] bytes;
	private Command command;
	private String deviceCode;

	public static class Builder {
		private Command command;
		private String deviceCode;
		private byte[] payload;
		private int payloadLength;
		private String cardName;
		private boolean extended;

		public Builder setDeviceCode(String deviceCode) {
			this.deviceCode = deviceCode;
			return this;
		}

		public Builder setCommand(Command command) {
			this.command = command;
			return this;
		}

		/**
		 * Also records the payload length so the whole array is framed; a null payload throws
		 * here.
		 */
		public Builder setPayload(byte[] payload) {
			this.payload = payload;
			this.payloadLength = payload.length;
			return this;
		}

		public Builder setExtended(boolean b) {
			this.extended = b;
			return this;
		}

		public Builder setCardName(String cardName) {
			this.cardName = cardName;
			return this;
		}

		public Packet build() {
			byte[] bytes;
			// cardName and extended have no effect unless the command passes isSettingCommand.
			if (extended && isSettingCommand(command)) {
				bytes = buildPacketWithName(command, deviceCode, payload, payloadLength, cardName);
			} else {
				bytes = buildSimplePacket(command, deviceCode, payload, payloadLength);
			}
			Packet pkt = new Packet();
			pkt.bytes = bytes;
			pkt.command = command;
			pkt.deviceCode = deviceCode;
			return pkt;
		}
	}

	public static byte[] buildSimplePacket(Command command, String guid, byte[] payload, int paramLength) {
		try {
			// 组装发送的数据包
			byte[] label = { 'H', 'T', 0, 0x1B };

			// 随机数
			Random random = new Random();
			int randomNumber = random.nextInt();

			// 整个数据包的长度
			int packetLength = 26 + paramLength + label.length;

			// 计算校验和
			int checksum = 0;

			// 填充数据包
			ByteBuffer packetBuffer = ByteBuffer.allocate(packetLength);
			packetBuffer.put(label);
			packetBuffer.putChar((char) packetLength);
			packetBuffer.put((byte) command.getValue());
			packetBuffer.put(GuidUtils.stringToGuid(guid));
			packetBuffer.putInt(randomNumber);

			// 实际的数据
			packetBuffer.put(payload, 0, paramLength);

			// 计算校验和
			for (int i = 0; i < packetBuffer.capacity(); ++i) {
				checksum += (packetBuffer.get(i) & 0xFF);
			}

			packetBuffer.putChar((char) checksum);
			packetBuffer.put((byte) 0XAA);
			return packetBuffer.array();

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}
		return null;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes alter this packet's bytes.
	 */
	public byte[] getBytes2() {
		return bytes;
	}

	public static byte[] buildPacketWithName(Command command, String guid, byte[] payload, int paramLength,
			String userName) {
		try {
			byte[] pack = buildInfoPayload(userName, true);
			// 组装发送的数据包
			byte[] labels = { 'H', 'T' };
			short labels1 = 31;
			// 随机数
			Random random = new Random();
			int number = random.nextInt();
			// 整个数据包的长度
			int length = paramLength + 34 + pack.length;
			// 计算校验和
			int cheSum = 0;
			// 填充数据包
			ByteBuffer byteBuffer = ByteBuffer.allocate(length);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
			byteBuffer.put(labels);
			byteBuffer.putShort(labels1);
			byteBuffer.putShort((short) length);
			byteBuffer.put((byte) command.getValue());
			byteBuffer.put(GuidUtils.stringToGuid(guid));
			byteBuffer.putInt(number);
			// Writes the payload length plus the same 31 used in the second label field, for
			// example 41 for a 10-byte payload.
			byteBuffer.putShort((short) (paramLength + labels1));
			byteBuffer.putShort((short) pack.length);
			// 实际的数据
			byteBuffer.put(payload, 0, paramLength);
			// 附加信息块
			byteBuffer.put(pack);
			// 计算校验和
			for (int i = 0; i < byteBuffer.capacity(); i++) {
				cheSum += (byteBuffer.get(i) & 0xFF);
			}
			byteBuffer.putShort((short) cheSum);
			byteBuffer.put((byte) 0XAA);
			return byteBuffer.array();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 补齐用户名、日期、字体部分
	 */
	private static byte[] buildInfoPayload(String name, boolean isUpdateTime) {
		// Lays out a 17-byte header of type 17, id 1, a zero byte and three length and offset
		// pairs, then the name, the comma-joined cache path, asset path and timestamp, and the
		// asset path. Strings use the platform default charset, and a missing one keeps length 0
		// and adds no bytes.
		byte[] namebuffer = null, datebuffer = null, fontbuffer = null;
		int namelength = 0, datelength = 0, fontlength = 0;

		if (name != null) {
			namebuffer = name.getBytes();
			namelength = namebuffer.length;
		}

		FontPathConfig fc = FontPathConfig.getInstance();
		String cachePath = fc.getCachePath();
		String assetPath = fc.getAssetPath();

		if (assetPath != null) {
			fontbuffer = assetPath.getBytes();
			fontlength = fontbuffer.length;
		}

		if (isUpdateTime) {
			datebuffer = (cachePath + "," + assetPath + "," + DateFormat.format("yyyy/MM/dd HH:mm:ss", new Date()))
					.getBytes();
			datelength = datebuffer.length;
		}

		short metaid = 0x0001;

		// If the header and strings exceed the 1024-byte buffer, put throws and the calling
		// builder returns null.
		ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
		byteBuffer.putShort((short) 17); // 类型
		byteBuffer.putShort(metaid); // 文件id，固定是1
		byteBuffer.put((byte) 0);

		byteBuffer.putShort((short) namelength); // 实际字符串文件长度
		byteBuffer.putShort((short) 0); // 偏移量结束位置

		byteBuffer.putShort((short) datelength);
		byteBuffer.putShort((short) 0);

		byteBuffer.putShort((short) fontlength); // 实际字符串长度,编码字体长度
		byteBuffer.putShort((short) 0); // 偏移量结束位置

		int eofversionstr = byteBuffer.position();
		if (namebuffer != null) {
			byteBuffer.put(namebuffer);
		}

		int eofdatetimestr = byteBuffer.position(); // 设置时间
		if (datebuffer != null) {
			byteBuffer.put(datebuffer);
		}

		int eofmainresstr = byteBuffer.position();
		if (fontbuffer != null) {
			byteBuffer.put(fontbuffer);
		}

		int eofstr = byteBuffer.position(); // 结束位置
		// Backfills the placeholder shorts at offsets 7, 11 and 15 with the start offset of each
		// string; a 2-byte name, a 30-byte second string and a 5-byte asset path give 17, 19 and
		// 49, and a 54-byte result.
		byteBuffer.putShort(7, (short) eofversionstr);
		byteBuffer.putShort(11, (short) eofdatetimestr);
		byteBuffer.putShort(15, (short) eofmainresstr);
		byte[] bs = new byte[eofstr];
		System.arraycopy(byteBuffer.array(), 0, bs, 0, eofstr);
		return bs;
	}

	/**
	 * Decides which commands get the extended named layout; commands not listed, such as
	 * FILE_DATA, SEND_REAL_FILE or the GET_ queries, always use the simple layout.
	 */
	private static boolean isSettingCommand(Command command) {
		if (command == Command.SET_HARDWARE_PARAMETER || command == Command.FILE_START || command == Command.FILE_END
				|| command == Command.SET_GUID || command == Command.SET_CARD_NAME || command == Command.SET_TIME_SWITCH
				|| command == Command.SET_IP_ADDRESS || command == Command.SET_LISTEN_PORT
				|| command == Command.CLEAR_DATA || command == Command.SET_SCREEN_PARAMETER
				|| command == Command.SET_TIME || command == Command.SET_LUMINANCE || command == Command.REBOOT
				|| command == Command.CHANGE_PROGRAM_INDEX || command == Command.INIT_SEND_REAL_FILE
				|| command == Command.END_SEND_REAL_FILE || command == Command.SEND_SMART_HEAD
				|| command == Command.COUNTING_TIMING || command == Command.SET_PLAY_MODE
				|| command == Command.SET_DEVICE_LOCK || command == Command.BIND_DEVICE) {
			return true;
		} else {
			return false;
		}
	};

}
