/*
 * Downloads an update APK to a path built from the version name, passes byte progress to the
 * dialog callback on the main thread, and hands the finished file to the installer.
 * attachDialogCallBack only delegates to startDownLoad. The isFileOk flag is set only after a
 * download has completed and its file exists, so a later call on the same instance installs
 * straight away without downloading again. An error clears the flag and deletes the partial file.
 */
package microscope.superman.com.microscopecamera.update;

import android.annotation.SuppressLint;
import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

import microscope.superman.com.microscopecamera.ToastUtil;

public class UpdateDownloader {
    /**
     * Passed to the installer so it can launch the install.
     */
    private Context context;
    private boolean isFileOk = false;

    public UpdateDownloader(Context context) {
        this.context = context;
    }


    /**
     * Nothing separates the version name from the suffix: version "12" gives DIR_DOWNLOAD +
     * "12update.apk".
     */
    private String getFileApkPath(String versionName) {
        return FileConstants.DIR_DOWNLOAD + versionName + "update.apk";
    }

    public void attachDialogCallBack(String versionName, String url,
                                     String authority,
                                     IupdateDialogCallBack back) {

        startDownLoad(versionName, url, authority, back);
    }

    /**
     * 开始下载并且更新进度
     *
     * @param versionName
     * @param url
     * @param authority
     * @param back
     */
    @SuppressLint("CheckResult")
    private void startDownLoad(final String versionName, final String url,
                               final String authority, final IupdateDialogCallBack back) {
        final File file = new File(getFileApkPath(versionName));
        // An existing file on its own may be a leftover partial download, so it is trusted only
        // after this instance has marked it complete.
        if (file.exists() && isFileOk) {
            install(file, authority);
            return;
        }
        new DownloadRequest(url, getFileApkPath(versionName))
                .download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    back.onUpdateProgress(progress.first, progress.second);
                    // first is the number of bytes written and second is the total, so the
                    // download counts as finished once the written count reaches the total.
                    if (progress.first >= progress.second) {
                        ToastUtil.show("下载完成");
                        // Completion is reported before the file check, so the dialog closes even
                        // when the file then fails checkFile and nothing is installed.
                        back.onComplete(true);
                        if (checkFile(file)) {
                            isFileOk = true;
                            install(file, authority);
                        }
                    }
                }, throwable -> {
                    // Clearing the flag and removing the file make the next attempt download from
                    // scratch.
                    isFileOk = false;
                    ToastUtil.show("更新失败");
                    back.onComplete(false);
                    deleteOldFile(file);
                });

    }

    private void deleteOldFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    private boolean checkFile(File file) {
        return file.exists();
    }

    private void install(File file, String authority) {
        ApkInstallUtils.installApk(context, file, authority);
    }
}
