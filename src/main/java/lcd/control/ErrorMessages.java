/*
 * Maps device error names to numeric codes, codes to localized message strings, and codes to two
 * other numbering schemes. codeFromName yields 0 to 13, which getErrorMessage accepts;
 * getErrorMessage also knows 100 and 200 to 202, the range toFileErrorCode produces.
 */
package lcd.control;

import android.content.Context;

import cn.fenvinor.lcd.R;

public class ErrorMessages {
	
	/**
	 * Returns -1 for null or any unlisted name; the match is exact and case-sensitive, so
	 * "kSuccess" gives 0 but "ksuccess" gives -1.
	 */
	public static int codeFromName(String code) {
		if (code == null) return -1;
		switch (code){
			case "kSuccess":return 0;
			case "kSystemBusy":return 1;
			case "kIllegalMessage":return 2;
			case "kVersionNotSupport":return 3;
			case "kInvalidParams":return 4;
			case "kIllegalOperate":return 5;
			case "kNotImplemented":return 6;
			case "kExecuteFailed":return 7;
			case "kSpaceNotEnough":return 8;
			case "kPermissionDenied":return 9;
			case "kPasswordError":return 10;
			case "kFileReceiveFailed":return 11;
			case "kApkCheckError":return 12;
			case "kUpdatePlayTaskFailed":return 13;
			default: return -1;
		}
	}

	public static String getErrorMessage(Context context, int errorCode) {
				// Without a Context no string resource can be read, so an empty string is returned
				// instead of a message.
				if (context == null) return "";

				switch (errorCode) {
					case 0:
						return context.getString(R.string.error_SUCCESS);
					case 1:
						return context.getString(R.string.status_deviceOccupa);
					case 2:
						return context.getString(R.string.illegal_message);
					case 3:
						return context.getString(R.string.protocol_version_not_support);
					case 4:
						return context.getString(R.string.no_arguments_illegal);
					case 5:
						return context.getString(R.string.illegal_operate);
					case 6:
						return context.getString(R.string.status_lowVersionForControl);
					case 7:
						return context.getString(R.string.execute_command_failed);
					case 8:
						return context.getString(R.string.status_spaceNotEnough);
					case 9:
						return context.getString(R.string.device_locked);
					case 10:
						return context.getString(R.string.wifi_setting_error_password);
					case 11:
						return context.getString(R.string.transmit_file_failed);
					case 12:
						return context.getString(R.string.upgrade_package_check_error);
					case 13:
						return context.getString(R.string.update_play_task_failed);
					case 100:
						return context.getString(R.string.status_connectError);
					case 200:
						return context.getString(R.string.packet_program_files_fail);
					case 201:
						return context.getString(R.string.error_not_exist_image);
					case 202:
						return context.getString(R.string.can_not_found_video_file);
					// Any code not listed, including -1 from codeFromName, reads the unknown-error
					// string.
					default:
						return context.getString(R.string.error_UNKNOWN);
				}
			
	}

	/**
	 * Only 0, 4, 9 and 100 have a counterpart here (4 becomes 1, 9 becomes 8); every other code
	 * becomes -1.
	 */
	public static int toLegacyCode(int errorCode) {
				switch (errorCode) {
					case 0://SUCCESS
						return 0;
					case 4: //kInvalidParams
						return 1;
					case 9: //kPermissionDenied
						return 8;
					case 100:
						return 100;
					default:
						return -1;
				}

	}

	/**
	 * Input 1 becomes 201 and 2 becomes 202; anything else, including 0, becomes 200.
	 */
	public static int toFileErrorCode(int errorCode) {
		switch (errorCode) {
			case 1:
				return 201;
			case 2:
				return 202;
			default:
				return 200;
		}

	}
}
