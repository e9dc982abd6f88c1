/*
 * Stand-in for the MediaInfo native library's Java binding (org.quametia.android.MediaInfo), which
 * has no published artifact. Written from its callers (MediaCodecUtils, PictureShowActivity): only
 * get(file, kind, streamIndex, "Codec") is used. It reads the streams with Android's own
 * MediaExtractor (MediaMetadataRetriever has no per-stream codec) and names the codec the way
 * VideoCodingFormat spells it ("AVC", "MPEG-4 Visual", ...).
 */
package org.quametia.android;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaInfo {

    public enum StreamKind {
        VIDEO, AUDIO
    }

    /**
     * The codec of the streamIndex-th stream of that kind (the callers' one parameter, "Codec").
     * Empty text when the file can't be read or has no such stream.
     */
    public String get(String fileName, StreamKind kind, int streamIndex, String parameter) {
        // The parameter is ignored and the codec is always returned, whereas MediaInfo returns
        // whichever field is named.
        String prefix = kind == StreamKind.VIDEO ? "video/" : "audio/";
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(fileName);
            int seen = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(prefix) && seen++ == streamIndex) {
                    return codecName(mime);
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        } finally {
            extractor.release();
        }
    }

    private static String codecName(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_VIDEO_AVC: return "AVC";
            case MediaFormat.MIMETYPE_VIDEO_MPEG4: return "MPEG-4 Visual";
            case MediaFormat.MIMETYPE_VIDEO_H263: return "H263";
            case MediaFormat.MIMETYPE_VIDEO_VP8: return "VP8";
            case MediaFormat.MIMETYPE_VIDEO_MPEG2: return "MPEG Video";
            default: return mime.substring(mime.indexOf('/') + 1);
        }
    }
}
