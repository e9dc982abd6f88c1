package app.display.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Renders a text into page images for the player: the text is laid out in the page width and cut
 * into pages of whole lines that fit the page height (at most maxLines lines a page when
 * maxLines > 0). A single-line text (moving sideways) is one image as wide as the text. Each page
 * is drawn on the background colour, placed by the vertical alignment.
 */
public class ImageSizeInfo {

    public interface PageCallback {
        void onPage(Bitmap bitmap, int index);
    }

    public static class Builder {
        public int width;
        public int height;
        public int maxLines;
        public CharSequence text;
        public Typeface typeface;
        public int backgroundColor;
        /** 0x100 top, 0x300 centre, 0x200 bottom */
        public int verticalAlign;
        public boolean singleLine;
        public boolean hollow;
    }

    public static void render(Builder builder, PageCallback callback) {
        // Nothing is drawn and the callback is never called.
        if (builder.width <= 0 || builder.height <= 0 || builder.text == null) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(builder.typeface);
        paint.setStyle(builder.hollow ? Paint.Style.STROKE : Paint.Style.FILL);
        int layoutWidth = builder.width;
        if (builder.singleLine) {
            // For example, a 2500 px text on an 800 px page gives a 2500 px wide layout; it is
            // never narrower than the page.
            layoutWidth = Math.max(builder.width, (int) Math.ceil(Layout.getDesiredWidth(builder.text, paint)));
        }
        // With no extra spacing or padding, line tops and bottoms bound the text lines exactly.
        StaticLayout layout = new StaticLayout(builder.text, paint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int line = 0;
        int index = 0;
        while (line < layout.getLineCount()) {
            int first = line;
            int top = layout.getLineTop(first);
            // A page takes at least one line, even one taller than the page.
            line++;
            // With 40 px lines and a 100 px page, a page takes two lines: three would need 120 px.
            while (line < layout.getLineCount()
                    && layout.getLineBottom(line) - top <= builder.height
                    && (builder.maxLines <= 0 || line - first < builder.maxLines)) {
                line++;
            }
            int bottom = layout.getLineBottom(line - 1);
            // Every page is the full page height, even when it holds fewer lines.
            Bitmap bitmap = Bitmap.createBitmap(layoutWidth, builder.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(builder.backgroundColor);
            float dy;
            switch (builder.verticalAlign) {
                case 0x100:
                    dy = 0;
                    break;
                case 0x200:
                    // A block taller than the page gets a negative offset, so its overflow is
                    // clipped away.
                    dy = builder.height - (bottom - top);
                    break;
                default:
                    // This handles 0x300 and also any value that is not 0x100 or 0x200.
                    dy = (builder.height - (bottom - top)) / 2f;
                    break;
            }
            // First the canvas is clipped to the page, then the block's top is moved to dy.
            // Finally it is clipped to this page's lines, so a part-fitting next line is not
            // drawn.
            canvas.clipRect(0, 0, layoutWidth, builder.height);
            canvas.translate(0, dy - top);
            canvas.clipRect(0, top, layoutWidth, bottom);
            layout.draw(canvas);
            // Indexes start at 0 in page order, and each bitmap passes to the callback.
            callback.onPage(bitmap, index++);
        }
    }
}
