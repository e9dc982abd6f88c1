/*
 * Loads the border images bundled under the borders/m, borders/p and borders/t asset folders into
 * three static lists, one map per image. getInstance fills any list that is still null or empty
 * before returning the single instance, so a folder that failed or yielded nothing is retried on
 * the next call. Each map holds the file name, folder, decoded Bitmap, its width and height, and
 * the full asset path.
 */
package util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorderAssets {
    private static final BorderAssets INSTANCE = new BorderAssets();

    private BorderAssets() {

    }

    /**
     * These lists are public and static, so every caller shares them; each stays null until its
     * folder loads.
     */
    public static List<Map<String, Object>> borderListM;
    public static List<Map<String, Object>> borderListP;
    public static List<Map<String, Object>> borderListT;

    /**
     * A null name array gives null rather than an empty list; each image's stream is opened,
     * decoded and closed in turn.
     */
    private static List<Map<String, Object>> loadBorderImages(String parent, String[] files, Context context) throws IOException {
        List<Map<String, Object>> results = null;
        if (files != null) {

            results = new ArrayList<>();
            for (String file : files) {
                Map<String, Object> map = new HashMap<>();
                // Asset names are relative to their folder, so borders/m and a.png join into
                // borders/m/a.png.
                InputStream open = context.getAssets().open(parent + "/" + file);
                Bitmap bitmap = BitmapFactory.decodeStream(open);
                map.put("filename", file);
                map.put("path", parent);
                map.put("value", bitmap);
                map.put("width", bitmap.getWidth());
                map.put("height", bitmap.getHeight());
                map.put("fullPath", parent + "/" + file);
                results.add(map);
                open.close();
            }
        }
        return results;
    }

    public static BorderAssets getInstance(Context context) {
        ensureMBorders(context);
        ensurePBorders(context);
        ensureTBorders(context);
        return INSTANCE;
    }


    private static void ensureMBorders(Context context) {
        // An IOException is swallowed and the list is left null or empty, so the next getInstance
        // tries again; the other folders are still attempted.
        if (borderListM == null || borderListM.size() <= 0) {
            try {
                borderListM = loadBorders(BorderAssets.BorderSet.M, context);
            } catch (IOException e) {
            }
        }
    }

    private static void ensurePBorders(Context context) {
        if (borderListP == null || borderListP.size() <= 0) {
            try {
                borderListP = loadBorders(BorderAssets.BorderSet.P, context);
            } catch (IOException e) {
            }
        }
    }

    private static void ensureTBorders(Context context) {
        if (borderListT == null || borderListT.size() <= 0) {
            try {
                borderListT = loadBorders(BorderAssets.BorderSet.T, context);
            } catch (IOException e) {
            }
        }
    }

    /**
     * 加载边框
     *
     * @param borderSet 边框模板类型
     * @param context   上下文
     * @return Assets中边框素材
     */
    private static List<Map<String, Object>> loadBorders(BorderSet borderSet, Context context) throws IOException {
        AssetManager assets = context.getAssets();
        List<Map<String, Object>> bitmapList = null;
        // Each constant maps to one folder name, used both for listing and for the stored path.
        switch (borderSet) {
            case M: {
                bitmapList = loadBorderImages("borders/m", assets.list("borders/m"), context);
                break;
            }
            case P: {
                bitmapList = loadBorderImages("borders/p", assets.list("borders/p"), context);
                break;
            }
            case T: {
                bitmapList = loadBorderImages("borders/t", assets.list("borders/t"), context);
                break;
            }
        }
        return bitmapList;
    }


    private enum BorderSet {
        M,
        P,
        T
    }

}
