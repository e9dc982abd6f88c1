package records;

/**
 * What the picture show keeps per player: the key it is stored under (path), whether the entry is
 * remembered (flag 1) and the text kept with it (file).
 */
public class PlayRecord {
    /**
     * RecordStore stores this as JSON through Gson, so renaming a field stops stored records from
     * reading back.
     */
    private String path;
    private int flag;
    private String file;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
