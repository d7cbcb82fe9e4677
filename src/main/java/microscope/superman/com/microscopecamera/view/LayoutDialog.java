/*
 * Creates an untitled AlertDialog that ignores outside touches and shows it unless the activity is
 * finishing. It then fills the dialog's window with the given layout on a transparent, centred
 * background.
 */
package microscope.superman.com.microscopecamera.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;

/**
 * The dialogs' common window: the given layout alone, centred on a transparent background.
 */
public class LayoutDialog {

    public static AlertDialog show(Activity activity, int layoutId, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // Set after show(), which builds the alert's own content, so the layout replaces it. When
        // the activity was finishing, the dialog is returned unshown.
        window.setContentView(layoutId);
        return dialog;
    }
}
