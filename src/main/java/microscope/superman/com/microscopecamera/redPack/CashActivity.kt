/*
 * Withdrawal entry screen. It shows the balance passed as the "cash" string extra, one amount
 * button per entry of a fixed list, a WeChat binding row and a link to the record list. Tapping
 * start compares the balance with 0.3, disables the button and calls applyCheck. checkLiveData
 * re-enables the button and, on true, opens AlipayActivity with 3000 coins and 0.3 cash; on false
 * it shows a toast. Binding clears any existing WeChat authorization, runs an OAuth login with
 * this activity as the listener, and onSuccess forwards the token and openid to getWeiXin. A true
 * value on bindLiveData then marks the row as bound.
 */
package microscope.superman.com.microscopecamera.redPack

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.pince.share.Platform
import com.pince.share.UAuthListener
import com.pince.share.ULoginBean
import com.pince.share.UShare
import microscope.superman.com.microscopecamera.R
import microscope.superman.com.microscopecamera.ToastUtil
import microscope.superman.com.microscopecamera.UserInfoManger
import microscope.superman.com.microscopecamera.base.BaseActivity

class CashActivity : BaseActivity<RedViewModel>(),UAuthListener {


    /**
     * Index of the selected amount button, written by the flow layout's change callback.
     */
    var type = 0
    /**
     * Balance kept as text and converted to a float only when start is tapped.
     */
    var cash = "0.00"

    override fun requestLayoutId(): Int {
        return R.layout.activity_cash
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Holds a single amount, so exactly one button is added to the flow layout.
        var list = doubleArrayOf(0.3)
        setTitle("提现")
        cash = intent.getStringExtra("cash")
        findViewById<TextView>(R.id.tvCash).setText(cash)
        for (i in list) {
            var bt = AmountButtonView(this, i)
            findViewById<PayFlowLayout>(R.id.flowlayout).addView(bt)
        }

        // A non-empty WeChat name counts as already bound, so the row is disabled and shows that
        // name.
        if (UserInfoManger.getUserInfo().weixin_name!!.length != 0) {
            findViewById<LinearLayout>(R.id.llBind).isEnabled = false
            findViewById<TextView>(R.id.tvWxName).text = UserInfoManger.getUserInfo().weixin_name
        }

        findViewById<LinearLayout>(R.id.llBind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Removing the old authorization first makes the login ask for a fresh grant
                // instead of reusing a cached one.
                UShare.deleteOauth(this@CashActivity, Platform.Wechat,null)
                UShare.oauthLogin(this@CashActivity, Platform.Wechat, this@CashActivity)
            }

        })


        findViewById<TextView>(R.id.tvStart).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                // For example, "0.25" shows the insufficient-balance toast, while "0.30" proceeds
                // to the check.
                if (cash.toFloat() >= 0.3) {
                    // Stays disabled until checkLiveData emits, which prevents duplicate checks.
                    findViewById<TextView>(R.id.tvStart).isEnabled = false
                    viewModel.applyCheck()
                } else {
                    ToastUtil.show("可提现余额不足")
                }
            }

        })

        findViewById<LinearLayout>(R.id.llRecord).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@CashActivity, CashRecordActivity::class.java))
            }

        })

        findViewById<PayFlowLayout>(R.id.flowlayout).setChangeListener(object : PayFlowLayout.ChangeCallback {
            override fun onChangeSelect(buttonView: AmountButtonView?, pos: Int) {
                type = pos
            }

        })
    }

    override fun onSuccess(uLoginBean: ULoginBean?) {
        // Passes the access token and openid from the OAuth result to the view model's getWeiXin
        // call.
        viewModel.getWeiXin(uLoginBean!!.accessToken, uLoginBean.openid)
    }

    override fun onError(errorCode: Int, msg: String?) {

    }


    override fun observeLiveData() {
        viewModel.bindLiveData.observe(this, Observer {
            if (it) {
                findViewById<TextView>(R.id.tvWxName).text = "已绑定"
                findViewById<LinearLayout>(R.id.llBind).isEnabled = false
            }

        })

        viewModel.checkLiveData.observe(this, Observer {
            // Re-enabled on both outcomes, so the user can tap again after a refusal.
            findViewById<TextView>(R.id.tvStart).isEnabled = true
            if (it) {
                var coins = 3000
                var cash = 0.3
                var intent = Intent(this@CashActivity, AlipayActivity::class.java)
                intent.putExtra("coin", coins)
                intent.putExtra("cash", cash)
                startActivity(intent)
            } else {
                ToastUtil.show("当日提现次数已满")
            }
        })

    }

    override fun isNeedRed(): Boolean {
        return false
    }
}
