/*
 * Payment result screen. It reads the order and a "stream" string from the intent, shows the
 * order's amount formatted in yuan, and starts RechargeResultTask with the order id and stream as
 * the "order" and "stream" parameters. The back view finishes the screen.
 */
package net.teldemex.tg.function.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.R;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.service.model.RechargeOrder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 支付完成的界面
 */
public class RechargeResultActivity extends BaseActivity {
	ImageView iconView;
	TextView labelView;
	View container;
	private RechargeOrder order;
	private String stream = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.recharge_result_activity);
		setPlainTitle(R.string.recharge_result);

		// The order extra must be present, because the price text and task parameters dereference
		// it.
		this.order = (RechargeOrder) getIntent().getSerializableExtra("net.teldemex.tg.intent.extra.ORDER");
		// getStringExtra returns null when the extra is missing, which replaces the empty default.
		this.stream = getIntent().getStringExtra("net.teldemex.tg.intent.extra.ARG1");

		labelView = (TextView) findViewById(R.id.label);
		container = findViewById(R.id.container);
		iconView = (ImageView) findViewById(R.id.icon);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.price)).setText(CommonUtils
				.formatMoney(this.order.money) + "元");

		RechargeResultTask task = new RechargeResultTask(
				RechargeResultActivity.this);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("order", this.order.orderid));
		param.add(new BasicNameValuePair("stream", this.stream));
		// A single-element array holding the parameter list.
		task.execute(new List[] { param });
	}


}
