package text;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

import qr.encode.QrEncoder;

/**
 * Draws a QR code of a text into a bitmap in the given colours.
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    /**
     * ecl is "L", "M", "Q" or "H" (null means L); margin is the quiet zone in modules. Returns null
     * for empty content or content the code can't hold.
     */
    public static Bitmap encode(String content, int width, int height, String ecl, int margin, int color, int bgColor) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 so Chinese and other non-Latin text fits in the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (!TextUtils.isEmpty(ecl)) {
            // Without this hint the encoder's default level applies.
            hints.put(EncodeHintType.ERROR_CORRECTION, ecl);
        }
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QrEncoder().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The bitmap takes the matrix's size, which need not equal the requested width and
            // height.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major: with w = 200, module (3, 2) goes to index 403.
                    pixels[y * w + x] = matrix.get(x, y) ? color : bgColor;
                }
            }
            // ARGB_8888 keeps the alpha of both colours.
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // Content too long for the chosen level also ends here.
            Log.w("QrCodeEncoder", "encode: " + e);
            return null;
        }
    }
}
