/*
 * Decodes image files into bitmaps whose pixel area is bounded by a requested width times height,
 * and applies the EXIF rotation tag. decodeScaledBitmap calls decodeSampledBitmap, which reads
 * only the image bounds, picks a subsampling factor, decodes, then rotates. If the result is still
 * larger than the requested area, resizeBitmap either stretches it or draws it centered into a
 * blank bitmap placed by fitRect. Failures are printed and give null, or the unrotated bitmap,
 * instead of throwing.
 */
package app.display.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

/**
 * Bitmap处理
 */
public class BitmapUtils {

    //按图片宽高比计算在目标区域内居中显示的矩形
    private static RectF fitRect(
            float targetWidth, float targetHeight,
            float imageWidth, float imageHeight) {
        float targetAspect = targetWidth / targetHeight;
        float imageAspect = imageWidth / imageHeight;
        float left;
        float top;
        float width;
        float height;
        // A wider target gives side bars, otherwise bars at top and bottom. For example, a 200x100
        // target and a 100x100 image give aspects 2 and 1, so width=100, height=100, left=50,
        // top=0.
        if (targetAspect > imageAspect) {
            width = imageAspect * targetHeight;
            height = targetHeight;
            left = (targetWidth - width) / 2;
            top = 0;
        } else {
            width = targetWidth;
            height = imageHeight / imageWidth * targetWidth;
            left = 0;
            top = (targetHeight - height) / 2;
        }
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * 读取图片的旋转的角度
     */
    private static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal, and any orientation other than the three plain
            // rotations (flips included) falls through to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 读取sd卡图片，会将超长宽高图片自动压缩。必要情况下压缩质量也会下降
     * @param filePath 图片路径
     * @param reqWidth 期望宽度
     * @param reqHeight 期望高度
     * @return 解码后的图片，失败时为null
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The first decode only fills outWidth and outHeight and allocates no pixels, so the
        // sample size can be chosen before the real decode.
        int resolution = options.outHeight * options.outWidth;
        int reqResolution = reqWidth * reqHeight;
        options.inSampleSize = 1;
        if (resolution > reqResolution) {
            float r = resolution / (float) reqResolution;
            // inSampleSize shrinks each side, so the area shrinks by about its square. Taking the
            // square root of the area ratio matches the two: 4000x3000 against 1000x750 gives r=16
            // and a sample size of 4.
            options.inSampleSize = (int) Math.sqrt(r);
        }
        options.inJustDecodeBounds = false;
        options.inPreferQualityOverSpeed = true;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
            int degree = readExifRotation(filePath);
            if (degree != 0) {
                // Rotation runs after decoding, so for 90 and 270 degrees the returned width and
                // height are swapped relative to the file's stored size.
                bitmap = rotateBitmap(bitmap, degree);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 读取sd卡图片，会将超长宽高图片自动压缩。必要情况下压缩质量也会下降
     * @param filePath 图片路径
     * @param reqWidth 期望宽度
     * @param reqHeight 期望高度
     * @param isCropped 是否按比例居中绘制到目标尺寸
     * @return 处理后的图片
     */
    public static Bitmap decodeScaledBitmap(String filePath, int reqWidth, int reqHeight, boolean isCropped) {
        Bitmap bitmap = decodeSampledBitmap(filePath, reqWidth, reqHeight);
        // The check compares total area, not each side, and the truncated sample size can leave
        // the decoded bitmap larger than requested, hence a second resize.
        if ((bitmap != null) && (bitmap.getWidth() * bitmap.getHeight() > reqWidth * reqHeight)) {
            bitmap = resizeBitmap(bitmap, reqWidth, reqHeight, isCropped);
        }
        return bitmap;
    }

    /**
     * 将图片调整到指定尺寸
     * @param bitmap 原图
     * @param maxWidth 目标宽度
     * @param maxHeight 目标高度
     * @param isCropped 为true时保持宽高比居中绘制，否则直接拉伸
     * @return 调整后的图片，失败时为null
     */
    private static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth,
                                      int maxHeight, boolean isCropped) {
        Bitmap bitmap1 = null;
        try {
            if (isCropped) {
                // The cropped path starts from an empty ARGB_8888 bitmap of exactly the target
                // size; whatever fitRect leaves uncovered stays transparent.
                bitmap1 = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            } else {
                bitmap1 = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        if (isCropped) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Rect source = new Rect(0, 0, bitmapWidth, bitmapHeight);
            RectF target = fitRect(maxWidth, maxHeight,
                    bitmapWidth, bitmapHeight);
            Canvas canvas = new Canvas(bitmap1);
            Paint paint = new Paint();
            // The source rectangle is the whole image, so nothing is cut off; the image is only
            // scaled to fit the centered target rectangle.
            canvas.drawBitmap(bitmap, source, target, paint);
        }
        return bitmap1;
    }

    //旋转bitmap
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap bmp = null;
        try {
            // The matrix rotation is applied while copying; if memory runs out, the caller gets
            // the original unrotated bitmap back.
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            return bmp;
        }
        return bitmap;
    }

}
