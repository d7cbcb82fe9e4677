package microscope.superman.com.microscopecamera.update;

import android.os.Environment;

/**
 * Where the update APK is downloaded (must stay covered by the FileProvider paths).
 */
public class FileConstants {
    public static final String DIR_DOWNLOAD =
            Environment.getExternalStorageDirectory().getPath() + "/MicroscopeCamera/download/";
}
