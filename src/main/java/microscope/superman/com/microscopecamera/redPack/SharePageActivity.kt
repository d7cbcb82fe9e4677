/*
 * Shows a full-screen share page whose controls open the invite screen, close the page, copy an
 * invite link to the clipboard, or open a share dialog. All of the wiring happens in setViewData:
 * it first adjusts the window so the layout draws behind or over the status bar, then attaches one
 * click listener per view. Nothing is observed from the view model, and the toolbar is turned off.
 */
package microscope.superman.com.microscopecamera.redPack

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.pince.share.Platform
import com.pince.share.UShare
import microscope.superman.com.microscopecamera.R
import microscope.superman.com.microscopecamera.ToastUtil
import microscope.superman.com.microscopecamera.UserInfoManger
import microscope.superman.com.microscopecamera.base.BaseActivity
import microscope.superman.com.microscopecamera.config.Util

class SharePageActivity : BaseActivity<RedViewModel>(){


    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun isNeedRed(): Boolean {
        return false
    }

    override fun observeLiveData() {

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_share_page
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // On API 21 and above the content is laid out under a transparent status bar; older
        // versions instead hide the status bar entirely with FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }


        findViewById<TextView>(R.id.tvRecode).setOnClickListener {
            startActivity(Intent(this,InviteActivity::class.java))
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvShareLink).setOnClickListener {

            // The current user's device_id is added as the invited_code query parameter. It is
            // read when the button is clicked, so it reflects whatever UserInfoManger holds at
            // that moment.
            val s="http://www.share-host.example/template/default/mobile/camera_share.htm?invited_code="+ UserInfoManger.getUserInfo().device_id
            // The copied text is a fixed promotional line, then a newline, then the link.
            Util.setClipboard(this,"显微镜专属APP，支持画面正像翻转，看尽微观世界"+"\n"+s)
            ToastUtil.show("链接复制成功，快去发送给好友吧!")
        }
        findViewById<TextView>(R.id.tvShareWx).setOnClickListener {
            // The share dialog opens only when the WeChat platform is reported as installed;
            // otherwise a toast asks the user to install it first.
            if (UShare.isInstall(this, Platform.Wechat)) {
                ShareDialogFragment().show(supportFM)
            }else{
                ToastUtil.show("请先安装微信！")
            }
        }
    }
}
