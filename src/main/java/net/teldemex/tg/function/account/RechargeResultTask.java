/*
 * Verifies a payment with the server in the background, then shows a success or failure icon and
 * label; the result container appears only once the answer is known.
 */
package net.teldemex.tg.function.account;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import net.teldemex.tg.R;
import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.service.datasource.OnlyResultDataSource;

import org.apache.http.NameValuePair;

/**
 * 验证支付结果，显示成功或失败
 */
class RechargeResultTask extends AsyncTask {
    final RechargeResultActivity activity;

    RechargeResultTask(RechargeResultActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Raw AsyncTask: the first argument to execute must be the List<NameValuePair> holding the
     * order and stream, and the cast is unchecked.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        OnlyResultDataSource dataSource = DataSourceProvider.getInstance(activity)
                .verifyPayment((List<NameValuePair>) params[0]);
        return dataSource.code;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Any code other than ok, including server.netover, is shown as a failed recharge.
        if (result.equals("ok")) {
            activity.iconView.setImageResource(R.drawable.recharge_success);
            activity.labelView.setText("充值成功");
        } else {
            activity.iconView.setImageResource(R.drawable.recharge_fail);
            activity.labelView.setText("充值失败");
        }
        activity.container.setVisibility(View.VISIBLE);
    }
}
