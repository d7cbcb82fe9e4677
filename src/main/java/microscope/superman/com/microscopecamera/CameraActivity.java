/*
 * Runs the camera screen. It checks camera and storage permissions, then builds a fresh
 * TextureView for the preview on every resume. Taps, pinches and buttons are sent to the shared
 * CameraHelper for focus, zoom, torch, camera switch and capture. Mirroring lives in the two
 * toggle buttons: it is reapplied as view rotations after each preview start or switch, and passed
 * to takePicture. onPause removes the TextureView, whose destroyed surface stops the preview, so
 * onResume must rebuild it. The screen also hosts a floating coin button, a first-launch tip
 * dialog, and a config-gated buy button and interstitial ad.
 */
package microscope.superman.com.microscopecamera;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.pince.frame.mvvm.architecture.ReposityManager;

import java.util.ArrayList;
import java.util.List;

import microscope.superman.com.microscopecamera.bean.ConfigBean;
import microscope.superman.com.microscopecamera.http.HttpReposity;
import microscope.superman.com.microscopecamera.redPack.CoinTipDialog;
import microscope.superman.com.microscopecamera.redPack.RedActivity;
import microscope.superman.com.microscopecamera.update.UpdateHelper;
import microscope.superman.com.microscopecamera.view.RoundImageView;

