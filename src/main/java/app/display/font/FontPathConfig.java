package app.display.font;

/**
 * Two strings set at start-up (the phone's number and the machine id) that the player protocol
 * writes into its log tags and packets.
 */
public class FontPathConfig {

    /**
     * Both values are null until their setters run. Nothing here checks that they were set.
     */
    private static final FontPathConfig INSTANCE = new FontPathConfig();

    private String cachePath;
    private String assetPath;

    public static FontPathConfig getInstance() {
        return INSTANCE;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }
}
