/*
 * Shows a recharge order received from the previous screen and, when pay is tapped, submits it on
 * a background PayTask. On success it opens RechargeResultActivity with the order and the returned
 * payment stream, sets result code 5 and closes. On failure it stays open and shows a toast, so
 * the user can try again.
 */
package net.teldemex.tg.function.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.R;
import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.common.error.ErrorMessageMapper;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.function.account.RechargeResultActivity;
import net.teldemex.tg.service.datasource.RechargeOrderDatasource;
import net.teldemex.tg.service.model.RechargeOrder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 确认充值订单：提交订单得到支付流水，再去支付结果界面
 */
public class ConfirmRechargeOrderActivity extends BaseActivity {
    RechargeOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.confirm_recharge_order);
        setTitleWithBack(R.string.confirm_recharge_order);
        // The order extra is required; its id and amount fill the two labels below, with the
        // amount shown to two decimals.
        this.order = (RechargeOrder) getIntent().getSerializableExtra("net.teldemex.tg.intent.extra.ORDER");
        ((TextView) findViewById(R.id.orderid)).setText("订单号：" + order.orderid);
        ((TextView) findViewById(R.id.price)).setText("充值金额：" + CommonUtils.formatMoney(order.money) + "元");
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task; the progress dialog from showProgress, which the
                // user cannot cancel, covers the screen while the task runs.
                new PayTask().execute();
            }
        });
    }

    class PayTask extends AsyncTask<Void, Integer, RechargeOrderDatasource> {

        @Override
        protected void onPreExecute() {
            showProgress("正在提交订单");
        }

        @Override
        protected RechargeOrderDatasource doInBackground(Void... params) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("order", order.orderid));
            return DataSourceProvider.getInstance(ConfirmRechargeOrderActivity.this).putRechargeOrder(param);
        }

        @Override
        protected void onPostExecute(RechargeOrderDatasource dataSource) {
            // Dismissed first, so every outcome, including failure, gives control back to the
            // user.
            hideProgress();
            if (dataSource.code.equals("ok")) {
                Intent intent = new Intent(ConfirmRechargeOrderActivity.this, RechargeResultActivity.class);
                intent.putExtra("net.teldemex.tg.intent.extra.ORDER", order);
                // The stream returned by putRechargeOrder goes to the result screen under ARG1,
                // together with the order.
                intent.putExtra("net.teldemex.tg.intent.extra.ARG1", dataSource.stream);
                startActivity(intent);
                // 充值界面收到5后关闭
                setResult(5);
                finish();
            } else if (dataSource.code.equals("server.netover")) {
                // Network failures and server errors both leave this screen open, so pay can be
                // tapped again.
                CommonUtils.showToast(ConfirmRechargeOrderActivity.this, R.string.error_netover, Toast.LENGTH_SHORT);
            } else {
                CommonUtils.showToast(ConfirmRechargeOrderActivity.this,
                        new ErrorMessageMapper().getMessage(dataSource.errcode), Toast.LENGTH_SHORT);
            }
        }
    }
}
