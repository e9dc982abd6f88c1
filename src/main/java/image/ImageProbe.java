/*
 * Reads image metadata without loading pixels. Both methods decode with inJustDecodeBounds set, so
 * BitmapFactory fills only the size and MIME fields of the options.
 */
package image;

import android.graphics.BitmapFactory;

public class ImageProbe {
    /**
     * 读取图片大小
     *
     * @param path 图片路径
     * @return 包含图片尺寸的解码选项
     */
    public static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //只解码边界
        try {
            // No bitmap is returned in this mode. Results land in outWidth, outHeight and
            // outMimeType, and the options come back even if decoding throws.
            BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    public static boolean isGif(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; //只解码边界
            BitmapFactory.decodeFile(path, options);
            return "image/gif".equals(options.outMimeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
