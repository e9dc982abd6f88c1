/*
 * Describes the outcome of a send-and-receive exchange, and each constant holds a code from 0 to
 * 18. mapIntToValue turns a code back into its constant. getMessage picks display text for the
 * constant from Android string resources through the Context the caller passes in.
 */
package com.fenvinor.applibs.entity.enumeration;

import android.content.Context;

import com.fenvinor.applibs.R;

/**
 * 发送-接收返回的结果
 */

public enum TransmitState
{
	UNKNOWN(0),             //未知错误
	SUCCESS(1),             //发送成功
	SOCKET_ERROR(2),        //套接字异常
	REPLY_ERROR(3),         //回复错误(接收错误)
	PROTOCOL_ERROR(4),      //协议异常
	TIME_OUT(5),            //超时
	CALL_OVER_LIMIT(6),     //超出限定重试次数
	FileNotFound(7),
	FileLengthExceedMax(8),
	FileDataCheckError(9),
	WifiApPswSimple(10),
	PasswordNotSet(11),
	FirmwareNotSupport(12),
	StartHttpServerError(13),
	GetLocalIpFailed(14),
	RebootLostConnect(15),
	FirmwareVersionNotMatch(16),
	WriteFileError(17),
	ReadFileError(18)
	;

	private int mIntValue;

	private TransmitState(int value)
	{
		mIntValue = value;
	}

	/**
	 * Checks the constants in declaration order and returns the first whose code equals stateInt.
	 * A code that matches none, such as 19 or -5, gives UNKNOWN, never null.
	 */
	public static TransmitState mapIntToValue(final int stateInt)
	{
		for (TransmitState value : TransmitState.values())
		{
			if (stateInt == value.getIntValue())
			{
				return value;
			}
		}
		return UNKNOWN;
	}

	public int getIntValue()
	{
		return mIntValue;
	}

	/**
	 * context must not be null, since every branch reads a string resource through it. UNKNOWN and
	 * FileDataCheckError have no case of their own, so they take the default branch.
	 */
	public String getMessage(Context context)
	{
		String eroorMessage = "";
		switch (this)
		{
		case SUCCESS:
			eroorMessage = context.getString(R.string.sc_ts_success);
			break; // 成功

		case SOCKET_ERROR:
			eroorMessage = context.getString(R.string.sc_ts_socket_error);
			break; // Socket错误
		case PROTOCOL_ERROR:
			eroorMessage = context.getString(R.string.sc_ts_protocol_error);
			break; // 协议错误

		case REPLY_ERROR:
			eroorMessage = context.getString(R.string.sc_ts_reply_error);
			break;
		case TIME_OUT:
			eroorMessage = context.getString(R.string.sc_ts_timeout);
			break; // 超时

		case CALL_OVER_LIMIT:
			eroorMessage = context.getString(R.string.sc_ts_overTryTimes);
			break; // 因错误而决定不再尝试

		case FileNotFound:
			eroorMessage = context.getString(R.string.sc_ts_fileNotFound);
			break;
		case FileLengthExceedMax:
			eroorMessage = context.getString(R.string.sc_ts_FILE_SIZE_FILL);
			break;
		case WifiApPswSimple:
			eroorMessage = context.getString(R.string.simple_wifi_pwd);
			break;

		case PasswordNotSet:
			eroorMessage = context.getString(R.string.input_device_lock);
			break;

		case FirmwareNotSupport:
			eroorMessage = context.getString(R.string.firmware_not_support);
			break;

		case StartHttpServerError:
			eroorMessage = context.getString(R.string.start_http_server_failed);
			break;
		case GetLocalIpFailed:
			eroorMessage = context.getString(R.string.get_local_ip_failed);
			break;
		case RebootLostConnect:
			eroorMessage = context.getString(R.string.status_disconnectError);
			break;
		case FirmwareVersionNotMatch:
			eroorMessage = context.getString(R.string.upgrade_firmware_failed);
			break;
		case WriteFileError:
			eroorMessage = context.getString(R.string.write_file_failed);
			break;
		case ReadFileError:
			eroorMessage = context.getString(R.string.read_file_failed);
			break;

		default:
			// The default text adds the code with its sign flipped. For FileDataCheckError (9)
			// this gives the error_UNKNOWN string followed by ": -9", and UNKNOWN gives ": 0".
			eroorMessage = context.getString(R.string.error_UNKNOWN) + ": "
					+ (mIntValue * -1);
			break; // 错误
		}
		return eroorMessage;
	}

};
