/*
 * Base for this app's activities. It reports resume and pause to the analytics SDK and, outside
 * audit mode, attaches a floating view from onStart to onStop. It also offers window helpers for
 * status and navigation bars, and deleteImageFile, which removes images from both MediaStore and
 * disk.
 */
package microscope.superman.com.microscopecamera;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.imuxuan.floatingview.FloatingView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isNeedRed is checked again in onStop, so attach and detach stay paired as long as audit
        // mode does not change in between.
        if (isNeedRed()) {
            FloatingView.get().attach(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isNeedRed()) {
            FloatingView.get().detach(this);
        }
    }


    protected boolean isNeedRed() {
        return !microscope.superman.com.microscopecamera.config.Util.isAuditMode(this);
    }

    /**
     * 隐藏状态栏
     */
    protected void hideStatus() {
        Window window = getWindow();
        // requestWindowFeature must be called before setContentView, so hideStatus has to run
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 全屏，隐藏状态栏
     */
    protected void hideS() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 设置透明状态栏和导航栏
     */
    protected void transparentNav() {
        // Translucent status and navigation flags are applied only on Lollipop or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 导航栏黑色
     */
    protected void setNavBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        }
    }

    /**
     * For each bean, the MediaStore row whose DATA column matches the file's absolute path is
     * deleted first. The file is then deleted from disk only if it still exists afterwards. Beans
     * with a null or missing file are skipped.
     */
    protected void deleteImageFile(List<ImageFileBean> imgPathList) {
        for (ImageFileBean bean : imgPathList) {
            File file = bean.getFile();
            if (file != null && file.exists()) {
                String where = MediaStore.Images.Media.DATA + "=?";
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                getContentResolver().delete(uri, where, new String[]{file.getAbsolutePath()});
            }
            if (file != null && file.exists()) {
                file.delete();
            }
        }

    }
}
