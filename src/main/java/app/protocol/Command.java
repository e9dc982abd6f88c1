/*
 * Lists the command codes exchanged with the device, each constant carrying the numeric code that
 * Packet casts to a single byte in the packet header. fromValue turns a received code back into
 * its constant.
 */
package app.protocol;

/**
 * 发送和接收的消息指令
 * 
 */
public enum Command {

	/**
	 * Fallback for codes with no match; cast to a byte its 255 becomes 0xFF.
	 */
	UNKNOWN(255),

	/**
	 * 设置硬件参数
	 */
	SET_HARDWARE_PARAMETER(1),

	/**
	 * 文件传输开始指令
	 */
	FILE_START(2),

	FILE_DATA(3),

	FILE_END(4),

	/**
	 * 搜索设备
	 */
	FIND_DEVICES(5),

	/**
	 * 获取硬件参数
	 */
	GET_HARDWARE_PARAMETER(6),

	/**
	 * 设置设备GUID
	 */
	SET_GUID(7),

	SET_CARD_NAME(8),

	/**
	 * 获取屏幕宽高信息
	 */
	GET_SCREEN_PARAMETER(9),

	/**
	 * 设置控制卡定时开关机时间
	 */
	SET_TIME_SWITCH(14),

	/**
	 * 测屏
	 */
	SCREEN_TEST(15),

	/**
	 * 设置控制卡IP
	 */
	SET_IP_ADDRESS(16),

	/**
	 * 设置控制卡监听端口号
	 */
	SET_LISTEN_PORT(17),

	/**
	 * 清除控制卡数据
	 */
	CLEAR_DATA(18),

	/**
	 * 设置屏幕参数
	 */
	SET_SCREEN_PARAMETER(19),

	SET_TIME(20),

	SET_LUMINANCE(21),

	/**
	 * 重启控制卡
	 */
	REBOOT(22),

	/**
	 * 节目编号
	 */
	CHANGE_PROGRAM_INDEX(23),

	/**
	 * 意思是初始化文件传输
	 */
	INIT_SEND_REAL_FILE(24),

	/**
	 * 文件传输中
	 */
	SEND_REAL_FILE(25),

	/**
	 * 文件传输结束
	 */
	END_SEND_REAL_FILE(26),

	/**
	 * 获取参数
	 */
	GET_PARAMETERS(27),

	/**
	 * 发送智能带参数
	 */
	SEND_SMART_SETTING(29),

	/**
	 * 发送智能编号
	 */
	SEND_SMART_HEAD(30),

	/**
	 * 发送智能数据
	 */
	SEND_SMART_DATA(31),

	COUNTING_TIMING(36),

	/**
	 * 切换播放模式
	 */
	SET_PLAY_MODE(38),

	/**
	 * 下载文件
	 */
	HTTP_DOWNLOAD_FILE(44),

	/**
	 * 读回
	 */
	READ_BACK_PROGRAM(48),

	/**
	 * 设置密码
	 */
	SET_DEVICE_LOCK(49),

	BIND_DEVICE(51),

	/**
	 * 读写flash
	 */
	READ_WRITE_FLASH(59);

	private int value;

	Command(int value) {
		this.value = value;
	}

	/**
	 * Scans all constants in order; a code with no constant, such as 10, maps to UNKNOWN, and so
	 * does 255, UNKNOWN's own code.
	 */
	public static Command fromValue(int value) {
		for (Command command : values()) {
			if (value == command.getValue()) {
				return command;
			}
		}
		return UNKNOWN;
	}

	public int getValue() {
		return value;
	}
}
