/*
 * Inflates dialog_share and wires two rows that each start a WeChat share activity with the invite
 * text, plus a cancel row. onStart stretches the dialog window to full width and pins it to the
 * bottom. share builds an explicit ACTION_SEND intent, shows a toast when the target is missing
 * and dismisses in both cases.
 */
package microscope.superman.com.microscopecamera.redPack;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import microscope.superman.com.microscopecamera.R;
import microscope.superman.com.microscopecamera.ToastUtil;
import microscope.superman.com.microscopecamera.UserInfoManger;

/**
 * Bottom sheet that shares the invite text to a WeChat friend or to Moments.
 */
public class ShareDialogFragment extends DialogFragment {
    /**
     * These are the package and activity class names of the share targets; the intent names its
     * component explicitly, so no chooser appears.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String MOMENTS_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * The public no-argument constructor lets the fragment manager recreate the fragment after a
     * configuration change.
     */
    public ShareDialogFragment() {
    }

    public void show(FragmentManager fm) {
        show(fm, "share");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        view.findViewById(R.id.llShareFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(FRIEND_UI);
            }
        });
        view.findViewById(R.id.llShareMoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(MOMENTS_UI);
            }
        });
        view.findViewById(R.id.tvShareCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only after the dialog is created, so it is sized here rather
        // than in onCreateView.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private String inviteText() {
        // The invite code in the link is the current user's device id.
        return "显微镜专属APP，支持画面正像翻转，看尽微观世界\n"
                + "http://www.share-host.example/template/default/mobile/camera_share.htm?invited_code="
                + UserInfoManger.getUserInfo().getDevice_id();
    }

    private void share(String activityName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, activityName));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, inviteText());
        // NEW_TASK starts the share screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // startActivity throws ActivityNotFoundException when that package or activity is
            // absent, and the catch turns this into a toast.
            requireContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("请先安装微信！");
        }
        // The dialog is dismissed whether the share started or failed.
        dismiss();
    }
}