public class CameraActivity extends BaseActivity implements View.OnClickListener, TextureView.SurfaceTextureListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Permissions the preview needs; permissionCheck requests only the ones that are still
     * missing.
     */
    private static final String[] permissionManifest = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Request code shared by the runtime permission request and the settings-page launch;
     * onRequestPermissionsResult ignores results that carry any other code.
     */
    public final int PERMISSION_CODE = 10001;
    TextureView mTextureView;
    CameraHelper cameraHelper;
    /**
     * Last surface reported by onSurfaceTextureAvailable, kept so that switchCamera can start the
     * other camera's preview into the same view.
     */
    SurfaceTexture mSurface;
    RelativeLayout rlTextureRoot;
    ToggleButton tbHorizontal, tbVertical, tb_light;
    RelativeLayout rl_pop_root;
    RoundImageView ivAlbum;
    ImageView ivShutter, ivShutterAnimation, ivBuy;
    ImageView ivShutterBack;
    ImageView ivFocus;
    ObjectAnimator shutterAnimator;
    ObjectAnimator alphaAnimator;
    ObjectAnimator transferXAnimator;
    ObjectAnimator transferYAnimator;
    Button btnSwitch;
    ImageView ivAbout;
    SeekBar sbZoom;
    private GestureDetector gestureDetector;
    /**
     * Cleared and refilled on each permissionCheck call, so it holds only the permissions missing
     * at that moment.
     */
    List<String> mPermissionList = new ArrayList<>();

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;

    Handler handler = new Handler();
    /**
     * Hides the ivShutterBack flash overlay when run through handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ivShutterBack.setVisibility(View.GONE);
        }
    };

    /**
     * Zoom index read in onScaleBegin; onScale offsets from this starting value, not from its own
     * previous result.
     */
    float currentZoom;
    private ScaleGestureDetector mScaleGestureDetector;

    public CameraActivity() {
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it asks for the
     * missing ones asynchronously and returns false. The preview is then built from
     * onRequestPermissionsResult, which calls initPreview and so runs this check again.
     */
    private boolean permissionCheck() {


        mPermissionList.clear();

        //判断哪些权限未授予
        for (int i = 0; i < permissionManifest.length; i++) {
            if (PermissionChecker.checkSelfPermission(this, permissionManifest[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissionManifest[i]);
            }
        }
        /**
         * 判断是否为空
         */
        if (mPermissionList.size() > 0) {//请求权限方法
            int size = mPermissionList.size();
            //将List转为数组
            ActivityCompat.requestPermissions(CameraActivity.this, mPermissionList.toArray(new String[size]), PERMISSION_CODE);

            return false;

        } else {
            return true;
        }
    }


    /**
     * Stops at the first denied permission. If the system would still show a rationale for it, the
     * screen closes. If not, which typically follows a "don't ask again" choice, the settings
     * dialog is shown instead. The preview is built only when all are granted. An empty result
     * array, which occurs when the request is interrupted, also closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            finish();
                        } else {
                            showPermissionDialog();
                        }
                        return;
                    }
                }
                //初始化

                initPreview();
            } else {
                finish();
            }
        }
    }

    /**
     * The builder is created once and reused. A dialog is shown only when none is already visible,
     * so repeated denials don't stack dialogs. The positive button opens this app's system
     * settings page; on return, onResume runs initPreview and checks again. The negative button
     * closes the screen, while back-cancel only dismisses the dialog.
     */
    public void showPermissionDialog() {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this).setMessage("拍摄图片需要摄像头和存储空间读取权限，请手动授予！")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivityForResult(intent, PERMISSION_CODE);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }

        if (dialog == null || !dialog.isShowing()) {
            dialog = dialogBuilder.show();
        }
    }


    /**
     * Ad loader created in onCreate. mTTAd holds the ad delivered by AdLoadListener and is
     * destroyed in onDestroy.
     */
    TTAdNative mTTAdNative;
    TTNativeExpressAd mTTAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        hideStatus();
        setContentView(R.layout.activity_camera);
        cameraHelper = CameraHelper.getInstance();
        transparentNav();
        initView();
        mScaleGestureDetector = new ScaleGestureDetector(CameraActivity.this, CameraActivity.this);
        // Pinches go to this activity's onScale callbacks and taps to SimpleOnGesture;
        // onTouchEvent feeds both detectors.
        gestureDetector = new GestureDetector(CameraActivity.this, new SimpleOnGesture());


        FloatingView.get().add();
        // Tapping the floating button opens RedActivity. Coin counts it reports are uploaded only
        // while Util.isForeground is true.
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                Intent intent = new Intent(CameraActivity.this, RedActivity.class);
                startActivity(intent);
            }

            @Override
            public void getCoin(int coin) {
                // The update is filtered on this device's id, and the count is sent as text. The
                // result is ignored, and failures only print a stack trace.
                if (Util.isForeground(CameraActivity.this)) {
                    // 上传金币
                    ReposityManager.get().getRepo(HttpReposity.class).changeNumber("YOUR_APP_KEY", "user_camera", "and", "coin", coin + "", "[[\"device_id\", \"=\", \"" + UserInfoManger.getUserInfo().getDevice_id() + "\"]]", "").subscribe(result -> {
                    }, Throwable::printStackTrace);
                }
            }


        });

        // isFirst defaults to true, so the tip dialog can appear only on the first launch, and is
        // skipped when config.Util.isAuditMode returns true.
        if ((Boolean) SharedPerferencesUtil.getInstance(this).getData("isFirst", true)) {
            if (!microscope.superman.com.microscopecamera.config.Util.isAuditMode(this)) {
                CoinTipDialog coinTipDialog = new CoinTipDialog();
                coinTipDialog.show(this, new CoinTipDialog.Callback() {
                    @Override
                    public void cash() {
                        Intent intent = new Intent(CameraActivity.this, RedActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // Written regardless of the audit check, so a first launch in audit mode also uses up the
        // one-time tip.
        SharedPerferencesUtil.getInstance(this).putData("isFirst", false);


        // When config data exists but its ConfigBean is null, onCreate returns here and initAd is
        // never reached.
        if (Constant.config != null && Constant.config.getData() != null) {
            ConfigBean configBean = Constant.config.getData().getData();
            if (configBean == null) {
                return;
            }

            UpdateHelper.startCheck(this, false);

            int version = configBean.getVersion();
            // The buy button is hidden when the installed version code is above the config
            // version. For example, installed 12 against config 11 hides it, while 11 against 11
            // keeps it visible. initAd uses the same comparison for the ad.
            if (Integer.valueOf(Util.getAppVersionCode(this)) > version) {
                ivBuy.setVisibility(View.GONE);
            } else {
                ivBuy.setVisibility(View.VISIBLE);
            }
        }


        initAd();
    }

    /**
     * Centres the focus ring on the tap by subtracting half its size from the margins; a 100 px
     * ring tapped at x=500 gets leftMargin 450. The fade runs 1500 ms while the 1.5→0.8→1 scale
     * bounce ends at 300 ms. The set has no duration of its own, so each child keeps its own
     * timing.
     */
    private void showFocus(int x, int y) {
        if (ivFocus == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivFocus.getLayoutParams();
        layoutParams.leftMargin = x - ivFocus.getWidth() / 2;
        layoutParams.topMargin = y - ivFocus.getHeight() / 2;
        ivFocus.setLayoutParams(layoutParams);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ivFocus, "Alpha", 1, 0);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ivFocus, "scaleX", 1.5f, 0.8f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ivFocus, "scaleY", 1.5f, 0.8f, 1f);


        scaleXAnimator.setDuration(300);
        scaleYAnimator.setDuration(300);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
        alphaAnimator.setDuration(1500);

        animatorSet.start();


    }

    /**
     * A new TextureView is built only after permissionCheck passes, and the preview starts later
     * in onSurfaceTextureAvailable. Old children are removed first, so repeated calls never stack
     * views.
     */
    private void initPreview() {
        if (permissionCheck()) {
            rlTextureRoot.removeAllViews();
            mTextureView = new TextureView(this);
            rlTextureRoot.addView(mTextureView);
            mTextureView.setSurfaceTextureListener(this);
            setCameraDistance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPreview();
        // Recreated on every resume because initPreview replaced mTextureView, and the flip
        // animations must target the current view.
        transferXAnimator = ObjectAnimator.ofFloat(mTextureView, "scaleX", 1.0f, 0.90f, 1.0f);
        transferYAnimator = ObjectAnimator.ofFloat(mTextureView, "scaleY", 1.0f, 0.90f, 1.0f);
        alphaAnimator = ObjectAnimator.ofFloat(ivShutterBack, "Alpha", 0, 0.5f, 0);
        //更新相册预览
        if (cameraHelper.initData()) {
            Log.d("FileCacha.paths.size", "11111");
            Log.d("FileCacha.paths.size", "" + FileCacha.paths.size());
            GlideHelper.loadFull(ivAlbum, FileCacha.paths.get(0).getFile());
        } else {
            Log.d("FileCacha.paths.size", "22222");
            ivAlbum.setImageResource(R.mipmap.thumbnail_default_normal);
        }

        ConfigBean configBean = Constant.config.getData().getData();
        if (configBean != null) {
            configBean.getVersion();
            Integer.valueOf(Util.getAppVersionCode(this));
        }
    }

    /**
     * Called by AdLoadListener after it stores the ad in mTTAd, so ad and mTTAd are the same
     * object. The popup is shown over this activity only from onRenderSuccess; the other callbacks
     * only log.
     */
    final void bindAdListener(TTNativeExpressAd ad) {
        if (mTTAd != null) {
            mTTAd.render();
        }

        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                DebugLog.d("onAdDismiss ");
            }

            @Override
            public void onAdClicked(View view, int type) {
                DebugLog.d("onAdClicked ");
            }

            @Override
            public void onAdShow(View view, int type) {
                DebugLog.d("onAdShow ");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                DebugLog.d("onRenderFail " + msg + " " + code);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                DebugLog.d("onRenderSuccess " + width + " " + height);
                mTTAd.showInteractionExpressAd(CameraActivity.this);
            }
        });
    }

    /**
     * Removing the TextureView detaches it from the window. That destroys its surface and triggers
     * onSurfaceTextureDestroyed, which stops the preview; onResume then builds a new view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        rlTextureRoot.removeAllViews();
        mTextureView = null;
    }

    private void initView() {
        rlTextureRoot = findViewById(R.id.rl_texture_root);
        tbHorizontal = findViewById(R.id.tb_horizontal);
        tbVertical = findViewById(R.id.tb_vertical);
        tb_light = findViewById(R.id.tb_light);
        ivAlbum = findViewById(R.id.iv_album);
        sbZoom = findViewById(R.id.sb_zoom);
        ivShutter = findViewById(R.id.iv_shutter);
        ivShutterAnimation = findViewById(R.id.iv_shutter_animation);
        rl_pop_root = findViewById(R.id.rl_pop_root);
        btnSwitch = findViewById(R.id.btn_switch);
        ivAbout = findViewById(R.id.iv_about);
        ivShutterBack = findViewById(R.id.iv_shutter_back);
        ivFocus = findViewById(R.id.iv_focus);
        ivBuy = findViewById(R.id.ivBuy);
        tbHorizontal.setOnClickListener(this);
        tbVertical.setOnClickListener(this);
        // The torch toggle does nothing while no camera is open. Each change reads the current
        // parameters, sets only the flash mode and writes them back, so other settings are kept.
        tb_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cameraHelper.getCamera() == null) {
                    return;
                }
                if (isChecked) {
                    Camera.Parameters parameters = cameraHelper.getCamera().getParameters();
                    parameters.setFlashMode(parameters.FLASH_MODE_TORCH);
                    cameraHelper.getCamera().setParameters(parameters);
                } else {
                    Camera.Parameters parameters = cameraHelper.getCamera().getParameters();
                    parameters.setFlashMode(parameters.FLASH_MODE_OFF);
                    cameraHelper.getCamera().setParameters(parameters);
                }
            }
        });
        ivShutter.setOnClickListener(this);
        btnSwitch.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        ivAbout.setOnClickListener(this);
        ivBuy.setOnClickListener(this);
        // Spins the shutter overlay one turn per 380 ms, endlessly, until recover cancels it.
        shutterAnimator = ObjectAnimator.ofFloat(ivShutterAnimation, "rotation", 0.0f, 359f);
        shutterAnimator.setDuration(380);
        shutterAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shutterAnimator.setRepeatMode(ObjectAnimator.RESTART);
        // With one camera or none there is nothing to switch to, so the button is hidden.
        if (cameraHelper.getCameraCount() <= 1) {
            btnSwitch.setVisibility(View.GONE);

        }

        sbZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the zoom, so setProgress calls from onScale, btnSwitch
                // and onSurfaceTextureDestroyed don't feed back into setZoom. The position is sent
                // as a fraction of the bar, so 50 of 100 gives 0.5. A false result from setZoom
                // resets the bar and shows a not-supported toast.
                if (fromUser) {
                    if (cameraHelper.getCamera() != null) {
                        if (!cameraHelper.setZoom((float) progress / seekBar.getMax())) {
                            seekBar.setProgress(0);
                            Toast.makeText(CameraActivity.this, "当前不支持缩放", Toast.LENGTH_LONG).show();
                        }

                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Scales the distance by screen density, so density 3 gives 16000 × 3 = 48000. A far camera
     * distance keeps the rotationX and rotationY flips from looking strongly distorted in
     * perspective.
     */
    private void setCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mTextureView.setCameraDistance(scale);
    }


    @Override
    public void onClick(View v) {
        if (v == tbHorizontal) {
            horizontalTransfer();
        } else if (v == tbVertical) {
            verticalTransfer();
        } else if (v == ivAlbum) {
            // Preview opens only when at least one photo is cached; the shared-element transition
            // is used from API 21, where makeSceneTransitionAnimation exists.
            if (FileCacha.paths.size() > 0) {
                Intent intent = new Intent(CameraActivity.this, ImagePreviewActivity.class);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());

                } else {
                    startActivity(intent);
                }

            } else {
                Toast.makeText(CameraActivity.this, "相册无照片", Toast.LENGTH_SHORT).show();
            }


        } else if (v == btnSwitch) {
            // The bar goes back to 0 before switching, and when the switch succeeds recoverState
            // reapplies the mirror rotations.
            sbZoom.setProgress(0);
            if (cameraHelper.switchCamera(mSurface, CameraActivity.this)) {
                recoverState();
            }
        } else if (v == ivAbout) {
            AppInfoPop popUpWindow = new AppInfoPop(this);
            popUpWindow.show(rl_pop_root, this);
        } else if (v == ivBuy) {
            openTaobao();
        } else if (v == ivShutter) {
            // The shutter button is swapped for the spinner while capture runs. Both callbacks
            // call recover, so success and error alike restore it. The current mirror toggle
            // states are passed to takePicture.
            ivShutter.setVisibility(View.GONE);
            ivShutterAnimation.setVisibility(View.VISIBLE);
            shutterAnimator.start();
            Log.d("线程 主", Thread.currentThread().getName());
            cameraHelper.takePicture(this, null, new CameraHelper.TakePictureCallback() {
                @Override
                public void capturePictureComplete(String path) {
                    // The new photo is appended to FileCacha.paths and shown as the thumbnail, and
                    // ivShutterBack flashes 0→0.5→0 over 300 ms.
                    ImageFileBean bean = new ImageFileBean(path);
                    FileCacha.paths.add(bean);
                    GlideHelper.loadFull(ivAlbum, path);
                    alphaAnimator.setDuration(300);
                    alphaAnimator.start();
                    recover();
                    DebugLog.d("拍照完成");

                }

                @Override
                public void capturePictureError(String err) {
                    Toast.makeText(CameraActivity.this, err, Toast.LENGTH_LONG).show();
                    recover();
                }
            }, tbHorizontal.isChecked(), tbVertical.isChecked());

        }


    }

    /**
     * Needs both the target app installed and a ConfigBean. It copies the buy URL to the
     * clipboard, clears every pending handler callback, then starts the app through its launch
     * intent.
     */
    private void openTaobao() {
        if (!isTBExist()) {
            ToastUtil.show("请先安装淘宝App");
            return;
        }

        ConfigBean configBean = Constant.config.getData().getData();
        if (configBean == null) {
            return;
        }

        setClip(configBean.getBuy_url());

        handler.removeCallbacksAndMessages(null);

        // 得到包管理器
        PackageManager packageManager = getPackageManager();
        // 得到启动这个应用程序的意图
        Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
        startActivity(intent);
    }

    public void setClip(String message) {
        DebugLog.d("setClip--> " + message);

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("text", message);

        clipboard.setPrimaryClip(clip);

    }

    /**
     * Scans every installed package name case-insensitively; returns false when none matches.
     */
    public boolean isTBExist() {
        List<PackageInfo> pInfo = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < pInfo.size(); i++) {
            if (pInfo.get(i).packageName.equalsIgnoreCase("com.taobao.taobao")) {
                return true;
            }
        }

        return false;

    }


    private void recover() {
        ivShutter.setVisibility(View.VISIBLE);
        ivShutterAnimation.setVisibility(View.GONE);
        shutterAnimator.cancel();
    }

    /**
     * The click has already toggled tbHorizontal, so the flip runs toward the new state: 0→180
     * when checked, 180→0 when unchecked. The shared scale pulse from onResume plays alongside it.
     * setDuration on the set forces all three animators to 350 ms.
     */
    private void horizontalTransfer() {
        ToastUtil.show("水平翻转");
        ObjectAnimator rotationYAnimator;
        AnimatorSet animatorSet = new AnimatorSet();
        if (tbHorizontal.isChecked()) {
            rotationYAnimator = ObjectAnimator.ofFloat(mTextureView, "rotationY", 0.0f, 180f);

        } else {
            rotationYAnimator = ObjectAnimator.ofFloat(mTextureView, "rotationY", 180f, 0.0f);
        }
        animatorSet.play(rotationYAnimator).with(transferXAnimator).with(transferYAnimator);
        animatorSet.setDuration(350);

        animatorSet.start();
    }

    private void light() {
        boolean isChecked = tb_light.isChecked();
    }

    /**
     * Same as horizontalTransfer, but around the X axis and driven by tbVertical.
     */
    private void verticalTransfer() {
        ToastUtil.show("垂直翻转");
        ObjectAnimator rotationXAnimator;
        AnimatorSet animatorSet = new AnimatorSet();
        if (tbVertical.isChecked()) {
            rotationXAnimator = ObjectAnimator.ofFloat(mTextureView, "rotationX", 0.0f, 180f);

        } else {
            rotationXAnimator = ObjectAnimator.ofFloat(mTextureView, "rotationX", 180f, 0.0f);
        }
        animatorSet.play(rotationXAnimator).with(transferXAnimator).with(transferYAnimator);
        animatorSet.setDuration(350);
        animatorSet.start();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = surface;
        if (cameraHelper.startPreviewCamera(this, surface, CameraHelper.currentCameraType)) {
            // 按预览尺寸比例缩放并居中，避免画面变形
            Matrix matrix = new Matrix();
            Camera.Size previewSize = cameraHelper.getPreviewSize();
            float previewWidth = previewSize.width;
            float previewHeight = previewSize.height;
            float aspectRatio = previewHeight / previewWidth;
            float scaleX, scaleY;
            float viewWidth = width;
            float viewHeight = height;

            // aspectRatio is preview height over width, and it is compared with the view's width
            // over height. For a 1920×1080 preview the ratio is 0.5625. In a 1080×2160 view (0.5)
            // the image is scaled to 1920/2160 ≈ 0.889 of the height and shifted down 120 px. In a
            // 1080×1800 view (0.6) it is scaled to 0.9375 of the width and shifted right 33.75 px.
            // Equal ratios leave the identity matrix.
            if (viewWidth / viewHeight > aspectRatio) {
                scaleX = viewWidth;
                scaleY = viewHeight * aspectRatio;
                matrix.postScale(scaleY / scaleX, 1);
                matrix.postTranslate((scaleX - scaleY) / 2, 0);
            } else if (viewWidth / viewHeight < aspectRatio) {
                scaleX = viewWidth / aspectRatio;
                scaleY = viewHeight;
                matrix.postScale(1, scaleX / scaleY);
                matrix.postTranslate(0, (scaleY - scaleX) / 2);
            }
            mTextureView.setTransform(matrix);
            // Reapplies mirroring, since the freshly created view starts unrotated.
            recoverState();
        } else {
            Toast.makeText(CameraActivity.this, "摄像头打开失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets rotations only for checked toggles; a new TextureView already starts at 0, so unchecked
     * toggles need nothing.
     */
    private void recoverState() {
        if (tbHorizontal.isChecked()) {
            mTextureView.setRotationY(180.0f);
        }

        if (tbVertical.isChecked()) {
            mTextureView.setRotationX(180.0f);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets the TextureView release its SurfaceTexture; the zoom bar is reset to
     * match the stopped preview.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        cameraHelper.stopPreviewCamera();
        sbZoom.setProgress(0);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    class SimpleOnGesture extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The focus ring is drawn only for the back camera, but onFocus is requested for any
            // camera using raw screen coordinates and the screen size. When focusing completes,
            // the camera is put back into automatic focus.
            if (CameraHelper.currentCameraType == CameraHelper.BACK) {
                showFocus((int) e.getRawX(), (int) e.getRawY());
            }
            cameraHelper.onFocus(ScreenUtils.getScreenWidth(CameraActivity.this), ScreenUtils.getScreenHeight(CameraActivity.this), (int) e.getRawX(), (int) e.getRawY(), new Camera.AutoFocusCallback() {//自动聚焦回调

                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.d("对接成功后  ", success + "");
                    cameraHelper.focusAutoMode();//自动聚焦
                }
            });
            return false;
        }


    }

    /**
     * Both detectors see every event, and returning true keeps the rest of each gesture coming to
     * this activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void log(String message) {
        Log.d(getClass().getName(), message);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Camera camera = cameraHelper.getCamera();
        if (camera == null) {
            return false;
        }

        Camera.Parameters parameters = camera.getParameters();
        int maxZoomValue = parameters.getMaxZoom();

        float scale = detector.getScaleFactor();

        float zoomValueDiff;
        float newZoomValue;
        // Spreading adds 60 zoom steps per unit of factor above 1, so factor 1.1 adds 6. Pinching
        // subtracts 150 per unit below 1, so factor 0.9 subtracts 15. The result is then clamped
        // to 0..maxZoomValue; with max 60, a value of 70 becomes 60.
        if (scale >= 1) {
            zoomValueDiff = (scale * 60.0f) - 60.0f;
            newZoomValue = currentZoom + zoomValueDiff;
        } else {
            zoomValueDiff = (2 - scale) * 150 - 150;
            newZoomValue = currentZoom - zoomValueDiff;
        }

        if (newZoomValue < 0) {
            newZoomValue = 0;
        }
        if (newZoomValue > maxZoomValue) {
            newZoomValue = maxZoomValue;

        }


        // setZoom takes a fraction of the maximum and the bar a percentage: zoom 30 of max 60
        // gives 0.5 and progress 50.
        if (cameraHelper.setZoom(newZoomValue / maxZoomValue)) {
            sbZoom.setProgress((int) ((newZoomValue / maxZoomValue) * 100));
        } else {
            Toast.makeText(this, "当前摄像头不支持缩放", Toast.LENGTH_LONG).show();
        }
        Log.d("onScale", "" + zoomValueDiff);
        // Returning false leaves the event unhandled, so the detector keeps measuring the factor
        // from the gesture start. That matches currentZoom, which is read only in onScaleBegin.
        return false;
    }

    /**
     * Without an open camera the gesture is declined. Otherwise the starting zoom index is
     * recorded for onScale.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Camera camera = cameraHelper.getCamera();
        if (camera == null) {
            return false;
        }
        currentZoom = camera.getParameters().getZoom();
        Log.d("onScaleBegin", "onScaleBegin");
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.d("onScaleEnd", "" + (detector.getFocusX() + detector.getFocusY()));
    }


    @Override
    protected void onDestroy() {
        // Destroys the ad, if one was loaded, before the activity is torn down.
        if (mTTAd != null) {
            mTTAd.destroy();
        }

        super.onDestroy();
    }


    private TTAdDislike mTTAdDislike;

    /**
     * Loads at most one interstitial ad, accepted at 300×300, and only when a ConfigBean exists
     * and the installed version code doesn't exceed its version. The result goes to
     * AdLoadListener.
     */
    private void initAd() {
        ConfigBean configBean = Constant.config.getData().getData();
        if (configBean == null || Integer.valueOf(Util.getAppVersionCode(this)) > configBean.getVersion()) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new AdLoadListener(this));
    }


}
