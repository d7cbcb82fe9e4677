/*
 * Gets a content URI for the file from FileProvider under the given authority and starts a view
 * intent typed as an APK, so the system installer opens it.
 */
package microscope.superman.com.microscopecamera.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the package installer for a downloaded APK through the FileProvider.
 */
public class ApkInstallUtils {

    public static void installApk(Context context, File file, String authority) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; the authority must match a
        // provider that covers the file's directory, or getUriForFile throws
        // IllegalArgumentException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
