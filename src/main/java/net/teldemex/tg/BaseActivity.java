/*
 * Base screen that wraps each subclass layout in a shared frame: a header with back button, title,
 * right button and progress bar, plus a content area. setContentLayout must run before any title,
 * button or header-progress method, because those fields are only looked up there and stay null
 * until then. The back key, back button and right button all route into handleKey, which
 * subclasses can override. A modal progress dialog, created on first use, is shared through
 * showProgress and hideProgress.
 */
package net.teldemex.tg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 所有界面的基类：标题栏(返回、标题、右侧按钮、进度条)和内容区
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    private ViewGroup contentView;
    private TextView titleView;
    private Button backButton;
    private Button rightButton;
    private ProgressBar headerProgress;
    private ProgressDialog progressDialog;

    /**
     * 设置内容布局，子类可以在onCreate之前调用
     */
    protected void setContentLayout(int layoutId) {
        // The frame is set up once; later calls only inflate more layout into the same content
        // area, appending to it rather than replacing it.
        if (contentView == null) {
            setContentView(R.layout.base_activity);
            contentView = (ViewGroup) findViewById(R.id.content);
            titleView = (TextView) findViewById(R.id.header_title);
            backButton = (Button) findViewById(R.id.header_back);
            rightButton = (Button) findViewById(R.id.header_right);
            headerProgress = (ProgressBar) findViewById(R.id.header_progress);
            backButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }
        getLayoutInflater().inflate(layoutId, contentView);
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void setHeaderTitle(int resId) {
        setTitleText(getString(resId));
    }

    protected void setTitleWithBack(int resId) {
        setHeaderTitle(resId);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * 没有返回按钮的标题
     */
    protected void setPlainTitle(int resId) {
        setHeaderTitle(resId);
        backButton.setVisibility(View.GONE);
    }

    protected void setRightButtonText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
    }

    protected ProgressBar getHeaderProgress() {
        return headerProgress;
    }

    public void showProgress(String message) {
        // Created on first use and then reused; the user cannot dismiss it, so each showProgress
        // needs a matching hideProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing if no dialog has been shown yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 处理返回键(KEYCODE_BACK)和标题栏右侧按钮(5)
     */
    protected void handleKey(int keyCode) {
        // Only the back code is handled here; the right button's code 5 does nothing unless a
        // subclass overrides this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleKey(KeyEvent.KEYCODE_BACK);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            handleKey(KeyEvent.KEYCODE_BACK);
        } else if (v == rightButton) {
            handleKey(5);
        }
    }
}
