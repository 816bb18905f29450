/*
 * Shows the user's favorited deals in a pull-to-refresh list with endless scrolling. onCreate
 * builds the views, wires the scroll, click and refresh listeners and an adapter over an empty
 * DealList, and then does one of two things: it starts a network load, or it falls back to the
 * copy held in DataCache. Every network load goes through requestData, which starts a
 * CollectionLoadTask only while canRequest is true. The task replaces or extends dealList and ends
 * in onLoadFinished, which clears the flags and hides the loading layer. The package-visible
 * fields are state that the task and listeners in this package read and write directly.
 */
package net.teldemex.tg.collection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.R;
import net.teldemex.tg.common.cache.DataCache;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.service.adapter.DealListAdapter;
import net.teldemex.tg.service.model.DealList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectionListActivity extends BaseActivity {

    /**
     * Package-visible so the task and refresh listener can end the refresh animation and turn
     * pulling off and on.
     */
    PullToRefreshListView orderList;
    private LinearLayout loadingView;
    LinearLayout emptyView;
    private SharedPreferences prefs;
    /**
     * The current list model. It is null after a refresh that came back empty or failed, which
     * makes the next successful load replace the list rather than merge into it.
     */
    DealList dealList;
    DealListAdapter adapter;

    /**
     * True while a full reload is pending. requestData sets it, the task reads it to choose
     * replacing over appending, and onLoadFinished clears it.
     */
    boolean isRefresh = false;
    /**
     * The task's onPreExecute sets this false and onLoadFinished sets it back, so loads that
     * overlap are dropped.
     */
    boolean canRequest = true;

    // 用于post线程
    Handler handler = new Handler();

    /**
     * 初始化视图
     */
    private void initViews() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.orderList = (PullToRefreshListView) findViewById(R.id.order_list);
        this.loadingView = (LinearLayout) findViewById(R.id.data_load);
        this.emptyView = (LinearLayout) findViewById(R.id.empty);
        TextView txtEmptyTip = (TextView) findViewById(R.id.notice);
        txtEmptyTip.setText("您还没收藏团购信息");
        TextView txtQuickBuy = (TextView) findViewById(R.id.action);
        txtQuickBuy.setText("赶快去收藏吧");
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // 设置无限滚动lis
        orderList.setOnScrollListener(new CollectionScrollListener(this));
        // 设置单击事件的lis
        orderList.setOnItemClickListener(new CollectionItemClickListener(this));
        // 设置刷新监听器
        orderList.setOnRefreshListener(new CollectionRefreshListener(this));

        // 实例化列表
        dealList = new DealList();
        // 设置adapter
        adapter = new DealListAdapter(this, dealList);
        // Binding an empty DealList first lets the list render before any data arrives.
        orderList.setAdapter(adapter);
    }

    /**
     * 重置DealList
     */
    final void resetDealList() {
        // Only a refresh drops the list; a failed next-page load keeps the pages already shown.
        if (isRefresh) {
            dealList = null;
        }
    }

    /**
     * 获取收藏过的订单列表 <br/>
     */
    public void loadNextPage() {
        // 设置参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Asks for the page after the last one loaded, e.g. pagenow 2 requests page 3, and passes
        // false so the task appends the result instead of replacing.
        params.add(new BasicNameValuePair("page", (dealList.pagenow + 1) + ""));
        // 获取数据
        requestData(false, params);
    }

    @Override
    protected void handleKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
    }

    /**
     * 开始请求收藏列表
     *
     * @param isRefresh
     * @param params
     */
    public void requestData(boolean isRefresh, List<NameValuePair> params) {
        // A call made while a task is running is silently ignored, along with its isRefresh value.
        if (canRequest) {// 请求中标识,防止重复请求
            this.isRefresh = isRefresh;
            CollectionLoadTask loadTask = new CollectionLoadTask(this);
            // 执行task
            if (params != null) {
                // Passed as the task's single varargs element, which loadDeals reads as params[0];
                // with no arguments loadDeals hands null to the data source.
                loadTask.execute(params);
            } else {
                loadTask.execute();
            }
        }
    }

    /**
     * 加载完毕
     */
    protected void onLoadFinished() {
        // 刷新完毕
        orderList.onRefreshComplete();
        // 设置是否显示图片
        adapter.setNoPicture(prefs.getBoolean("net.teldemex.tg.intent.setting.SETTING_3G_NO_PIC", false));
        // 刷新布局
        adapter.notifyDataSetChanged();
        // Cleared here so a later loadNextPage is not treated as a refresh.
        isRefresh = false;
        // 停止刷新，可以再次请求了
        canRequest = true;
        // 关闭加载层
        this.loadingView.setVisibility(View.GONE);
        // 是否可以刷新
        orderList.setPullToRefreshEnabled(true);
        // 重绘列表
        this.orderList.invalidate();
    }

    /**
     * 加载缓存数据
     */
    protected void loadCachedData() {
        // 从数据缓存获取最后一次进入页面的数据
        if (DataCache.COLLECTION != null && !TextUtils.isEmpty(DataCache.COLLECTION)) {
            // Restores the list saved under the COLLECTION key, cast to DealList.
            dealList = (DealList) DataCache.getInstance(this).getObject(DataCache.COLLECTION);
        }
        // 关联数据模型
        if (dealList == null) {
            // Guarantees a non-null model when the cache had nothing, so the size check below
            // cannot fail.
            dealList = new DealList();
        }
        // 绑定数据
        if (dealList == null || dealList.listDeal.size() < 1) {
            // With no cached items only the empty layout is shown and the adapter keeps the list
            // it already has.
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            // 设置显示列表
            this.adapter.setDealList(dealList);
            // 刷新布局
            this.adapter.notifyDataSetChanged();
        }
        // 关闭加载层
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child returning RESULT_OK, whatever the request
        // code, triggers a full reload behind the loading layer.
        switch (resultCode) {
            case RESULT_OK:
                this.loadingView.setVisibility(View.VISIBLE);
                this.requestData(true, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.order_list);
        super.setHeaderTitle(R.string.collects_title);
        // 初始化视图
        initViews();
        // 初始化监听
        initListeners();
        // 打开加载层
        this.loadingView.setVisibility(View.VISIBLE);
        // The first network load is a refresh, so the task replaces the empty model instead of
        // merging into it.
        if (CommonUtils.isNetworkAvailable(this)) {
            // 去请求数据
            requestData(true, null);
        } else {
            loadCachedData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 添加友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Offline, the cached list is rebound on every resume, including right after onCreate.
        if (!CommonUtils.isNetworkAvailable(this)) {
            loadCachedData();
        }
        // 添加友盟统计
        MobclickAgent.onResume(this);
    }
}
