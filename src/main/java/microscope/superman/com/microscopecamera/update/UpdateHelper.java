/*
 * Compares the version code in the server config with the installed app's code. When the server's
 * code is higher, it either starts the download at once for a forced update or first asks the user
 * in a confirm dialog. The download runs through a new UpdateDownloader, while an UpdateDialog
 * shows percent progress and is closed on completion, whether the download succeeded or failed.
 * startCheck returns true only when an update was offered.
 */
package microscope.superman.com.microscopecamera.update;

import android.app.Activity;

import microscope.superman.com.microscopecamera.Constant;
import microscope.superman.com.microscopecamera.DebugLog;
import microscope.superman.com.microscopecamera.ToastUtil;
import microscope.superman.com.microscopecamera.Util;
import microscope.superman.com.microscopecamera.bean.ConfigBean;

public class UpdateHelper {

    public static boolean startCheck(Activity activity,boolean showToast) {
        if (activity == null) {
            return false;
        }

        // Only the innermost value is null-checked; the outer getData calls on Constant.config
        // must already return non-null.
        ConfigBean data = Constant.config.getData().getData();
        if (data == null)
            return false;
        // The installed code comes back as a string and is parsed, so a non-numeric value throws
        // NumberFormatException. An equal code counts as up to date.
        if (data.getVersion() > Integer.valueOf(Util.getAppVersionCode(activity))) {
            up(activity);
            return true;
        }else {
            if(showToast){
                ToastUtil.show("当前已经是最新版本！");
            }
            return false;
        }
    }


    private static void up(Activity activity) {
       // The config is read again here instead of being passed in, and the method returns silently
       // if it is gone.
       final ConfigBean configBean = Constant.config.getData().getData();

        if (configBean==null)
            return;
        // A value of 1 skips the dialog. Any other value asks first, and choosing cancel does
        // nothing.
        if(configBean.getIs_force_update()==1){
            toDown(activity,configBean);
        }else {
            CommonDialog commonLoadingDialog = new CommonDialog();
            commonLoadingDialog.setContent(configBean.getVersion_content());
            commonLoadingDialog.show(activity, new CommonDialog.Callback() {
                @Override
                public void cancel() {

                }

                @Override
                public void sure() {
                    toDown(activity,configBean);

                }

            });
        }
    }

    private static void toDown(Activity activity,ConfigBean bean) {
        final UpdateDialog updateDialog = new UpdateDialog();
        updateDialog.show(activity);

        UpdateDownloader updateDownloader = new UpdateDownloader(activity);
        // The version code becomes part of the APK file name, and the authority string is handed
        // through to the installer.
        updateDownloader.attachDialogCallBack(bean.getVersion()+"",
                bean.getDownUrl(),
                "microscope.superman.com.microscopecamera.fileProvider",
                new IupdateDialogCallBack() {
            @Override
            public void onUpdateProgress(Long hasWriteLength, Long length) {
                // The multiplication by 100 happens in long before the division, so integer
                // division still yields a percent: 512 of 2048 gives 51200 / 2048 = 25. A total
                // length of zero throws ArithmeticException.
                long target = hasWriteLength * 100;
                int progress = (int) (target / length);
                DebugLog.d("onUpdateProgress-->" + hasWriteLength + " --- " + length + " --- " + progress + "%");
                updateDialog.setProgress(progress);

            }

            @Override
            public void onComplete(Boolean isSuccess) {
                updateDialog.cancelDialog();
                DebugLog.d("onUpdateProgress--> onComplete " + isSuccess);
            }
        });


    }


}
