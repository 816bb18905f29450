/*
 * Walks through the quick phone login screen. The captcha image loads, and reloads on tap. The
 * captcha field only enables for a valid phone. A wrong captcha and a wrong SMS code each end in
 * an error dialog. A correct captcha starts a 60-second countdown on the code button. The
 * agreement link opens the general web view, and the right SMS code signs in and closes the screen
 * with RESULT_OK. logged supplies the right codes from the server's log, and wrong builds ones
 * that differ.
 */
package net.teldemex.tg.function.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import net.teldemex.tg.GeneralWebView;
import net.teldemex.tg.R;
import net.teldemex.tg.ShopTestBase;
import net.teldemex.tg.common.api.DataSourceProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuickPhoneLoginActivityTest extends ShopTestBase {

    /**
     * Polls up to 250 times, about 5 s, idling the main looper between tries. The 100-pixel width
     * tells the loaded captcha bitmap apart from any other drawable.
     */
    static void awaitCaptcha(QuickPhoneLoginActivity activity) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable image = activity.captchaImage.getDrawable();
            if (image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() == 100) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("captcha not shown");
    }

    static String wrong(String code) {
        // Adds one and wraps within four digits, so "1234" gives "1235" and "9999" gives "0000";
        // the result never equals the code.
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    static void assertDialog(AlertDialog dialog, String title, String message) {
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    @Test
    public void captchaSmsCodeCountdownAgreementAndLogin() throws Exception {
        QuickPhoneLoginActivity activity = Robolectric.buildActivity(QuickPhoneLoginActivity.class).setup().get();
        awaitCaptcha(activity);
        // The log is cleared so logged returns the captcha issued on the tap, not the first one.
        log.clear();
        activity.captchaImage.performClick();
        awaitCaptcha(activity);
        String captcha = logged("seccode " + token());

        // Five digits leave the captcha field disabled; eleven enable it.
        activity.phoneEdit.setText("12345");
        assertFalse(activity.verifyCodeEdit.isEnabled());
        activity.phoneEdit.setText("13900000009");
        assertTrue(activity.verifyCodeEdit.isEnabled());
        // Login before any code was sent is refused with a toast.
        activity.registerButton.performClick();
        assertEquals(app.getString(R.string.signup_send_first), ShadowToast.getTextOfLatestToast());

        activity.verifyCodeEdit.setText(wrong(captcha));
        assertTrue(activity.getCodeButton.isEnabled());
        activity.getCodeButton.performClick();
        runTasks();
        assertDialog(activity.dialog, "获取验证码失败", "图片验证码错误");

        activity.verifyCodeEdit.setText(captcha);
        activity.getCodeButton.performClick();
        runTasks();
        assertEquals(app.getString(R.string.pay_check_msg), ShadowToast.getTextOfLatestToast());
        // The countdown starts at 60, and one second of looper time moves it to 59. The button
        // stays disabled meanwhile.
        assertEquals("(60)重新获取", activity.getCodeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(59)重新获取", activity.getCodeButton.getText().toString());
        assertFalse(activity.getCodeButton.isEnabled());

        String sms = logged("sms 13900000009");
        activity.codeEdit.setText(wrong(sms));
        activity.registerButton.performClick();
        runTasks();
        assertDialog(activity.dialog, "登录失败", "短信验证码错误");

        TextView link = (TextView) activity.findViewById(R.id.user_agreement_text_link);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals("用户协议", agreement.getStringExtra(GeneralWebView.EXTRA_TITLE));
        GeneralWebView page = Robolectric.buildActivity(GeneralWebView.class, agreement).setup().get();
        assertEquals("http://www.groupbuy.example/index.php?mod=wap&code=register&op=agreement",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        activity.codeEdit.setText(sms);
        assertTrue(activity.registerButton.isEnabled());
        activity.registerButton.performClick();
        runTasks();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Afterwards the session is signed in, so a favourites request returns ok.
        assertEquals("ok", DataSourceProvider.getInstance(app).getFavoriteDeals(null).code);
    }
}
