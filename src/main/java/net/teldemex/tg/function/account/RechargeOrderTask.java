/*
 * Submits a recharge order off the UI thread. doInBackground passes the parameter list to
 * createRechargeOrder and returns the response code, and the dataSource field carries the full
 * response over to onPostExecute. On success the returned order is stored in the activity and
 * ConfirmRechargeOrderActivity is opened for result; otherwise a toast explains the error. The
 * progress message from onPreExecute is hidden after every outcome.
 */
package net.teldemex.tg.function.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import net.teldemex.tg.R;
import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.common.error.ErrorMessageMapper;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.function.order.ConfirmRechargeOrderActivity;
import net.teldemex.tg.service.datasource.RechargeOrderDatasource;

import org.apache.http.NameValuePair;

class RechargeOrderTask extends AsyncTask {
    private RechargeOrderDatasource dataSource;
    final AccountRechargeActivity activity;
    
    RechargeOrderTask(AccountRechargeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * With no arguments, a null list is passed to the data source.
     */
    protected String submitOrder(List<NameValuePair>... params) {
        List<NameValuePair> param = null;
        if (params.length > 0) {
        	param = params[0];
        }
        dataSource = DataSourceProvider.getInstance(this.activity.context).createRechargeOrder(
                param);

        return dataSource.code;
    }

    protected void onOrderSubmitted(String result) {
        // Success needs both an "ok" code and a returned order.
        if (result.equals("ok") && dataSource.order != null) {
            this.activity.order = dataSource.order;

            Intent intent = new Intent(this.activity.context, ConfirmRechargeOrderActivity.class);
            // RechargeResultActivity reads the order back under this same extra key.
            intent.putExtra("net.teldemex.tg.intent.extra.ORDER", this.activity.order);
            // Request code 1; AccountRechargeActivity closes itself when a result code of 5 comes
            // back.
            this.activity.startActivityForResult(intent, 1);
        } else {
            // "server.netover" gets the fixed network error text; any other code shows the message
            // mapped from the response's errcode.
            if (result.equals("server.netover")) {
                CommonUtils.showToast(this.activity.context, R.string.error_netover, Toast.LENGTH_SHORT);
            } else {
                ErrorMessageMapper mapper = new ErrorMessageMapper();
                CommonUtils.showToast(this.activity.context, mapper.getMessage(dataSource.errcode), Toast.LENGTH_SHORT);
            }
        }
        this.activity.hideProgress();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask type needs this cast back to a list array.
        return submitOrder((List<NameValuePair>[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onOrderSubmitted((String) result);
    }

    @Override
    protected void onPreExecute() {
    	activity.showProgress("正在提交订单");
    }
}
