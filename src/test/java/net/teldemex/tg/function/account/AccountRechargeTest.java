/*
 * Drives account recharge end to end. Submitting an amount creates an order on the server and
 * opens the confirm screen with the order as an extra. Paying there finishes both screens, and the
 * result screen verifies the order and shows the failed state for an unpaid one. submit builds the
 * screen, enters the amount, taps recharge and runs the queued tasks.
 */
package net.teldemex.tg.function.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.teldemex.tg.R;
import net.teldemex.tg.ShopTestBase;
import net.teldemex.tg.function.order.ConfirmRechargeOrderActivity;
import net.teldemex.tg.service.model.RechargeOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountRechargeTest extends ShopTestBase {

    AccountRechargeActivity submit(String amount) {
        AccountRechargeActivity activity = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        activity.amountEdit.setText(amount);
        activity.rechargeButton.performClick();
        runTasks();
        return activity;
    }

    @Test
    public void orderConfirmPayAndUnpaidResult() throws Exception {
        signIn("13800000001");
        AccountRechargeActivity recharge = submit("50");
        assertEquals("你实际需要支付 50 元", ((TextView) recharge.findViewById(R.id.actual_money)).getText().toString());
        Intent toConfirm = shadowOf(recharge).getNextStartedActivityForResult().intent;
        RechargeOrder order = (RechargeOrder) toConfirm.getSerializableExtra("net.teldemex.tg.intent.extra.ORDER");
        // The server logs each order with its id, member and amount, which shows the order reached
        // it.
        assertTrue(log.contains("order " + order.orderid + " zhangsan 50.0"));

        ConfirmRechargeOrderActivity confirm = Robolectric.buildActivity(ConfirmRechargeOrderActivity.class, toConfirm).setup().get();
        confirm.findViewById(R.id.pay).performClick();
        runTasks();
        assertTrue(confirm.isFinishing());
        // The confirm screen finishes with result code 5. Handing that code to the recharge screen
        // closes it as well.
        assertEquals(5, shadowOf(confirm).getResultCode());
        shadowOf(recharge).receiveResult(toConfirm, 5, null);
        assertTrue(recharge.isFinishing());

        Intent toResult = shadowOf(confirm).getNextStartedActivity();
        RechargeResultActivity result = Robolectric.buildActivity(RechargeResultActivity.class, toResult).setup().get();
        runTasks();
        // The result screen asks the server to verify the order. The server reports it unpaid, so
        // the fail label and icon are shown.
        assertTrue(log.contains("verify " + order.orderid + " unpaid"));
        assertEquals("50.00元", ((TextView) result.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, result.container.getVisibility());
        assertEquals("充值失败", result.labelView.getText().toString());
        assertEquals(R.drawable.recharge_fail, shadowOf(result.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void signedOutEmptyAndRefusedAmounts() throws Exception {
        // The empty amount still gets its own toast while signed out, so the empty check comes
        // before the sign-in check.
        submit("50");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        submit("");
        assertEquals("请填写支付金额", ShadowToast.getTextOfLatestToast());
        signIn("13800000001");
        submit("0");
        assertEquals("充值金额不正确", ShadowToast.getTextOfLatestToast());
    }
}
