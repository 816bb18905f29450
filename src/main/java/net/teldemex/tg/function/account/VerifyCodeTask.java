/*
 * Requests an SMS code for QuickPhoneLoginActivity off the UI thread and writes the result into
 * that activity's state. doInBackground passes the phone and captcha list to sendVerifyCode and
 * returns the response code. On "ok" it marks the code as sent, clears countdownDone and starts
 * the countdown with message 0. On failure it shows a toast for network errors, or the activity's
 * shared dialog with a mapped message. Progress is hidden both on completion and on cancel.
 */
package net.teldemex.tg.function.account;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.List;

import net.teldemex.tg.R;
import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.common.error.ErrorMessageMapper;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.service.datasource.OnlyResultDataSource;

import org.apache.http.NameValuePair;

class VerifyCodeTask extends AsyncTask {
	private OnlyResultDataSource dataSource;
	final QuickPhoneLoginActivity activity;
	
	private Context context;	

	public VerifyCodeTask(QuickPhoneLoginActivity quickPhoneLoginActivity,
			Context context) {
		super();
		this.activity = quickPhoneLoginActivity;
		this.context = context;
	}

	protected String requestCode(List<NameValuePair>... params) {

		List<NameValuePair> param = null;
		// Only the array itself is checked for null; the first list is then used.
		if (params != null) {
			param = params[0];
		}
		dataSource = DataSourceProvider.getInstance(context)
				.sendVerifyCode(param);

		// The full response stays in dataSource so the failure branch can read errcode.
		return dataSource.code;
	}

	@Override
	protected void onCancelled() {
		this.activity.hideProgress();
		super.onCancelled();
	}

	protected void onCodeRequested(String result) {
		this.activity.hideProgress();
		if (result.equals("ok")) {
			this.activity.codeSent = true;
			// Clearing countdownDone keeps the captcha watcher from re-enabling get-code until the
			// countdown ends.
			this.activity.countdownDone = false;
			CommonUtils.showToast(this.context, R.string.pay_check_msg,
					Toast.LENGTH_LONG);
			// Message 0 sets the counter to 60 and starts the ticks.
			this.activity.countdownHandler
					.sendEmptyMessage(0);
		} else {
			if (result.equals("server.netover")) {
				CommonUtils.showToast(this.context, R.string.error_netover,
						Toast.LENGTH_SHORT);
			} else {
				ErrorMessageMapper mapper = new ErrorMessageMapper();
				// The shared dialog's title and message are overwritten on each failure.
				this.activity.dialog.setTitle("获取验证码失败");
				this.activity.dialog.setMessage(mapper
						.getMessage(dataSource.errcode));
				this.activity.dialog.show();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestCode((List<NameValuePair>[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onCodeRequested((String) result);
	}

	@Override
	protected void onPreExecute() {
		// Shows the same message the activity already showed when the click was handled.
		this.activity.showProgress(this.activity
				.getString(R.string.phonebinder_verify));
		super.onPreExecute();
	}
}
