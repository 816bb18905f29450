/*
 * Recharge screen where the user types an amount and a label repeats it as the sum to pay. The
 * button sends the amount as the "money" parameter to RechargeOrderTask, which stores the returned
 * order here and opens the confirmation screen with request code 1. A result code of 5 coming back
 * from any started activity closes this screen.
 */
package net.teldemex.tg.function.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.R;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.service.model.RechargeOrder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountRechargeActivity extends BaseActivity {
    EditText amountEdit;
    Button rechargeButton;
    private TextView actualMoneyView;
    /**
     * Filled in by RechargeOrderTask when the server accepts the order.
     */
    RechargeOrder order;
    /**
     * Points at this activity itself; RechargeOrderTask uses it as the Context for data access and
     * toasts.
     */
    Context context;

    public AccountRechargeActivity() {
        this.context = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code, so a 5 from any child activity
        // finishes this screen.
        switch (resultCode) {
            case 5:
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.account_recharge);
        setTitleWithBack(R.string.account_recharge);
        this.amountEdit = (EditText) this.findViewById(R.id.text);
        this.amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable edit) {
                // An empty field clears the label instead of showing a zero sum.
                if (amountEdit.getText() != null && amountEdit.getText().length() > 0) {
                    actualMoneyView.setText("你实际需要支付 " + amountEdit.getText().toString() + " 元");
                } else {
                    actualMoneyView.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        this.actualMoneyView = (TextView) findViewById(R.id.actual_money);
        this.rechargeButton = (Button) findViewById(R.id.recharge);
        this.rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountEdit.getText().toString();
                // Only an empty field is rejected here; any other text is sent as typed.
                if (amount.length() == 0) {
                    CommonUtils.showToast(context, "请填写支付金额", Toast.LENGTH_LONG);
                    return;
                }

                RechargeOrderTask task = new RechargeOrderTask(AccountRechargeActivity.this);
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("money", amount));
                // A single-element array, so the task reads the list from params[0].
                task.execute(new List[] { param });
            }
        });
    }
}
