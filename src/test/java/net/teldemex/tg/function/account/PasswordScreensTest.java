/*
 * Covers the find-password web page and the change-password form. The first test checks how the
 * page's WebViewClient routes links. A forget-password link turns into a call into the page's
 * bridge, links on the https site load in place, and other links go to an outside activity. It
 * also checks the progress views and that the bridge method closes the screen. The second test
 * uses submit, which returns the confirm dialog's message after the tasks run.
 */
package net.teldemex.tg.function.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import net.teldemex.tg.R;
import net.teldemex.tg.ShopTestBase;
import net.teldemex.tg.common.api.DataSourceProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class PasswordScreensTest extends ShopTestBase {

    @Test
    public void findPasswordPageLinksProgressAndBridge() throws Exception {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        assertEquals("https://www.groupbuy.example/index.php?mod=wap&code=get_password", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.groupbuy.example/index.php?code=forget_password");
        // The forget-password link is not loaded; the view runs the bridge's method through a
        // javascript URL instead.
        assertEquals("javascript:window.demo.a()", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.groupbuy.example/help");
        assertEquals("https://www.groupbuy.example/help", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.groupbuy.example/other");
        // A plain http link does not load in the view, so the help page stays the last loaded URL.
        // An activity is started with the link as its data instead.
        assertEquals("https://www.groupbuy.example/help", web.getLastLoadedUrl());
        assertEquals("http://www.groupbuy.example/other", shadowOf(activity).getNextStartedActivity().getDataString());

        View progress = activity.findViewById(R.id.progress);
        View header = activity.findViewById(R.id.header_progress);
        web.getWebChromeClient().onProgressChanged(webView, 40);
        // Partial progress shows the header progress; reaching 100 hides both it and the page
        // progress view.
        assertEquals(View.VISIBLE, header.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, header.getVisibility());

        Object bridge = web.getJavascriptInterface("demo");
        assertFalse(activity.isFinishing());
        // Calling the bridge's method a finishes the screen.
        bridge.getClass().getMethod("a").invoke(bridge);
        assertTrue(activity.isFinishing());
    }

    String submit(UserModifyPassword activity, String current, String newPassword, String again) {
        ((EditText) activity.findViewById(R.id.current_password)).setText(current);
        ((EditText) activity.findViewById(R.id.new_password)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.again_new_password)).setText(again);
        activity.findViewById(R.id.submit).performClick();
        runTasks();
        // Each submit must leave the progress dialog closed, whether the form check failed or the
        // server answered.
        assertFalse(activity.progressDialog.isShowing());
        // The dialog is dismissed first; its shadow still returns the message afterwards.
        activity.confirmDialog.dismiss();
        return shadowOf(activity.confirmDialog).getMessage().toString();
    }

    @Test
    public void changePasswordChecksAndServerAnswer() throws Exception {
        signIn("13800000001");
        UserModifyPassword activity = Robolectric.buildActivity(UserModifyPassword.class).setup().get();
        // Order matters here. After the successful change, the old password is wrong, which the
        // fifth submit shows. The direct update call then sets the password back for later tests.
        assertEquals("密码不能为空！", submit(activity, "", "newpass123", "newpass123"));
        assertEquals("两次输入的新密码不一致", submit(activity, "secret123", "newpass123", "other1234"));
        assertEquals("当前密码错误", submit(activity, "wrongpass", "newpass123", "newpass123"));
        assertEquals("密码修改成功", submit(activity, "secret123", "newpass123", "newpass123"));
        assertEquals("当前密码错误", submit(activity, "secret123", "x1234567", "x1234567"));
        assertEquals("ok", DataSourceProvider.getInstance(app)
                .updatePassword(params("oldpassword", "newpass123", "newpassword", "secret123")).code);

        // The header back button closes the screen.
        activity.findViewById(R.id.header_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
