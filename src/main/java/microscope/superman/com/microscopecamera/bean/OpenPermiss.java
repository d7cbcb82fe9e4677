/*
 * Holds one open_permiss int. There is no no-argument constructor, so a value must be given.
 */
package microscope.superman.com.microscopecamera.bean;

public class OpenPermiss {
    int open_permiss;

    public OpenPermiss(int open_permiss) {
        this.open_permiss = open_permiss;
    }

    public int getOpen_permiss() {
        return open_permiss;
    }

    public void setOpen_permiss(int open_permiss) {
        this.open_permiss = open_permiss;
    }
}
