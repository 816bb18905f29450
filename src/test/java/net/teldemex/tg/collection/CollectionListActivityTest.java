/*
 * Tests the favourites list screen against the server. It covers the first page and row binding,
 * paging on scroll, pull-to-refresh, and opening a deal in the web view. It also covers reading
 * with no network, the empty notice, and the toasts shown when signed out or when the server can't
 * be reached. open builds the activity and then runs its queued tasks, so the first load finishes
 * before any assertion.
 */
package net.teldemex.tg.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import net.teldemex.tg.GeneralWebView;
import net.teldemex.tg.R;
import net.teldemex.tg.ShopTestBase;
import net.teldemex.tg.service.model.Deal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CollectionListActivityTest extends ShopTestBase {

    CollectionListActivity open() {
        CollectionListActivity activity = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        runTasks();
        return activity;
    }

    /**
     * Collects deal ids into a set. A size equal to the count shows that no deal repeats after
     * paging.
     */
    static Set<String> ids(CollectionListActivity activity) {
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            ids.add(((Deal) activity.adapter.getItem(i)).id);
        }
        return ids;
    }

    @Test
    public void favouritesPageRefreshOpenAndOffline() throws Exception {
        signIn("13800000001");
        CollectionListActivity activity = open();
        assertEquals(10, activity.adapter.getCount());
        // Binding with no recycled view inflates a fresh row. A price of 59 shows through
        // formatMoney with two decimals.
        View row = activity.adapter.getView(0, null, null);
        assertEquals("59.00元", ((TextView) row.findViewById(R.id.price)).getText().toString());
        ListView list = activity.orderList.getRefreshableView();
        // Reports the last three rows as visible, which makes the screen load the next page. The
        // server adds three deals, giving 13.
        activity.orderList.onScroll(list, list.getCount() - 3, 3, list.getCount());
        runTasks();
        assertEquals(13, ids(activity).size());
        assertEquals(13, activity.adapter.getCount());

        // Refresh replaces the paged list with the first page again, so the count drops back to
        // 10.
        pull(activity.orderList);
        runTasks();
        assertEquals(10, activity.adapter.getCount());

        Deal first = (Deal) activity.adapter.getItem(0);
        // Clicking list position 1 opens adapter item 0, because the refreshable list's positions
        // are offset by one from the adapter's.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GeneralWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.name, intent.getStringExtra(GeneralWebView.EXTRA_TITLE));
        assertEquals(first.url, intent.getStringExtra(GeneralWebView.EXTRA_URL));

        // With no active network, a new screen still shows 10 deals from the earlier load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CollectionListActivity offline = open();
        assertEquals(10, offline.adapter.getCount());
    }

    @Test
    public void noFavouritesShowsNotice() throws Exception {
        signIn("13800000002");
        CollectionListActivity activity = open();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals("您还没收藏团购信息", ((TextView) activity.findViewById(R.id.notice)).getText().toString());
    }

    @Test
    public void signedOutAndServerDownToast() throws Exception {
        // Without signIn the screen only shows a toast and stays open.
        CollectionListActivity activity = open();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        String port = System.getProperty("http.proxyPort");
        // Binding a socket on port 0 and closing it yields a port with nothing listening. Requests
        // then fail with the network-over error.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            open();
            assertEquals(app.getString(R.string.error_netover), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the real port so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }
}
