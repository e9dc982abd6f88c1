/*
 * Tells whether a file is a GIF by reading only its image header.
 */
package app.fenvinor;

import android.graphics.BitmapFactory;
import android.util.Log;

//用于判断图片是否是gif格式

public class ImageTypeUtils {

    //判断是否是gif图片的方法
    public static boolean isGifImage(String filePath) {
        boolean isGif = false;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes bounds only, so no pixels are allocated. outMimeType stays null when the
            // file is missing or can't be decoded, and the result is then false.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            String mimeType = opts.outMimeType;
            if ("image/gif".equals(mimeType)) {
                isGif = true;
            }
            Log.d("BitmapUtils", "packImage::image mime: " + opts.outMimeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGif;
    }
}
