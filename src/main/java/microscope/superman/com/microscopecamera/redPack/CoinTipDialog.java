/*
 * Shows dialog_coin_tip through LayoutDialog; the cash button dismisses and then calls
 * Callback.cash, and the close button only dismisses.
 */
package microscope.superman.com.microscopecamera.redPack;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.view.LayoutDialog;

/**
 * First-run tip about the coin reward; "cash" leads on to the red packet screen.
 */
public class CoinTipDialog {
    private AlertDialog dialog = null;
    /**
     * Both fields are overwritten by each show, and the click handlers read the fields, so after a
     * second show the earlier dialog's buttons act on the newest dialog and callback.
     */
    private Callback mcallback;

    public interface Callback {
        void cash();
    }

    public void show(final Activity activity, Callback callback) {
        mcallback = callback;
        dialog = LayoutDialog.show(activity, R.layout.dialog_coin_tip, true);
        Window window = dialog.getWindow();
        Button btnTipCash = window.findViewById(R.id.btnTipCash);
        Button btnTipClose = window.findViewById(R.id.btnTipClose);
        btnTipCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mcallback != null) {
                    mcallback.cash();
                }
            }
        });
        btnTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
