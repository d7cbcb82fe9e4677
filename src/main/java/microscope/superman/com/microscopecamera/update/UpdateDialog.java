/*
 * Shows a non-cancelable LayoutDialog with a progress bar and a percentage label. show must run
 * before setProgress has any effect, and cancelDialog closes the dialog.
 */
package microscope.superman.com.microscopecamera.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.view.LayoutDialog;

/**
 * Non-cancelable download progress dialog for the app update.
 */
public class UpdateDialog {
    private AlertDialog dialog = null;
    private ProgressBar pbUpdate;
    private TextView tvUpdateProgress;

    public void show(Activity activity) {
        dialog = LayoutDialog.show(activity, R.layout.dialog_update, false);
        Window window = dialog.getWindow();
        pbUpdate = window.findViewById(R.id.pbUpdate);
        tvUpdateProgress = window.findViewById(R.id.tvUpdateProgress);
        pbUpdate.setMax(100);
        setProgress(0);
    }

    public void setProgress(int progress) {
        // Clamps into 0..100 for both views, so 130 shows as 100 and -5 shows as 0.
        int p = Math.max(0, Math.min(100, progress));
        // Null until show has found the views, so earlier calls change nothing.
        if (pbUpdate != null) {
            pbUpdate.setProgress(p);
        }
        if (tvUpdateProgress != null) {
            tvUpdateProgress.setText("下载中 " + p + "%");
        }
    }

    public void cancelDialog() {
        // Dismissal errors are printed rather than thrown, so callers can close the dialog from
        // any state.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
