/*
 * Static, process-wide holders for the image list and a bitmap; ImagePreviewActivity pages through
 * and indexes into paths.
 */
package microscope.superman.com.microscopecamera;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class FileCacha {
    public static ArrayList<ImageFileBean> paths = new ArrayList<>();
    public static Bitmap bitmap = null;
}
