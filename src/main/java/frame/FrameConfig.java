package frame;

import java.util.ArrayList;
import java.util.List;

/**
 * The image files of a FrameSource and the size its frames are decoded for.
 */
public class FrameConfig {
    /**
     * getPaths returns this list itself, not a copy.
     */
    private List<String> paths = new ArrayList<>();
    private int width;
    private int height;

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        // The list is copied, so later changes to the caller's list don't change the frames.
        this.paths = new ArrayList<>(paths);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
