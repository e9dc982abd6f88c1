package text;

/**
 * Firmware version texts as the cards report them.
 */
public final class VersionNames {

    private VersionNames() {
    }

    /**
     * Drops control characters (such as the NUL padding of a fixed-size field) and the blanks
     * around the version; null gives "".
     */
    public static String normalize(String version) {
        if (version == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(version.length());
        for (int i = 0; i < version.length(); i++) {
            char c = version.charAt(i);
            // ISO controls are U+0000–U+001F and U+007F–U+009F, so NUL padding goes.
            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        // Trimmed after filtering, so "V1.2 \0\0" gives "V1.2" while inner blanks stay.
        return sb.toString().trim();
    }
}
