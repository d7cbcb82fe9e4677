/*
 * Shows a rewards screen where the user sees their coin balance and its cash value, and earns
 * coins from tasks: daily sign-in, linking WeChat, granting the floating-window permission and
 * watching videos. Taps start a request on the view model. Results come back through its LiveData
 * fields, whose observers update the task buttons, add the reward through addCoin and open a
 * CoinDialog that can play a video ad through the shared AdVideoHelper. Each onResume reloads the
 * user and the task list, so the balance and button states are rebuilt from the server whenever
 * the screen comes back.
 */
package microscope.superman.com.microscopecamera.redPack

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.pince.share.Platform
import com.pince.share.UAuthListener
import com.pince.share.ULoginBean
import com.pince.share.UShare

import java.text.DecimalFormat

import microscope.superman.com.microscopecamera.AdVideoHelper
import microscope.superman.com.microscopecamera.R
import microscope.superman.com.microscopecamera.ToastUtil
import microscope.superman.com.microscopecamera.UserInfoManger
import microscope.superman.com.microscopecamera.base.BaseActivity
import microscope.superman.com.microscopecamera.update.RewardDialog

class RedActivity : BaseActivity<RedViewModel>() {
    /**
     * Last formatted cash value, handed to CashActivity as the "cash" extra; it stays "0.00" until
     * the first user data arrives.
     */
    var cash: String = "0.00"
    /**
     * Set in setViewData and released in onDestroy; every reward dialog's playAd callback and the
     * video task use this one instance.
     */
    lateinit var adHelp: AdVideoHelper

    override fun isToolBarEnable(): Boolean = false

    override fun isNeedRed(): Boolean = false

    override fun requestLayoutId(): Int = R.layout.activity_red

