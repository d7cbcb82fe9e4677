/*
 * Lists invited users with pull-to-refresh enabled and load-more disabled. Every refresh,
 * including the automatic one fired at the end of setViewData, calls getInviteList. The observer
 * first stops the refresh indicator. It then either replaces the adapter's data and shows the
 * list, or hides the list when the result is null or empty. The adapter is attached before the
 * automatic refresh starts, so the first result always has an adapter to fill.
 */
package microscope.superman.com.microscopecamera.redPack

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import microscope.superman.com.microscopecamera.R
import microscope.superman.com.microscopecamera.base.BaseActivity
import microscope.superman.com.microscopecamera.bean.UserInfoBean

/**
 * 邀请记录
 */
class InviteActivity : BaseActivity<RedViewModel>() ,OnRefreshListener{

    lateinit var adapter : InviteAdapter
    var inviteListBeans : MutableList<UserInfoBean> = mutableListOf()

    override fun requestLayoutId(): Int {
        return R.layout.activity_invite
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("邀请记录")
        findViewById<SmartRefreshLayout>(R.id.smart_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart_layout).setEnableRefresh(true)
        // This activity handles refreshes itself, so each pull calls onRefresh.
        findViewById<SmartRefreshLayout>(R.id.smart_layout).setOnRefreshListener(this)

        adapter = InviteAdapter(R.layout.item_invite, inviteListBeans)
        var manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = this.adapter
        this.adapter.notifyDataSetChanged()

        // Triggers the refresh listener, which loads the initial list without the user having to
        // pull.
        findViewById<SmartRefreshLayout>(R.id.smart_layout).autoRefresh()
    }

    override fun observeLiveData() {
        viewModel.inviteListLiveData.observe(this, object : Observer<List<UserInfoBean>?> {

            override fun onChanged(it: List<UserInfoBean>?) {
                // Runs before the result is checked, so the indicator stops even when nothing
                // comes back.
                findViewById<SmartRefreshLayout>(R.id.smart_layout).finishRefresh()
                if (it != null && it.size != 0) {
                    adapter.setNewData(it)
                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                } else {
                    // An empty result hides the whole list, including rows from an earlier load,
                    // rather than clearing the adapter.
                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                }
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.getInviteList()
    }

    override fun isNeedRed(): Boolean {
        return false
    }
}
