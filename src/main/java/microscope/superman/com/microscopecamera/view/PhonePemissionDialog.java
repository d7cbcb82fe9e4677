/*
 * Shows a dialog that cannot be cancelled and marks two permissions, writing external storage and
 * the camera, as selected or unselected icons. show builds and lays out the window only on its
 * first call; later calls just show it again. The button and refresh both close the dialog through
 * cancelDialog, and the dismiss listener then notifies the callback. refresh depends on the
 * activity and image views that the first show stores, so it must run after show. It closes the
 * dialog once both permissions are granted.
 */
package microscope.superman.com.microscopecamera.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.PermissionChecker;

import microscope.superman.com.microscopecamera.R;

public class PhonePemissionDialog {
    /**
     * Stored only on the first show and used by refresh and gotoPermission. Later show calls check
     * their own argument but do not replace this field.
     */
    Activity activity;
    private Button btnOpen;
    private Callback  mcallback;
    private ImageView ivPhoneState;
    private ImageView ivStrongState;

    /**
     * Stays null until the first show. Once it is set, later show calls only display it again.
     */
    private AlertDialog dialog = null;

    public interface Callback {
        void dismiss();
    }

    /**
     * Only the callback from the first call is kept; callbacks passed later are ignored.
     */
    public void show(final Activity activity, Callback callback) {
        if (dialog == null) {
            this.activity = activity;
            dialog = new AlertDialog.Builder(activity).create();
            mcallback = callback;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Neither the back key nor a touch outside closes the dialog, so it closes only
            // through the button, refresh or cancelDialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // For a finishing activity the dialog is still built and its window configured but not
            // shown, so showDialog can display it later.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_phone_permission);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            ivPhoneState = window.findViewById(R.id.ivPhoneState);
            ivStrongState = window.findViewById(R.id.ivStrongState);
            btnOpen = window.findViewById(R.id.btnOpen);
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button only dismisses the dialog; the dismiss listener below passes that
                    // on to the callback.
                    cancelDialog();
                }
            });
            // Runs on every dismissal, including the one refresh triggers when both permissions
            // are granted.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (mcallback != null) {
                        mcallback.dismiss();
                    }
                }
            });

        } else {
            // On repeat calls the dialog is shown again with its original content and callback.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }


    public void cancelDialog() {
        // Any exception thrown by dismiss is printed rather than passed to the caller.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        // Does nothing before the first show or while the dialog is already visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

        }
    }

    private void gotoPermission() {
        // Opens the system settings page for this app's own package, where the user can grant
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
        activity.startActivity(intent);
    }

    public void refresh() {
        if(PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PermissionChecker.PERMISSION_GRANTED){
            // The icon ending in s marks a granted permission and the one ending in n a missing
            // one.
            ivStrongState.setImageResource(R.drawable.permission_btn_radio_choice_s);
        }else {
            ivStrongState.setImageResource(R.drawable.permission_btn_radio_choice_n);
        }

        if(PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA)==PermissionChecker.PERMISSION_GRANTED){
            ivPhoneState.setImageResource(R.drawable.permission_btn_radio_choice_s);
        }else {
            ivPhoneState.setImageResource(R.drawable.permission_btn_radio_choice_n);
        }

        // The dialog closes only when both permissions are granted, which also fires the dismiss
        // callback.
        if(PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PermissionChecker.PERMISSION_GRANTED&&PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA)==PermissionChecker.PERMISSION_GRANTED){
            cancelDialog();
        }
    }

}
