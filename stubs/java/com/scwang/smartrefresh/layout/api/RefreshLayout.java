// Stand-in for the pull-to-refresh library (not served): what a refresh listener may call back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();
}
