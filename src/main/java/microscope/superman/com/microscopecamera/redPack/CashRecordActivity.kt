/*
 * Shows the user's withdrawal records in a vertical RecyclerView. The adapter is built over an
 * empty mutable list, and getCashRecord is requested once in setViewData. The observer then
 * replaces the adapter's data with a non-empty result. A null or empty result shows a toast and
 * leaves the current rows unchanged.
 */
package microscope.superman.com.microscopecamera.redPack

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import microscope.superman.com.microscopecamera.R
import microscope.superman.com.microscopecamera.ToastUtil
import microscope.superman.com.microscopecamera.base.BaseActivity
import microscope.superman.com.microscopecamera.bean.ApplyCashBean

/**
 * 提现记录
 */
class CashRecordActivity : BaseActivity<RedViewModel>() {

    lateinit var adapter: CashRecordAdapter
    /**
     * Starts empty, so the list shows nothing until the first result arrives.
     */
    var cashRecordBeans: MutableList<ApplyCashBean> = mutableListOf()

    override fun requestLayoutId(): Int {
        return R.layout.activity_cash_record
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("提现记录")
        adapter = CashRecordAdapter(R.layout.item_cash, cashRecordBeans)
        var manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        viewModel.getCashRecord()
    }

    override fun observeLiveData() {
        viewModel.cashRecordLiveData.observe(this, object : Observer<List<ApplyCashBean>?> {
            override fun onChanged(it: List<ApplyCashBean>?) {
                // Null and empty results are handled the same way: a toast appears and the
                // existing rows stay visible.
                if (it != null && !it.isEmpty()) {
                    adapter.setNewData(it)
                } else {
                    ToastUtil.show("暂无提现记录")
                }
            }

        })
    }

    override fun isNeedRed(): Boolean {
        return false
    }
}
