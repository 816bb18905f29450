/*
 * Checks the shared behaviour of BaseListActivity through a small subclass that records which
 * hooks the base calls. It covers the loading view until finishLoading, reload on pull, and paging
 * on scroll. It also covers the offline hook and error view when there is no network, retry from
 * the error view, and that suspendLoad stops a refresh from loading. Each load record carries the
 * refreshing flag, so "load true" is a refresh load and "load false" a plain one.
 */
package net.teldemex.tg.common.views.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.teldemex.tg.R;
import net.teldemex.tg.ShopTestBase;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseListActivityTest extends ShopTestBase {

    /** A list screen of the larger app, as it extends the base. */
    public static class DemoListActivity extends BaseListActivity {
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The content layout and pull list are given to the base before super.onCreate runs;
            // the adapter is set after it.
            setContentLayout(R.layout.order_list);
            setPullListView(findViewById(R.id.order_list));
            super.onCreate(savedInstanceState);
            setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1));
        }

        @Override
        protected void loadData(List<NameValuePair> param) {
            // Records refreshing with each call, which tells a pull refresh apart from a retry.
            calls.add("load " + refreshing);
        }

        @Override
        protected void loadPage(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            calls.add("page");
        }

        @Override
        protected void onNetworkUnavailable() {
            calls.add("offline");
        }
    }

    @Test
    public void loadingRefreshPagingErrorRetryAndSuspend() throws Exception {
        DemoListActivity activity = Robolectric.buildActivity(DemoListActivity.class).setup().get();
        View loading = activity.findViewById(R.id.data_load);
        assertEquals(View.VISIBLE, loading.getVisibility());
        activity.finishLoading();
        assertEquals(View.GONE, loading.getVisibility());

        pull(activity.pullListView);
        assertTrue(activity.calls.contains("load true"));
        // Scrolling with first 0, visible 1 and total 1 puts the last row in view, which the base
        // answers with loadPage.
        activity.pullListView.onScroll(activity.pullListView.getRefreshableView(), 0, 1, 1);
        assertTrue(activity.calls.contains("page"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored before the retry click.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.calls.clear();
        activity.refresh();
        View error = activity.findViewById(R.id.empty_error);
        assertTrue(activity.calls.contains("offline"));
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, the error view retries the load. This is not a refresh, so it
        // records "load false".
        error.performClick();
        assertTrue(activity.calls.contains("load false"));

        activity.calls.clear();
        // After suspendLoad, refresh does not call loadData with refreshing set.
        activity.suspendLoad();
        activity.refresh();
        assertFalse(activity.calls.contains("load true"));
        activity.setNotice("暂无数据");
        assertEquals("暂无数据", ((TextView) activity.findViewById(R.id.notice)).getText().toString());
    }
}
