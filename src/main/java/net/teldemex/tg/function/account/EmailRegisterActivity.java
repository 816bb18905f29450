/*
 * Email sign-up form. validateInput checks the fields in a fixed order and shows a toast only for
 * the first failure. On success, onClick shows the progress bar, disables the button and starts
 * EmailRegisterTask with five strings in this order: username, password, phone, email and
 * invitation code. handleKey code 5 replaces this screen with QuickPhoneLoginActivity.
 */
package net.teldemex.tg.function.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.regex.Pattern;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.R;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.common.views.MtAutoCompleteTextViewWithClearButton;
import net.teldemex.tg.common.views.MtEditTextWithClearButton;

public class EmailRegisterActivity extends BaseActivity {

	MtAutoCompleteTextViewWithClearButton usernameEdit;
	MtEditTextWithClearButton passwordEdit;
	ProgressBar progressBar;
	private MtAutoCompleteTextViewWithClearButton phoneEdit;
	Button registerButton;
	private MtEditTextWithClearButton emailEdit;
	private MtEditTextWithClearButton invitationEdit;

	/**
	 * The register button's listener is the activity, so its clicks arrive in onClick below.
	 */
	private void initViews() {
		this.registerButton = (Button) findViewById(R.id.btn_register);
		this.registerButton.setOnClickListener(this);
		this.progressBar = (ProgressBar) this
				.findViewById(R.id.register_progress);
		this.invitationEdit = (MtEditTextWithClearButton) this
				.findViewById(R.id.edit_invita);
		this.usernameEdit = (MtAutoCompleteTextViewWithClearButton) this
				.findViewById(R.id.edit_username);
		this.passwordEdit = (MtEditTextWithClearButton) this
				.findViewById(R.id.edit_password);
		this.phoneEdit = (MtAutoCompleteTextViewWithClearButton) this
				.findViewById(R.id.edit_phone);
		this.emailEdit = (MtEditTextWithClearButton) this
				.findViewById(R.id.edit_email);
	}

	/**
	 * The order matters. For example, a six-character password with a filled phone field shows the
	 * password-length message before the phone format is ever checked. The invitation field is not
	 * checked and may be empty.
	 */
	private Boolean validateInput() {
		Boolean result = true;
		if (this.usernameEdit.getText() == null
				|| this.usernameEdit.getText().toString().trim().equals("")) {
			CommonUtils.showToast(this, "用户名不能为空！", Toast.LENGTH_SHORT);
			result = false;
		} else if (this.passwordEdit.getText() == null
				|| this.passwordEdit.getText().toString().trim().equals("")) {
			CommonUtils.showToast(this, "密码不能为空！", Toast.LENGTH_SHORT);
			result = false;
		} else if (this.phoneEdit.getText() == null
				|| this.phoneEdit.getText().toString().trim().equals("")) {
			CommonUtils.showToast(this, "手机号不能为空！", Toast.LENGTH_SHORT);
			result = false;
		} else if (this.passwordEdit.getText().toString().length() < 7) {
			CommonUtils.showToast(this, "密码不能少于7位！", Toast.LENGTH_SHORT);
			result = false;
		} else if (!Pattern.compile("1[3-8]\\d{9}")
				.matcher(this.phoneEdit.getText().toString()).matches()) {
			CommonUtils
					.showToast(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
			result = false;
		} else if (this.emailEdit.getText() == null
				|| this.emailEdit.getText().toString().trim().equals("")) {
			CommonUtils.showToast(this, "邮箱不能为空！", Toast.LENGTH_SHORT);
			result = false;
			// 邮箱格式校验
		} else if (!Pattern.compile("[0-9a-zA-Z]+@(([0-9a-zA-Z]+)[.])+[a-z]{2,4}")
				.matcher(this.emailEdit.getText().toString()).find()) {
			CommonUtils.showToast(this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT);
			result = false;
		}
		return result;
	}

	@Override
	protected void handleKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == 5) {
			Intent i = new Intent(this, QuickPhoneLoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.registerButton) {
			if (this.validateInput()) {
				this.progressBar.setVisibility(View.VISIBLE);
				// Disabled right away so a second tap cannot start a duplicate registration.
				registerButton.setEnabled(false);
				new EmailRegisterTask(this)
						.execute(new String[] {
								this.usernameEdit.getText().toString(),
								this.passwordEdit.getText().toString(),
								this.phoneEdit.getText().toString(),
								this.emailEdit.getText().toString(),
								this.invitationEdit.getText().toString() });
			}
		}
		// Runs for every clicked view, including the register button after it is handled above.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentLayout(R.layout.email_account_register);
		super.setTitleText(this.getString(R.string.signup_signup));
		setRightButtonText(this.getString(R.string.phone_register));

		initViews();
	}
}
