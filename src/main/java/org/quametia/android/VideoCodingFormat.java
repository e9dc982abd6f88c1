/*
 * Lists video codec labels and maps a codec string to its constant by comparing it, ignoring case,
 * with each constant's label.
 */
package org.quametia.android;

public enum VideoCodingFormat {
	/**
	 * H.264 AVC
	 */
AVC("AVC"),
MPEG4_VISUAL("MPEG-4 Visual"),//mpeg4
REALVIDEO4("RealVideo 4"),//realplayer
H263("H263"),
VC1("VC-1"),
JPEG("JPEG"),
MPEGVIDEO("MPEG Video"),
VP8("VP8"),
WMV2("WMV2"),
DEFAULT("default"),
UNKNOW("");
	private VideoCodingFormat(String format){
		this.format=format;
	}
	String format;
	public static VideoCodingFormat toVideoCodingFormat(String videoFormat){
		VideoCodingFormat videoCodingFormat=UNKNOW;
		// Null or empty input stays UNKNOW; a non-empty string matching no label, e.g. "HEVC",
		// ends as DEFAULT.
		if(videoFormat!=null&&!videoFormat.equalsIgnoreCase("")){
			for(VideoCodingFormat format:VideoCodingFormat.values()){
				if(format.format.equalsIgnoreCase(videoFormat)){
					videoCodingFormat=format;
					return videoCodingFormat;
				}
			}
			videoCodingFormat=DEFAULT;
		}
		return videoCodingFormat;
	}
}
