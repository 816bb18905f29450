/*
 * Handles the change-password button: it checks the three password fields locally and sends the
 * old and new password through DataSourceProvider on an AsyncTask. Every outcome, including input
 * errors, is shown in the activity's confirm dialog.
 */
package net.teldemex.tg.function.account;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.teldemex.tg.R;
import net.teldemex.tg.common.api.DataSourceProvider;
import net.teldemex.tg.common.error.ErrorMessageMapper;
import net.teldemex.tg.service.datasource.OnlyResultDataSource;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交修改密码：检查输入，提交到服务器，结果显示在确认框
 */
class ModifyPasswordSubmitListener implements View.OnClickListener {
    final UserModifyPassword activity;

    ModifyPasswordSubmitListener(UserModifyPassword activity) {
        super();
        this.activity = activity;
    }

    void showMessage(String message) {
        activity.confirmDialog.setMessage(message);
        activity.confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        String current = activity.currentPasswordEdit.getText().toString();
        String newPassword = activity.newPasswordEdit.getText().toString();
        String again = activity.againPasswordEdit.getText().toString();
        // Emptiness is checked before the match test, so an empty field always gets the
        // empty-password message; only the server checks the current password.
        if (current.length() == 0 || newPassword.length() == 0 || again.length() == 0) {
            showMessage("密码不能为空！");
            return;
        }
        if (!newPassword.equals(again)) {
            showMessage("两次输入的新密码不一致");
            return;
        }
        // Declared final so the anonymous task below can read it; the repeated entry is compared
        // but not sent.
        final List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("oldpassword", current));
        param.add(new BasicNameValuePair("newpassword", newPassword));
        // Shown before the task starts and dismissed in onPostExecute on every outcome.
        activity.progressDialog.show();
        new AsyncTask<Void, Integer, OnlyResultDataSource>() {
            @Override
            protected OnlyResultDataSource doInBackground(Void... params) {
                return DataSourceProvider.getInstance(activity).updatePassword(param);
            }

            @Override
            protected void onPostExecute(OnlyResultDataSource dataSource) {
                activity.progressDialog.dismiss();
                // ok means the password changed, server.netover means the request or reply failed,
                // and any other code is looked up by errcode.
                if (dataSource.code.equals("ok")) {
                    showMessage("密码修改成功");
                } else if (dataSource.code.equals("server.netover")) {
                    showMessage(activity.getString(R.string.error_netover));
                } else {
                    showMessage(new ErrorMessageMapper().getMessage(dataSource.errcode));
                }
            }
        }.execute();
    }
}
