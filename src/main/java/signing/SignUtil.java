package signing;

import java.nio.charset.StandardCharsets;

import app.display.text.Md5Utils;

/**
 * Signs a request text: the lower-case hex MD5 of its UTF-8 bytes.
 */
public final class SignUtil {

    private SignUtil() {
    }

    public static String sign(String text) {
        // Non-ASCII text is hashed as its UTF-8 bytes, so both sides must encode alike.
        return Md5Utils.md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
