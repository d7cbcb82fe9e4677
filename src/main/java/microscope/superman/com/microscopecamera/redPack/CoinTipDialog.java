package microscope.superman.com.microscopecamera.redPack;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import microscope.superman.com.microscopecamera.R;

/**
 * First-run tip about the coin reward; "cash" leads on to the red packet screen.
 */
public class CoinTipDialog {
    private AlertDialog dialog = null;
    private Callback mcallback;

    public interface Callback {
        void cash();
    }

    public void show(final Activity activity, Callback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mcallback = callback;
        dialog = new AlertDialog.Builder(activity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_coin_tip);
        Button btnTipCash = (Button) window.findViewById(R.id.btnTipCash);
        Button btnTipClose = (Button) window.findViewById(R.id.btnTipClose);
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
