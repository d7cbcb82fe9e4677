// Stand-in for the pull-to-refresh library (not served): a SwipeRefreshLayout with its refresh API.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private boolean enableLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A swipe shows the spinner (done by the super class) and lands here.
        super.setOnRefreshListener(this::notifyRefresh);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener l) {
        refreshListener = l;
    }

    /** Shows the spinner and calls the listener, as a swipe would. */
    public void autoRefresh() {
        setRefreshing(true);
        notifyRefresh();
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    public void setEnableRefresh(boolean enable) {
        setEnabled(enable);
    }

    /** Only stored: this layout has no load-more. */
    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
