package microscope.superman.com.microscopecamera;

import java.io.File;

/** One saved photo; the selection flag lives here so every list holding the bean sees it. */
public class ImageFileBean {
    private final String path;
    private boolean selected;

    public ImageFileBean(String path) {
        this.path = path;
    }

    public File getFile() {
        return new File(path);
    }

    public String getFilePath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
