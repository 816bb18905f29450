/*
 * Runs one favorites request off the main thread and applies its result to the owning
 * CollectionListActivity. onPreExecute hides the empty view and clears canRequest, and
 * doInBackground stores the data source and returns its result code. onPostExecute, or onCancelled
 * on cancellation, then ends in the activity's onLoadFinished.
 */
package net.teldemex.tg.collection;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import net.teldemex.tg.R;
import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.common.error.ErrorMessageMapper;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.service.datasource.DealsDataSource;
import net.teldemex.tg.service.model.DealList;

import org.apache.http.NameValuePair;

class CollectionLoadTask extends AsyncTask<List<NameValuePair>, Integer, String> {
    final CollectionListActivity activity;
    private DealsDataSource dataSource;

    CollectionLoadTask(CollectionListActivity activity) {
        super();
        this.activity = activity;
    }

    protected String loadDeals(List<NameValuePair>... params) {
        // Uses the first parameter list when execute() was given one, else passes null.
        dataSource = DataSourceProvider.getInstance(activity).getFavoriteDeals(params.length > 0 ? params[0] : null);
        return dataSource.code;
    }

    protected void showLoading() {
        activity.emptyView.setVisibility(View.GONE);
        activity.canRequest = false;
    }

    protected void handleResult(String result) {
        if (result.equals("ok")) {
            // 做本地数据处理
            if (activity.dealList == null || activity.dealList.listDeal.size() < 1 || activity.isRefresh) {
                // 第一次进来的或者刷新请求
                activity.dealList = this.dataSource.dealList;
            } else {
                // 已有数据综合输出
                DealList newDealList = this.dataSource.dealList;
                // add的两个集合顺序得到保证为先上后下
                newDealList.listDeal.addAll(0, activity.dealList.listDeal);
                // Old items go in front of the new page, e.g. 10 shown plus 10 fetched gives 20 in
                // old-then-new order, while the new DealList object, with its paging fields,
                // becomes the model.
                activity.dealList = newDealList;
            }
            // 设置显示列表
            activity.adapter.setDealList(activity.dealList);
            // An empty result shows the empty layout and, on a refresh, drops the model to null.
            if (activity.dealList.listDeal.size() < 1) {
                activity.resetDealList();
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // This code gets its own message instead of going through the errcode mapping.
            if (result.equals("server.netover")) {
                activity.resetDealList();
                CommonUtils.showToast(activity, R.string.error_netover, Toast.LENGTH_SHORT);
            } else {
                ErrorMessageMapper errorMessageMapper = new ErrorMessageMapper();
                // 显示错误信息，toast
                CommonUtils.showToast(activity, errorMessageMapper.getMessage(this.dataSource.errcode), Toast.LENGTH_SHORT);
            }
        }
        // Reached on every branch, so the flags and the loading layer are reset after each
        // outcome.
        activity.onLoadFinished();
    }

    @Override
    protected String doInBackground(List<NameValuePair>... params) {
        return loadDeals(params);
    }

    @Override
    protected void onCancelled() {
        activity.onLoadFinished();
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        showLoading();
    }
}
