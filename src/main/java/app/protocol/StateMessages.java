/*
 * Turns device reply and transfer states into user-facing text from Android string resources, so
 * both methods need a Context. A null state in either method yields the generic unknown-error
 * text.
 */
package app.protocol;

import android.content.Context;

import com.fenvinor.applibs.R;
import com.fenvinor.applibs.entity.enumeration.ReplyState;
import com.fenvinor.applibs.entity.enumeration.TransmitState;

public class StateMessages {
	/**
	 * Maps each listed ReplyState to its own string resource, and several reuse resources named
	 * unlike the state: UNSUPPORTED_COMMAND shows the low-version text, and DEVICE_KEY_ERROR and
	 * DEVICE_KEY_TOO_SHORT show Wi-Fi password texts.
	 */
	public static String getReplyStateMessage(ReplyState replyState, Context context) {
		if (null == replyState) {
			return context.getString(R.string.error_UNKNOWN);
		}
		String errorMsg;
		switch (replyState) {
		case SUCCESS:
			errorMsg = context.getString(R.string.error_SUCCESS);
			break;
		// UNKNOWN gets the same text as a null state, without the numeric code that the default
		// branch adds.
		case UNKNOWN:
			errorMsg = context.getString(R.string.error_UNKNOWN);
			break;
		case INVALID_REPLY:
			errorMsg = context.getString(R.string.error_INVALID_REPLY);
			break;
		case MISSING_HARDWARE_PARAMETER:
			errorMsg = context.getString(R.string.error_MISSING_HARDWARE_PARAMETER);
			break;
		case UNSUPPORTED_COMMAND:
			errorMsg = context.getString(R.string.status_lowVersionForControl);
			break;
		case SYSTEM_BUSY:
			errorMsg = context.getString(R.string.error_SYSTEM_BUSY);
			break;
		case HEADER_LENGTH_ERROR:
			errorMsg = context.getString(R.string.error_HEADER_LENGTH_ERROR);
			break;
		case IDENTIFIER_ERROR:
			errorMsg = context.getString(R.string.error_IDENTIFIER_ERROR);
			break;
		case SERIAL_NUMBER_ERROR:
			errorMsg = context.getString(R.string.error_SERIAL_NUMBER_ERROR);
			break;
		case MISSING_SCREEN_PARAMETER:
			errorMsg = context.getString(R.string.error_MISSING_SCREEN_PARAMETER);
			break;
		case INVALID_MESSAGE:
			errorMsg = context.getString(R.string.error_INVALID_MESSAGE);
			break;
		case SCREEN_SIZE_FILL:
			errorMsg = context.getString(R.string.sc_ts_SCREEN_SIZE_FILL);
			break;
		case CHECKSUM_ERROR:
			errorMsg = context.getString(R.string.sc_ts_CHECKSUM_ERROR);
			break;
		case PASSWORD_EXPIRATION:
			errorMsg = context.getString(R.string.sc_ts_PASSWORD_EXPIRATION);
			break;
		case No_RETURN:
			errorMsg = context.getString(R.string.sc_ts_No_RETRN);
			break;
		case FILE_SIZE_FILL:
			errorMsg = context.getString(R.string.sc_ts_FILE_SIZE_FILL);
			break;
		case MODULE_TYPE_FILL:
			errorMsg = context.getString(R.string.sc_ts_MODULE_TYPE_FILL);
			break;
		case GET_PROGRAM_ADD_FILL:
			errorMsg = context.getString(R.string.sc_ts_GET_PROGRAM_ADDR_FILL);
			break;
		case DELETE_PROGRAM_SIG_FILL:
			errorMsg = context.getString(R.string.sc_ts_DELETE_PROGRAM_SIG_FILL);
			break;
		case PROGRAM_TYPE_FILL:
			errorMsg = context.getString(R.string.sc_ts_PROGRAM_TYPE_FILL);
			break;
		case PROGRAM_COUNT_FILL:
			errorMsg = context.getString(R.string.sc_ts_PROGRAM_COUNT_FILL);
			break;
		case PROGRAM_NONE_FILL:
			errorMsg = context.getString(R.string.sc_ts_PROGRAM_NONE_FILL);
			break;
		case PASSWORD_SIMPLE:
			errorMsg = context.getString(R.string.simple_wifi_pwd);
			break;
		case DEVICE_KEY_ERROR:
			errorMsg = context.getString(R.string.wifi_setting_error_password);
			break;
		case DEVICE_KEY_TOO_SHORT:
			errorMsg = context.getString(R.string.illegal_wifi_password_length);
			break;
		case NO_DEVICE_KEY:
			errorMsg = context.getString(R.string.not_open_device_lock);
			break;
		case HOST_COMPUTER_LOW:
			errorMsg = context.getString(R.string.update_version_msg);
			break;
		case MACHINE_CODE_ERROR:
			errorMsg = context.getString(R.string.machine_code_error);
			break;
		case MACHINE_CODE_TOO_SHORT:
			errorMsg = context.getString(R.string.machine_code_too_short);
			break;
		case PROGRAM_NOT_SUPPORT_READ_BACK:
			errorMsg = context.getString(R.string.program_not_support_read_back);
			break;
		default:
			// States with no case land here, and the state's integer code is appended to the
			// generic text so different unmapped states can still be told apart.
			errorMsg = context.getString(R.string.error_UNKNOWN) + ": " + replyState.getIntValue();
			break;
		}

		return errorMsg;
	}

	/**
	 * Leaves all wording to the TransmitState itself and adds only the null guard.
	 */
	public static String getTransmitStateMessage(TransmitState transmitState, Context context) {
		if (null == transmitState) {
			return context.getString(R.string.error_UNKNOWN);
		}
		return transmitState.getMessage(context);
	}

}
