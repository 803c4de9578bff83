// Stand-in for com.lcodecore:twinklingrefreshlayout RefreshListenerAdapter: the refresh and
// load-more callbacks of TwinklingRefreshLayout.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
