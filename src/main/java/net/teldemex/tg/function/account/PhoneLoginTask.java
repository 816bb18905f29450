/*
 * Runs the phone and SMS-code sign-in in the background, then reports on the activity's thread.
 * Success returns RESULT_OK and closes the screen, a network failure shows a toast, and a server
 * rejection opens a dialog titled 登录失败 with the mapped message.
 */
package net.teldemex.tg.function.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.teldemex.tg.R;
import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.common.error.ErrorMessageMapper;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.service.datasource.OnlyResultDataSource;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 手机号和短信验证码登录，新手机号由服务器注册
 */
class PhoneLoginTask extends AsyncTask<String, Integer, String> {
    private OnlyResultDataSource dataSource;
    final QuickPhoneLoginActivity activity;

    PhoneLoginTask(QuickPhoneLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        // Expects execute(phone, code), in that order.
        param.add(new BasicNameValuePair("phone", params[0]));
        param.add(new BasicNameValuePair("code", params[1]));
        dataSource = DataSourceProvider.getInstance(activity).quickSignIn(param);
        return dataSource.code;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.hideProgress();
        // Reset on every outcome, along with hiding the progress dialog, before the result is
        // examined.
        activity.loginPending = false;
        if (result.equals("ok")) {
            CommonUtils.showToast(activity, "登录成功", Toast.LENGTH_SHORT);
            // RESULT_OK tells the screen that started this login that the sign-in succeeded.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (result.equals("server.netover")) {
            CommonUtils.showToast(activity, R.string.error_netover, Toast.LENGTH_SHORT);
        } else {
            ErrorMessageMapper mapper = new ErrorMessageMapper();
            activity.dialog.setTitle("登录失败");
            activity.dialog.setMessage(mapper.getMessage(dataSource.errcode));
            activity.dialog.show();
        }
    }
}
