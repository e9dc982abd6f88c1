/*
 * Computes MD5 digests of a byte array or of a file's contents and returns them as lowercase hex.
 * Both paths finish in toHex. Null is returned for null or empty input, a path that is not a
 * readable regular file, or any failure while hashing.
 */
package app.display.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * MD5 摘要
     *
     * @param data 数据
     * @return String MD5
     */
    public static String md5(byte[] data) {
        // An empty array returns null rather than the digest of zero bytes.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            return toHex(messageDigest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 文件的 MD5 摘要
     *
     * @param file 文件
     * @return String MD5
     */
    public static String md5File(File file) {
        if (file == null || !file.isFile() || !file.exists()) {
            return null;
        }
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is hashed in 1 KB chunks so it is never held in memory at once. The finally
            // block closes the stream on both the success and the failure path.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF turns the signed byte into 0–255, so -1 becomes "ff". Single
            // digits are padded, so 10 becomes "0a", which makes an MD5 result always 32
            // characters.
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                ret.append("0");
            }
            ret.append(hex);
        }
        return ret.toString();
    }
}
