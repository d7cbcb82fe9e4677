/*
 * setContent stores the coin amounts, and show reads them once while filling the dialog_coin
 * texts, so setContent must come first. The video button dismisses the dialog and passes adCoin to
 * Callback.playAd; the close button only dismisses.
 */
package microscope.superman.com.microscopecamera.redPack;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.view.LayoutDialog;

/**
 * Shows coins just earned, with an offer to watch a video for adCoin more.
 */
public class CoinDialog {
    /**
     * Each show replaces this field, and the click handlers dismiss whichever dialog the most
     * recent show created.
     */
    private AlertDialog dialog = null;
    private int coin;
    private String title = "";
    private int adCoin;

    public interface Callback {
        void playAd(int coin);
    }

    public void setContent(int coin, String title, int adCoin) {
        this.coin = coin;
        this.title = title;
        this.adCoin = adCoin;
    }

    public void show(final Activity activity, final Callback callback) {
        dialog = LayoutDialog.show(activity, R.layout.dialog_coin, true);
        Window window = dialog.getWindow();
        TextView tvCoinNum = window.findViewById(R.id.tvCoinNum);
        TextView tvCoinTitle = window.findViewById(R.id.tvCoinTitle);
        Button btnCoinAd = window.findViewById(R.id.btnCoinAd);
        Button btnCoinClose = window.findViewById(R.id.btnCoinClose);
        // Example: coin 50 and adCoin 100 produce "+50 金币" and "看视频再领100金币".
        tvCoinNum.setText("+" + coin + " 金币");
        tvCoinTitle.setText(title);
        btnCoinAd.setText("看视频再领" + adCoin + "金币");
        btnCoinAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs; with a null callback this
                // button acts like close.
                dialog.dismiss();
                if (callback != null) {
                    callback.playAd(adCoin);
                }
            }
        });
        btnCoinClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
