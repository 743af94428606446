/*
 * Stand-in for SmartRefreshLayout 1.x's refresh listener: a 2.x listener that hands on to the 1.x callback.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // The cast holds only for a layout that also implements the 1.x RefreshLayout; any other
        // 2.x layout throws ClassCastException.
        onRefresh((RefreshLayout) refreshLayout);
    }
}
