package microscope.superman.com.microscopecamera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.UUID;

import microscope.superman.com.microscopecamera.base.BaseActivity;
import microscope.superman.com.microscopecamera.bean.UserInfoBean;
import microscope.superman.com.microscopecamera.view.PhonePemissionDialog;
import microscope.superman.com.microscopecamera.view.ProtocolDialog;

/**
 * The launcher: privacy agreement on first run, camera and storage permission, then the config and
 * the user's account from the table service, then the camera.
 */
public class SplashActivity extends BaseActivity<SplashViewModel> {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_CODE = 10002;
    private PhonePemissionDialog permissionDialog;
    private String deviceId;

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isToolBarEnable() {
        return false;
    }

    @Override
    protected boolean isNeedRed() {
        return false;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        if ((Boolean) SharedPerferencesUtil.getInstance(this).getData("protocolAgreed", false)) {
            checkPermission();
            return;
        }
        new ProtocolDialog().show(this, new ProtocolDialog.Callback() {
            @Override
            public void onClickAgree() {
                SharedPerferencesUtil.getInstance(SplashActivity.this).putData("protocolAgreed", true);
                checkPermission();
            }

            @Override
            public void onClickReject() {
                finish();
            }
        });
    }

    private void checkPermission() {
        for (String permission : PERMISSIONS) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog == null) {
                    permissionDialog = new PhonePemissionDialog();
                }
                permissionDialog.show(this, () -> ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_CODE));
                permissionDialog.refresh();
                return;
            }
        }
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UserInfoManger.getUserInfo().getDevice_id();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        viewModel.getConfig();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE) {
            checkPermission();
        }
    }

    @Override
    protected void observeLiveData() {
        viewModel.getHostConfigLiveData().observe(this, configBean -> {
            Constant.config.getData().setData(configBean);
            viewModel.getUserInfo(deviceId);
        });
        viewModel.getUserInfoLiveData().observe(this, userInfoBean -> {
            if (userInfoBean == null) {
                // Not found: a new account, credited to whoever shared the link that opened the app.
                Uri link = getIntent().getData();
                String invitedCode = link == null ? null : link.getQueryParameter("invited_code");
                viewModel.addUserInfo(new UserInfoBean(deviceId, invitedCode == null ? "" : invitedCode));
                return;
            }
            UserInfoManger.update(userInfoBean);
            viewModel.getInviteList();
            viewModel.getTime();
            startActivity(new Intent(this, CameraActivity.class));
            finish();
        });
        viewModel.getAddUserInfoLiveData().observe(this, added -> {
            if (added) {
                viewModel.getUserInfo(deviceId);
            }
        });
    }
}
