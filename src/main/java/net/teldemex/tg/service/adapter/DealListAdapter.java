/*
 * Adapts a DealList to a ListView. Each row shows the deal's name and its price, formatted by
 * CommonUtils with a yuan suffix. It also shows a small image loaded through the shared
 * ImageLoader, unless pictures are turned off. The setters only replace the held list and flag;
 * neither calls notifyDataSetChanged, so the caller must do that for the list to redraw.
 */
package net.teldemex.tg.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.teldemex.tg.R;
import net.teldemex.tg.common.api.ApiUrls;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.service.model.Deal;
import net.teldemex.tg.service.model.DealList;

/**
 * 团购列表：名称、价格、图片(不显示图片的设置下隐藏)
 */
public class DealListAdapter extends BaseAdapter {
    private Context context;
    private DealList dealList;
    private boolean noPicture;

    public DealListAdapter(Context context, DealList dealList) {
        this.context = context;
        this.dealList = dealList;
    }

    public void setDealList(DealList dealList) {
        this.dealList = dealList;
    }

    public void setNoPicture(boolean noPicture) {
        this.noPicture = noPicture;
    }

    @Override
    public int getCount() {
        // Count and items read listDeal directly, so dealList must not be null. An empty listDeal
        // gives an empty list.
        return dealList.listDeal.size();
    }

    @Override
    public Deal getItem(int position) {
        return dealList.listDeal.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id does not follow a deal when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row handed back by the ListView is reused; only a null convertView inflates a
        // new one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.deal_list_item, parent, false);
        }
        Deal deal = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(deal.name);
        ((TextView) convertView.findViewById(R.id.price)).setText(CommonUtils.formatMoney(deal.price) + "元");
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        // Visibility is set in both branches because a recycled row may still carry the state from
        // its previous binding.
        if (noPicture) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ApiUrls.getInstance(context).getImageSmallUrl(deal.img), image);
        }
        return convertView;
    }
}