    override fun observeLiveData() {
        var tvCashValue = findViewById<TextView>(R.id.tvCashValue)
        viewModel.userLiveData.observe(this, Observer {
            findViewById<TextView>(R.id.tvCoinValue).text = it.coin.toString()
            val decimalFormat = DecimalFormat("0.00")
            // Converts coins to cash at 10000 coins per unit with two decimals, e.g. 12345 coins
            // gives 1.2345 and shows "1.23".
            cash = decimalFormat.format(it.coin/10000f)
            tvCashValue.text = cash

            // An empty WeChat name means no account is linked, so the bind button stays active;
            // otherwise it is shown as done and disabled.
            if (it.weixin_name.isEmpty()) {
                findViewById<TextView>(R.id.tvBind).setBackgroundResource(R.drawable.rect_task)
                findViewById<TextView>(R.id.tvBind).text = "绑定"
                findViewById<TextView>(R.id.tvBind).isEnabled = true
            } else {
                findViewById<TextView>(R.id.tvBind).setBackgroundResource(R.drawable.rect_task_com)
                findViewById<TextView>(R.id.tvBind).text = "已绑定"
                findViewById<TextView>(R.id.tvBind).isEnabled = false
            }
        })
        viewModel.taskListLiveData.observe(this, Observer {
            // Tasks are matched by exact name; a null or empty list, or any other task name,
            // leaves the buttons as they were.
            if (it != null && it.isNotEmpty()) {
                for (taskBean in it) {
                    if (taskBean.task_name == "签到") {
                        if (taskBean.complete_count >= 1) {
                            findViewById<TextView>(R.id.tvSign).isEnabled = false
                            findViewById<TextView>(R.id.tvSign).text = "已签到"
                            findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.rect_task_com)
                        } else {
                            findViewById<TextView>(R.id.tvSign).isEnabled = true
                            findViewById<TextView>(R.id.tvSign).text = "签到"
                            findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.rect_task)
                        }
                    } else if (taskBean.task_name == "看视频获取金币") {
                        findViewById<TextView>(R.id.tvVideoCount).text =
                            "今日观看 ${taskBean.complete_count}/${taskBean.task_count}"
                        // The video button turns off at 15 views, a fixed limit that does not
                        // depend on task_count; the counter still shows e.g. "3/15" from the
                        // server values.
                        if (taskBean.complete_count >= 15) {
                            findViewById<TextView>(R.id.tvVideo).isEnabled = false
                            findViewById<TextView>(R.id.tvVideo).text = "已完成"
                            findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.rect_task_com)
                        } else {
                            findViewById<TextView>(R.id.tvVideo).isEnabled = true
                            findViewById<TextView>(R.id.tvVideo).text = "去领取"
                            findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.rect_task)
                        }
                    }
                }
            }
        })
        viewModel.signLiveData.observe(this, Observer {
            // Each result is cleared once handled, so a screen recreated over the same view model
            // does not grant it again.
            if (it == null) return@Observer
            viewModel.signLiveData.value = null
            // A failed sign-in only re-enables the button that the click handler disabled, so the
            // user can try again.
            if (it) {
                findViewById<TextView>(R.id.tvSign).isEnabled = false
                findViewById<TextView>(R.id.tvSign).text = "已签到"
                findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.rect_task_com)
                // The coins are added on the client as soon as the result arrives, before the
                // dialog is shown.
                viewModel.addCoin(300)
                val coinDialog = CoinDialog()
                coinDialog.setContent(300, "每日签到奖励", 600)
                coinDialog.show(this@RedActivity, object : CoinDialog.Callback {
                    override fun playAd(coin: Int) {
                        adHelp.load(coin, 0)
                    }
                })
                ToastUtil.show("签到成功")
            } else {
                findViewById<TextView>(R.id.tvSign).isEnabled = true
            }
        })
        viewModel.bindLiveData.observe(this, Observer {
            if (it == null) return@Observer
            // Cleared for the same reason as the sign-in result, so a bind is rewarded only once
            // per result.
            viewModel.bindLiveData.value = null
            if (it) {
                findViewById<TextView>(R.id.tvBind).setBackgroundResource(R.drawable.rect_task_com)
                findViewById<TextView>(R.id.tvBind).text = "已绑定"
                findViewById<TextView>(R.id.tvBind).isEnabled = false
                viewModel.addCoin(500)
                val coinDialog = CoinDialog()
                coinDialog.setContent(500, "微信绑定奖励", 300)
                coinDialog.show(this@RedActivity, object : CoinDialog.Callback {
                    override fun playAd(coin: Int) {
                        adHelp.load(coin, 0)
                    }
                })

            } else {
                // A failed bind leaves the button enabled so the user can retry.
                ToastUtil.show("绑定失败")
            }
        })
        // Every result grants 300 coins, whatever value it carries.
        viewModel.permissionLiveData.observe(this, Observer {
            if (it == null) return@Observer
            viewModel.permissionLiveData.value = null
            findViewById<TextView>(R.id.tvPermiss).setBackgroundResource(R.drawable.rect_task_com)
            findViewById<TextView>(R.id.tvPermiss).text = "已开启"
            findViewById<TextView>(R.id.tvPermiss).isEnabled = false
            viewModel.addCoin(300)
            val coinDialog = CoinDialog()
            coinDialog.setContent(300, "悬浮窗开启成功", 300)
            coinDialog.show(this@RedActivity, object : CoinDialog.Callback {
                override fun playAd(coin: Int) {
                    adHelp.load(coin, 0)
                }
            })

        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // On Lollipop and later the layout extends under a transparent status bar; older versions
        // hide the status bar with the fullscreen flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        adHelp = AdVideoHelper(this)

        findViewById<View>(R.id.viewCash).setOnClickListener {
            val intent = Intent(this, CashActivity::class.java)
            intent.putExtra("cash", cash)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvInvite).setOnClickListener {
            startActivity(Intent(this, SharePageActivity::class.java))
        }



        // The button is disabled before the request so repeated taps cannot send several sign-ins;
        // the sign-in observer sets it again.
        findViewById<TextView>(R.id.tvSign).setOnClickListener {
            findViewById<TextView>(R.id.tvSign).isEnabled = false
            viewModel.sign()
        }
        findViewById<TextView>(R.id.tvBind).setOnClickListener {
            // Clears any stored WeChat authorization first, so each tap asks for a new login.
            // onSuccess assumes the bean is not null, and errors are ignored, which leaves the
            // button unchanged.
            UShare.deleteOauth(this, Platform.Wechat, null)
            UShare.oauthLogin(this, Platform.Wechat, object : UAuthListener {
                override fun onSuccess(loginBean: ULoginBean?) {
                    viewModel.getWeiXin(loginBean!!.accessToken, loginBean.openid)
                }

                override fun onError(code: Int, msg: String?) {
                }
            })

        }
        findViewById<TextView>(R.id.tvPermiss).setOnClickListener {
            // The floating-window task pays once the overlay permission is held.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                // When the permission is missing, this tap only opens the system settings page for
                // this package. Returning to the screen does not grant the reward; the user has to
                // tap again after allowing it.
                viewModel.openPermission()
            } else {
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
            }
        }
        findViewById<TextView>(R.id.tvVideo).setOnClickListener {
            // The video task calls load with 600 and 1, while the reward dialogs call it with the
            // dialog's coin value and 0.
            adHelp.load(600, 1)
        }
        findViewById<TextView>(R.id.tvVip).setOnClickListener {
            val userInfoBean = UserInfoManger.userInfoBean
            // Reads the locally cached user rather than the view model's data, so the 100000-coin
            // check (10.00 in cash) uses whatever balance UserInfoManger holds.
            if (userInfoBean.coin >= 100000) {
                val rewardDialog = RewardDialog()
                rewardDialog.show(this, null)
            } else {
                ToastUtil.show("金币不足，先去做任务攒金币吧")
            }
        }


        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

    }


    /**
     * Sends the text straight to WeChat's share screen by naming its component, but only after the
     * app is found to be installed. The extra text is passed as given, while "Kdescription" turns
     * a null or empty value into an empty string.
     */
    fun shareWechatFriend(content: String?) {
        //检查微信是否安装
        if (UShare.isInstall(this, Platform.Wechat)) {
            val intent = Intent()
            val comp =
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            intent.component = comp
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.putExtra(
                "Kdescription",
                if (TextUtils.isEmpty(content)) "" else content
            )
            // NEW_TASK starts WeChat's share activity in its own task rather than in this screen's
            // task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            ToastUtil.show("您需要安装微信客户端")
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs each time the screen becomes visible, for example after returning from the cash or
        // overlay settings screens, so the balance and task buttons are rebuilt from fresh data.
        val deviceId = UserInfoManger.getUserInfo().device_id
        viewModel.getUserInfo(deviceId)
        viewModel.getTaskList()
    }

    override fun onDestroy() {
        // Releases the ad helper before the base class tears down; adHelp must already be set by
        // setViewData, or this access throws.
        adHelp.destroy()
        super.onDestroy()
    }
}
