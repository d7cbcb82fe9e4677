/*
 * Full-screen popup that shows the app version, a button to check for updates, and a feedback box
 * whose text is sent through Util.sendEmail. show() darkens a caller-supplied backdrop view and
 * stores the activity that the update check needs; dismiss() restores that backdrop. The email
 * callbacks report their result through a Handler created when the popup is built. Outside audit
 * mode, the title text is replaced with a usage note.
 */
package microscope.superman.com.microscopecamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import microscope.superman.com.microscopecamera.update.UpdateHelper;

public class AppInfoPop extends PopupWindow {

    public Context mContext;
    public View view;
    TextView tv_title;
    Button btnSend;
    Button btn_version;
    TextView tvVersion;
    RelativeLayout rlRoot;
    EditText etBack;

    View backView;

    DeleteListener deleteListener;
    Activity activity;

    public AppInfoPop(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        view = getView();
        setContentView(view);
        // Created on the constructing thread, so showToast posts its toasts to that thread's
        // looper whichever thread the email callback runs on.
        handler = new Handler();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup must be focusable so the feedback EditText can take input.
        // SOFT_INPUT_ADJUST_RESIZE then shrinks the layout when the keyboard opens.
        setFocusable(true);
        setOutsideTouchable(false);
        // Only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        btnSend = view.findViewById(R.id.btn_send);
        btn_version = view.findViewById(R.id.btn_version);
        tvVersion = view.findViewById(R.id.tv_version);
        tv_title = view.findViewById(R.id.tv_title);
        rlRoot = view.findViewById(R.id.rl_info_pop_root);
        etBack = view.findViewById(R.id.et_back_msg);
        tvVersion.setText("版本：" + Util.getVersionName(mContext));
        if (!microscope.superman.com.microscopecamera.config.Util.isAuditMode(mContext)) {
            tv_title.setText("请与手机显微镜配合使用，用于解决手机显微镜观看时会镜像翻转的问题,显微镜可通过积分兑换");
        }
        // Outside touches are turned off, so tapping the full-screen root view is the way to close
        // the popup.
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity passed to the latest show(), which is null until show() has
                // been called.
                UpdateHelper.startCheck(activity, true);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etBack.getText().toString();
                // Empty feedback only shows a toast, and the popup stays open.
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(mContext, "你写了啥", Toast.LENGTH_SHORT).show();
                } else {
                    Util.sendEmail(msg, new Util.EmailCallback() {
                        @Override
                        public void sendEmailSuccess() {
                            showToast("发送成功");
                        }

                        @Override
                        public void sendEmailError() {
                            showToast("发送失败");
                        }
                    });
                    // Closes right after starting the send; the result shows up later as a toast
                    // through showToast.
                    dismiss();
                }
            }
        });
    }

    Handler handler;

    public void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // backView is null if the popup was never shown, in which case there is nothing to
        // restore.
        if (backView != null) {
            backView.setBackgroundResource(R.color.translucent_full);
        }
    }

    public View getView() {
        view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.app_info_pop, null);
        return view;
    }

    /**
     * The activity is updated on every call. The backdrop is changed and the popup shown only when
     * it is not already showing.
     */
    public void show(View backView, Activity activity) {
        this.activity = activity;
        if (!isShowing()) {
            this.backView = backView;
            backView.setBackgroundResource(R.color.black_translucent_3);
            showAtLocation(backView, Gravity.CENTER, 0, 0);
        }
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    interface DeleteListener {
        void onDelete();

        void onCancel();
    }
}
