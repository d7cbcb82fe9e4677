/*
 * Shows a cancellable dialog with a WebView that loads an HTML page bundled in the app assets,
 * plus agree and reject buttons. Each button dismisses the dialog and then calls the matching
 * callback method. show builds the dialog only on its first call and does nothing on later calls,
 * so showDialog is the way to display it again after it closes.
 */
package microscope.superman.com.microscopecamera.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import microscope.superman.com.microscopecamera.R;

public class ProtocolDialog {
    /**
     * Stored on the first show only.
     */
    Activity activity;

    private Callback mcallback;

    WebView webView;
    private AlertDialog dialog = null;

    public interface Callback {
        void onClickAgree();
        void onClickReject();
    }

    /**
     * Only the first call's callback is stored; later calls return without doing anything.
     */
    public void show(final Activity activity, Callback callback) {
        if (dialog == null) {
            this.activity = activity;
            dialog = new AlertDialog.Builder(activity).create();
            mcallback = callback;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Closing with the back key or a touch outside calls neither onClickAgree nor
            // onClickReject.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // If the activity is finishing, the dialog is still built and wired but not shown.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window
                    .getAttributes();
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_protocol_login);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            Button btnCancel = window
                    .findViewById(R.id.btnCancel);
            Button btnConfirm = window
                    .findViewById(R.id.btnConfirm);
            webView=window.findViewById(R.id.webView);
            webView.loadUrl("file:///android_asset/userpri.html");
            TextView tvContent = window
                    .findViewById(R.id.tvContent);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closing.
                    dialog.dismiss();
                    if(mcallback!=null){
                        mcallback.onClickAgree();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if(mcallback!=null){
                        mcallback.onClickReject();
                    }
                }
            });

        }
    }

    /**
     * Any exception thrown by dismiss is printed rather than passed to the caller.
     */
    public void cancelDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first show or while the dialog is visible.
     */
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

        }
    }

}
