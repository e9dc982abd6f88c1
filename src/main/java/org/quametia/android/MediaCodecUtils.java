/*
 * Reads the codec name of a file's first audio or video stream through MediaInfo and decides
 * whether a video codec is accepted. isSupportFormat feeds the lookup into that check, which maps
 * the string to a VideoCodingFormat and tests it against a fixed set.
 */
package org.quametia.android;

/*
 * ======================================================================
 
 * @description 获取媒体文件的认别信息
 
 * ======================================================================
 */

public class MediaCodecUtils {
  public static String getAudioCodec(String fileName) {
    return new MediaInfo().get(fileName, MediaInfo.StreamKind.AUDIO, 0, "Codec");
  }

  public static String getVideoCodec(String fileName) {
    return new MediaInfo().get(fileName, MediaInfo.StreamKind.VIDEO, 0, "Codec");
  }
  public static boolean isSupportCodec(String videoFormat){
	  boolean flag=false;
	  // A null or empty codec string is rejected before any mapping.
	  if(videoFormat==null||videoFormat.equals("")){
		  return flag;
	  }
	  VideoCodingFormat videoCodingFormat=VideoCodingFormat.toVideoCodingFormat(videoFormat);
	  switch (videoCodingFormat) {
		case H263:
		case REALVIDEO4:
		// DEFAULT is accepted, so any non-empty unlisted name such as "HEVC" passes, while listed
		// ones like VP8 or JPEG fail.
		case DEFAULT:
		case VC1:
		case AVC:{
			flag=true;
			break;
		}
		default:
			break;
	}
	  return flag;
  }
  public static boolean isSupportFormat(String fileName){
	  String videoFormat=getVideoCodec(fileName);
	  return isSupportCodec(videoFormat);
  }

  
}
