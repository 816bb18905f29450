/*
 * Tests email registration. Each form row is entered and submitted in turn, with the expected
 * toast in its last column. After every attempt the button must be enabled again and the progress
 * bar hidden. The first four rows each fail on one field, the fifth on a name already taken. The
 * last row registers, closes the screen and leaves a session that can change its password. The
 * second test covers the email field's clear button and the switch to phone login.
 */
package net.teldemex.tg.function.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import net.teldemex.tg.R;
import net.teldemex.tg.ShopTestBase;
import net.teldemex.tg.common.api.DataSourceProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EmailRegisterActivityTest extends ShopTestBase {

    @Test
    public void checksRefusalAndRegistration() throws Exception {
        EmailRegisterActivity activity = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        String[][] forms = {
                { "", "password1", "13900000001", "wangwu@shop.example", "用户名不能为空！" },
                { "wangwu", "pass", "13900000001", "wangwu@shop.example", "密码不能少于7位！" },
                { "wangwu", "password1", "12345678901", "wangwu@shop.example", "请输入正确的手机号" },
                { "wangwu", "password1", "13900000001", "wangwu", "请输入正确的邮箱地址" },
                { "zhangsan", "password1", "13900000001", "wangwu@shop.example", "用户名已被注册" },
                { "wangwu", "password1", "13900000001", "wangwu@shop.example", "注册成功" } };
        for (String[] form : forms) {
            // The screen must still be open before each attempt, so only the final, successful row
            // may close it.
            assertFalse(activity.isFinishing());
            activity.usernameEdit.setText(form[0]);
            activity.passwordEdit.setText(form[1]);
            ((EditText) activity.findViewById(R.id.edit_phone)).setText(form[2]);
            ((EditText) activity.findViewById(R.id.edit_email)).setText(form[3]);
            activity.registerButton.performClick();
            runTasks();
            assertEquals(form[4], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.registerButton.isEnabled());
            assertEquals(View.GONE, activity.progressBar.getVisibility());
        }
        assertTrue(activity.isFinishing());
        // A successful registration leaves the app signed in, so changing the password with the
        // new one succeeds.
        assertEquals("ok", DataSourceProvider.getInstance(app)
                .updatePassword(params("oldpassword", "password1", "newpassword", "password2")).code);
    }

    @Test
    public void clearButtonAndPhoneRegistrationButton() {
        EmailRegisterActivity activity = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        EditText email = (EditText) activity.findViewById(R.id.edit_email);
        // Index 2 is the right-hand compound drawable, the clear icon, which is absent while the
        // field is empty.
        assertNull(email.getCompoundDrawables()[2]);
        email.setText("a");
        long now = SystemClock.uptimeMillis();
        // An up event one pixel inside the right edge lands on the clear icon and empties the
        // field.
        email.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, email.getWidth() - 1, 1, 0));
        assertEquals("", email.getText().toString());
        assertNull(email.getCompoundDrawables()[2]);

        // The header's right button opens phone login and closes this screen.
        activity.findViewById(R.id.header_right).performClick();
        assertEquals(QuickPhoneLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
