package util;

import android.media.MediaMetadataRetriever;

/**
 * Size and length of a video file, read with Android's MediaMetadataRetriever.
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    public static class VideoInfo {
        public int width;
        public int height;
        /** milliseconds */
        public int duration;
    }

    /** Width, height and duration; all 0 when the file can't be read. */
    public static VideoInfo getVideoInfo(String path) {
        // A field the file lacks or that does not parse stays 0 while the others are still read.
        VideoInfo info = new VideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.duration = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // unreadable file: zeros
        } finally {
            try {
                // Released in finally so the retriever is freed even when setDataSource throws on
                // an unreadable path.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        return info;
    }

    /** Duration in milliseconds; 0 when the file can't be read. */
    public static int getDuration(String path) {
        return getVideoInfo(path).duration;
    }

    private static int toInt(String value) {
        try {
            // extractMetadata gives null for an absent key; null and non-numeric text both give 0,
            // and " 1920 " gives 1920 after trim.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
