/*
 * Handles the list's pull-to-refresh gesture. With a network connection it starts a full reload.
 * Without one it only ends the refresh animation, posting that call through the activity's
 * handler.
 */
package net.teldemex.tg.collection;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.teldemex.tg.common.util.CommonUtils;

final class CollectionRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final CollectionListActivity activity;

    CollectionRefreshListener(CollectionListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 判断是否有网络
        if (CommonUtils.isNetworkAvailable(activity)) {
            // 刷新
            activity.requestData(true, null);
            // Pulling stays off until onLoadFinished turns it back on, so a second pull cannot
            // start while this load runs.
            activity.orderList.setPullToRefreshEnabled(false);
        } else {
            // 执行ui调用
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // 刷新完毕
                    activity.orderList.onRefreshComplete();
                }
            });
        }
    }
}
