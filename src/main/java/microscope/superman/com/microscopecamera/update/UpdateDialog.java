package microscope.superman.com.microscopecamera.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import microscope.superman.com.microscopecamera.R;

/**
 * Non-cancelable download progress dialog for the app update.
 */
public class UpdateDialog {
    private AlertDialog dialog = null;
    private ProgressBar pbUpdate;
    private TextView tvUpdateProgress;

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_update);
        pbUpdate = (ProgressBar) window.findViewById(R.id.pbUpdate);
        tvUpdateProgress = (TextView) window.findViewById(R.id.tvUpdateProgress);
        pbUpdate.setMax(100);
        setProgress(0);
    }

    public void setProgress(int progress) {
        int p = Math.max(0, Math.min(100, progress));
        if (pbUpdate != null) {
            pbUpdate.setProgress(p);
        }
        if (tvUpdateProgress != null) {
            tvUpdateProgress.setText("下载中 " + p + "%");
        }
    }

    public void cancelDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
