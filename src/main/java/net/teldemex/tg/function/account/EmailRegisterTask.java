/*
 * Runs the registration request in the background and reports the outcome on the activity. Success
 * shows a toast and closes the screen, a network failure shows the standard network error, and any
 * other code shows the mapped server message.
 */
package net.teldemex.tg.function.account;

import android.os.AsyncTask;
import android.view.View;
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
 * 用户名注册：用户名、密码、手机号、邮箱、邀请码
 */
class EmailRegisterTask extends AsyncTask<String, Integer, String> {
    /**
     * Order matters: the arguments to execute are paired with these names by index, so at least
     * five values are needed, in this order.
     */
    private static final String[] NAMES = { "username", "password", "phone", "email", "invite" };
    private OnlyResultDataSource dataSource;
    final EmailRegisterActivity activity;

    EmailRegisterTask(EmailRegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        for (int i = 0; i < NAMES.length; i++) {
            param.add(new BasicNameValuePair(NAMES[i], params[i]));
        }
        dataSource = DataSourceProvider.getInstance(activity).register(param);
        // The data source is kept in a field so that onPostExecute can read errcode; AsyncTask
        // runs onPostExecute after this method returns.
        return dataSource.code;
    }

    @Override
    protected void onPostExecute(String result) {
        // The progress bar and button are restored before branching, so every outcome leaves the
        // form usable again.
        activity.progressBar.setVisibility(View.GONE);
        activity.registerButton.setEnabled(true);
        if (result.equals("ok")) {
            CommonUtils.showToast(activity, "注册成功", Toast.LENGTH_SHORT);
            activity.finish();
        } else if (result.equals("server.netover")) {
            CommonUtils.showToast(activity, R.string.error_netover, Toast.LENGTH_SHORT);
        } else {
            ErrorMessageMapper mapper = new ErrorMessageMapper();
            CommonUtils.showToast(activity, mapper.getMessage(dataSource.errcode), Toast.LENGTH_SHORT);
        }
    }
}
