/*
 * Shows the stored content in dialog_common through LayoutDialog. setContent and hideCancel must
 * come before show, which reads both once. Each button dismisses the dialog and then reports sure
 * or cancel to the callback.
 */
package microscope.superman.com.microscopecamera.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.view.LayoutDialog;

/**
 * Simple message dialog with "sure" and (optional) "cancel" buttons.
 */
public class CommonDialog {
    private AlertDialog dialog = null;
    private String content = "";
    /**
     * After hideCancel the flag stays false for later shows of the same instance, since nothing
     * sets it back to true.
     */
    private boolean showCancel = true;

    public interface Callback {
        void sure();

        void cancel();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void hideCancel() {
        showCancel = false;
    }

    public void show(final Activity activity, final Callback callback) {
        dialog = LayoutDialog.show(activity, R.layout.dialog_common, false);
        Window window = dialog.getWindow();
        TextView tvCommonContent = window.findViewById(R.id.tvCommonContent);
        Button btnCommonSure = window.findViewById(R.id.btnCommonSure);
        Button btnCommonCancel = window.findViewById(R.id.btnCommonCancel);
        tvCommonContent.setText(content);
        // GONE rather than INVISIBLE, so the hidden button leaves no gap in the layout.
        btnCommonCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        btnCommonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs; with a null callback the
                // button only closes.
                dialog.dismiss();
                if (callback != null) {
                    callback.sure();
                }
            }
        });
        btnCommonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel follows the same order, dismissing first and then calling cancel.
                dialog.dismiss();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
    }
}
