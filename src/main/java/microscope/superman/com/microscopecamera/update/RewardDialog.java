/*
 * Shows a cancelable dialog through LayoutDialog whose message includes the configured contact id
 * when there is one. Its one button copies that id to the clipboard with a toast, dismisses the
 * dialog and then calls Callback.sure.
 */
package microscope.superman.com.microscopecamera.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import microscope.superman.com.microscopecamera.Constant;
import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.view.LayoutDialog;
import microscope.superman.com.microscopecamera.ToastUtil;
import microscope.superman.com.microscopecamera.bean.ConfigBean;
import microscope.superman.com.microscopecamera.config.Util;

/**
 * Shown at 100000 coins: tells the user to add the service WeChat id to redeem a microscope.
 */
public class RewardDialog {
    /**
     * Kept in a field so the click listener can dismiss the dialog that show created.
     */
    private AlertDialog dialog = null;

    public interface Callback {
        void sure();
    }

    public void show(final Activity activity, final Callback callback) {
        // The config's data can be null, as when no config has loaded; weChat is then null and is
        // treated like an empty id.
        ConfigBean configBean = Constant.config.getData().getData();
        final String weChat = configBean == null ? null : configBean.getWe_chat();
        dialog = LayoutDialog.show(activity, R.layout.dialog_reward, true);
        Window window = dialog.getWindow();
        TextView tvRewardContent = window.findViewById(R.id.tvRewardContent);
        Button btnRewardSure = window.findViewById(R.id.btnRewardSure);
        tvRewardContent.setText("金币已满100000，可兑换显微镜一台！添加客服微信"
                + (TextUtils.isEmpty(weChat) ? "" : " " + weChat + " ") + "兑换");
        btnRewardSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(weChat)) {
                    Util.setClipboard(activity, weChat);
                    ToastUtil.show("微信号已复制");
                }
                // Dismissed before sure runs, so the callback sees the dialog already closed.
                dialog.dismiss();
                if (callback != null) {
                    callback.sure();
                }
            }
        });
    }
}
