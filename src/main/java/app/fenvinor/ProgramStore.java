/*
 * Saves and loads two default screen programs as XML under the app's external files directory:
 * DefaultScreen.xml in program/lcd and DefaultSoftScreen.xml in program/lcd_soft. Each public
 * method first resolves its folder, creating it when absent. It returns null or false if the
 * context is null or the folder can't be made, and loading also returns null while the file
 * doesn't exist yet. Reading maps XML tags to node classes through NodeTags.getClassByTag, and
 * saving stamps the node's last modify time before writing.
 */
package app.fenvinor;

import android.content.Context;

import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.enums.NodeTags;

import java.io.File;

import serialization.XmlMapper;

public class ProgramStore {

    private static File getScreenDir(Context context) {
        try {
            // Any exception while resolving or creating the folder is printed and turned into a
            // null result.
            File appDir = context.getExternalFilesDir(null);
            File dir = new File(appDir, "/program/lcd/");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return null;
                }
            }
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static File getSoftScreenDir(Context context) {
        try {
            File appDir = context.getExternalFilesDir(null);
            File dir = new File(appDir, "/program/lcd_soft/");
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return null;
                }
            }
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @brief 加载默认屏
     */

    public static PlayTaskNode loadDefaultScreen(Context context) {
        if (context == null) {
            return null;
        }
        File dir = getScreenDir(context);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "DefaultScreen.xml");
        if (!file.exists()) {
            return null;
        }
        // The result of read is cast to PlayTaskNode; a null result passes through as null.
        return (PlayTaskNode) XmlMapper.create().tagResolver(NodeTags::getClassByTag).source(file).read(PlayTaskNode.class);
    }

    public static PlayTaskNode loadDefaultSoftScreen(Context context) {
        if (context == null) {
            return null;
        }
        File dir = getSoftScreenDir(context);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "DefaultSoftScreen.xml");
        if (!file.exists()) {
            return null;
        }
        return (PlayTaskNode) XmlMapper.create().tagResolver(NodeTags::getClassByTag).source(file).read(PlayTaskNode.class);
    }

    /**
     * @brief 保存默认屏
     */
    public static boolean saveDefaultScreen(Context context, PlayTaskNode node) {
        if (context == null || node == null) {
            return false;
        }
        File dir = getScreenDir(context);
        if (dir == null) {
            return false;
        }
        File file = new File(dir, "DefaultScreen.xml");
        // The node keeps the new time even if the write then fails; the returned flag is write's
        // own result.
        node.setLastModifyTime(System.currentTimeMillis());
        return XmlMapper.create().prettyPrint(true).value(node).write(file);
    }

    public static boolean saveDefaultSoftScreen(Context context, PlayTaskNode node) {
        if (context == null || node == null) {
            return false;
        }
        File dir = getSoftScreenDir(context);
        if (dir == null) {
            return false;
        }
        File file = new File(dir, "DefaultSoftScreen.xml");
        node.setLastModifyTime(System.currentTimeMillis());
        return XmlMapper.create().prettyPrint(true).value(node).write(file);
    }

}
