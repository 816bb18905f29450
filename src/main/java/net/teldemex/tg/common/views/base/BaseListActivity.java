/*
 * Backs list screens built on a pull-to-refresh list that switches between a loading view, an
 * empty view and an error view. pullListView must already be set when this onCreate reaches its
 * listener setup, and the layout must hold the data_load, empty and empty_error views.
 * Pull-to-refresh and the error-view retry both go through requestData, which checks the network
 * and a loadAllowed gate before calling the subclass's loadData. The subclass must end each load
 * with finishLoading, which reopens the gate and restores the list.
 */
package net.teldemex.tg.common.views.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.R;
import net.teldemex.tg.common.util.CommonUtils;

import org.apache.http.NameValuePair;

public abstract class BaseListActivity extends BaseActivity {
	protected PullToRefreshListView pullListView;
	LinearLayout loadingView;
	private LinearLayout emptyView;
	private LinearLayout errorView;
	Handler handler = new Handler();
	/**
	 * Gate for requestData: suspendLoad closes it and finishLoading reopens it, so at most one
	 * loadData runs between those calls.
	 */
	private boolean loadAllowed = true;
	protected BaseAdapter adapter;
	/**
	 * True while a load started by refresh() is running; finishLoading clears it.
	 */
	public boolean refreshing = false;

	/**
	 * Fired by the pull gesture and passes refresh=true with no parameters.
	 */
	protected void refresh() {
		requestData(true, null);
	}

	@Override
	protected void handleKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
	}

	/**
	 * Runs on every scroll callback with the raw list positions, so the subclass decides when a
	 * next page is due.
	 */
	protected abstract void loadPage(final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount);

	/**
	 * Keeps the adapter for later notifyDataSetChanged calls; it must be set before requestData
	 * takes the offline path or finishLoading runs.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		pullListView.setAdapter(adapter);
	}

	protected abstract void loadData(List<NameValuePair> param);

	public void requestData(boolean refresh, List<NameValuePair> param) {
		if (CommonUtils.isNetworkAvailable(this)) {
			this.errorView.setVisibility(View.GONE);
			// Puts the normal empty view back in case an earlier offline attempt swapped in the
			// error view.
			this.pullListView.setEmptyView(emptyView);
			// While loads are suspended the request is dropped, not queued.
			if (loadAllowed) {
				this.refreshing = refresh;				
				loadData(param);
			}
		} else {
			this.pullListView.setEmptyView(errorView);
			onNetworkUnavailable();
			// The offline path ends the load itself, so the pull header and loading view are reset
			// without loadData ever running.
			this.adapter.notifyDataSetChanged();
			finishLoading();
		}
	}

	protected void onRefreshDone() {}

	/**
	 * 网络不可用的时候做的操作
	 */
	protected abstract void onNetworkUnavailable();

	public void setNotice(String text) {
		((TextView) findViewById(R.id.notice)).setText(text);
	}

	public void suspendLoad() {
		this.loadAllowed = false;
	}

	public void finishLoading() {
		// onRefreshComplete resets the pull header first; onRefreshDone then runs before the
		// adapter is told to redraw.
		pullListView.onRefreshComplete();
		refreshing = false;
		loadAllowed = true;
		this.loadingView.setVisibility(View.GONE);
		this.pullListView.setPullToRefreshEnabled(true);
		this.pullListView.invalidate();
		onRefreshDone();
		adapter.notifyDataSetChanged();
	}

	public void setPullListView(View v) {
		pullListView = (PullToRefreshListView) v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pull gesture always reloads from the start with refresh=true.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Forwards every scroll event unfiltered.
				loadPage(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		loadingView = (LinearLayout) findViewById(R.id.data_load);		
		// The loading and empty views both start visible; the loading view stays until
		// finishLoading hides it.
		loadingView.setVisibility(View.VISIBLE);

		emptyView = (LinearLayout) findViewById(R.id.empty);		
		emptyView.setVisibility(View.VISIBLE);

		this.errorView = (LinearLayout) this.findViewById(R.id.empty_error);		
		// Tapping the error view retries with refresh=false.
		this.errorView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// 重试
				requestData(false, null);
			}
		});
		this.pullListView.setEmptyView(emptyView);
	}
}
