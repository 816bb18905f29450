/*
 * Password change form with fields for the current, new and repeated new password. Clicks on
 * submit go to ModifyPasswordSubmitListener, which is given this activity. The dialogs and
 * password fields are package-private, so classes in this package can use them. The back key
 * finishes the screen.
 */
package net.teldemex.tg.function.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.R;
import net.teldemex.tg.common.views.MtEditTextWithClearButton;

/**
 * 用户密码修改
 */
public class UserModifyPassword extends BaseActivity {

	ProgressDialog progressDialog;
	AlertDialog confirmDialog;
	MtEditTextWithClearButton currentPasswordEdit;
	MtEditTextWithClearButton newPasswordEdit;
	MtEditTextWithClearButton againPasswordEdit;
	private Button submitButton;
	
	private void initViews() {
		progressDialog = new ProgressDialog(this);
		// Not cancellable, so the user cannot dismiss it while a submit is in progress.
		progressDialog.setCancelable(false);
		// OK only dismisses the dialog; no title or message is set here.
		confirmDialog = new AlertDialog.Builder(UserModifyPassword.this)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// The message is set after both dialogs are built but before either is shown.
		progressDialog.setMessage(getString(R.string.user_submit_progress));
		
		currentPasswordEdit = (MtEditTextWithClearButton) this.findViewById(R.id.current_password);
		newPasswordEdit = (MtEditTextWithClearButton) this.findViewById(R.id.new_password);
		againPasswordEdit = (MtEditTextWithClearButton) this.findViewById(R.id.again_new_password);
		submitButton = (Button) this.findViewById(R.id.submit);
		submitButton.setOnClickListener(new ModifyPasswordSubmitListener(this));
	}
	
	@Override
	protected void handleKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setContentLayout(R.layout.user_modify_password);
		super.setTitleWithBack(R.string.user_password_modify);
		
		initViews();
	}
}
