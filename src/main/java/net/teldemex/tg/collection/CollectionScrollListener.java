/*
 * Infinite scrolling for the favourites list: each scroll event checks whether the last row is on
 * screen and, if so, asks the activity to load the next page.
 */
package net.teldemex.tg.collection;

import android.widget.AbsListView;

import net.teldemex.tg.service.model.DealList;

final class CollectionScrollListener implements AbsListView.OnScrollListener {

    final CollectionListActivity activity;

    CollectionScrollListener(CollectionListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        DealList dealList = activity.dealList;
        // 滚动到底部、没有在加载、还有下一页时加载下一页
        if (firstVisibleItem + visibleItemCount >= totalItemCount && activity.canRequest
                && dealList != null && dealList.pagenow < dealList.pagecount) {
            activity.loadNextPage();
        }
    }
}
