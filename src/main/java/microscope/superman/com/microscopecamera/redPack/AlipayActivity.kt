/*
 * Collects the payout account's name and account number, pre-filling both from the "config"
 * preferences only when both were saved before. It then submits a withdrawal through the view
 * model with the coin count negated and the cash amount as text. The confirm button is disabled on
 * submit and re-enabled whenever cashLiveData emits. A true result shows a one-button dialog whose
 * confirmation closes CashActivity and then this screen.
 */
package microscope.superman.com.microscopecamera.redPack

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.pince.ut.SpUtil
import com.pince.ut.helper.ActivityManager
import microscope.superman.com.microscopecamera.R
import microscope.superman.com.microscopecamera.ToastUtil
import microscope.superman.com.microscopecamera.base.BaseActivity
import microscope.superman.com.microscopecamera.update.CommonDialog

class AlipayActivity : BaseActivity<RedViewModel>() {

    override fun requestLayoutId(): Int {
        return R.layout.activity_alipay
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("输入提现账号")
        // When the extras are absent, cash defaults to 0.3 and coin to 3000, the same values
        // CashActivity puts in them.
        var cash = intent.getDoubleExtra("cash", 0.3)
        var coin = intent.getIntExtra("coin", 3000)
        // A Double shows as its toString, so 0.3 is displayed as "0.3" followed by the unit
        // suffix.
        findViewById<TextView>(R.id.tvCash).text = cash.toString()+"元"

        val name = SpUtil.get("config").readString("name", "")
        val account = SpUtil.get("config").readString("account", "")
        // Both saved values must be non-empty before either field is filled, so a half-saved pair
        // is never shown.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(account)) {
            findViewById<EditText>(R.id.edtName).setText(name)
            findViewById<EditText>(R.id.edtAccount).setText(account)
        }

        findViewById<TextView>(R.id.tvSure).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {

                var name = findViewById<EditText>(R.id.edtName).text.toString()
                var account = findViewById<EditText>(R.id.edtAccount).text.toString()
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入支付宝实名姓名")
                    return
                }
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show("请输入支付宝账号")
                    return
                }
                // Blocks further taps from sending a second request until the cashLiveData
                // observer re-enables the button.
                findViewById<TextView>(R.id.tvSure).isEnabled = false
                // The coin count is negated, so 3000 becomes -3000, and cash is passed as its
                // Double string, for example "0.3".
                viewModel.applyCash(name, account, -coin, cash.toString())

                // Saved right after the request is issued, whatever its result, so the next visit
                // pre-fills these values.
                SpUtil.get("config").saveData("name", name)
                SpUtil.get("config").saveData("account", account)

            }

        })
    }

    override fun observeLiveData() {
        viewModel.cashLiveData.observe(this, Observer {
            // Re-enabled on both true and false results, so a failed request can be retried.
            findViewById<TextView>(R.id.tvSure).isEnabled = true
            if (it) {
                var dialog = CommonDialog()
                dialog.setContent("提现申请已提交，将在3个工作日内到账！")
                dialog.hideCancel()
                dialog.show(this, object : CommonDialog.Callback {

                    override fun sure() {
                        // Finishes CashActivity as well as this screen, so the user does not land
                        // back on the withdrawal entry page.
                        ActivityManager.get().finishActivity(CashActivity::class.java)
                        finish()
                    }

                    override fun cancel() {

                    }

                })

            }
        })
    }

    override fun isNeedRed(): Boolean {
        return false
    }
}
