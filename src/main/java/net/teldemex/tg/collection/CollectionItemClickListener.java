/*
 * Opens a tapped favourite deal in GeneralWebView, passing the deal's name as the title and its
 * url as the page address.
 */
package net.teldemex.tg.collection;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.teldemex.tg.GeneralWebView;
import net.teldemex.tg.service.model.Deal;

final class CollectionItemClickListener implements AdapterView.OnItemClickListener {

    final CollectionListActivity activity;

    CollectionItemClickListener(CollectionListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 下拉刷新的列表有头部，按位置从parent取
        Object item = parent.getItemAtPosition(position);
        // Rows that are not Deal objects, such as the list header, are ignored.
        if (item instanceof Deal) {
            Deal deal = (Deal) item;
            Intent intent = new Intent(activity, GeneralWebView.class);
            intent.putExtra(GeneralWebView.EXTRA_TITLE, deal.name);
            intent.putExtra(GeneralWebView.EXTRA_URL, deal.url);
            // Started for result with request code 1, so the collection screen gets a callback
            // when the web screen closes.
            activity.startActivityForResult(intent, 1);
        }
    }
}
