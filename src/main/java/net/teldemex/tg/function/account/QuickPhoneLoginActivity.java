/*
 * Phone login by SMS code, built from chained field rules. A phone number matching the 11-digit
 * pattern enables the image captcha field and image, and a 4-character captcha enables the
 * get-code button. That button sends the phone and captcha through VerifyCodeTask; on success the
 * task sets codeSent and sends message 0 to countdownHandler, which drives a 60-second countdown
 * back through handleCountdownMessage. Login needs a sent code and a code field holding a digit,
 * and sends the phone and code to PhoneLoginTask. The agreement tip carries a clickable span that
 * opens the user agreement.
 */
package net.teldemex.tg.function.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.teldemex.tg.BaseActivity;
import net.teldemex.tg.GeneralWebView;
import net.teldemex.tg.R;
import net.teldemex.tg.common.api.ApiUrls;
import net.teldemex.tg.common.util.CommonUtils;
import net.teldemex.tg.common.views.MtAutoCompleteTextViewWithClearButton;
import net.teldemex.tg.telbind.CountdownHandler;
import net.teldemex.tg.telbind.CountdownListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuickPhoneLoginActivity extends BaseActivity implements
		CountdownListener {
	TextView registerButton;

	ProgressBar progressBar;
	
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	
	TextView getCodeButton;
	/**
	 * Holds the image captcha text, sent as "seccode"; codeEdit holds the SMS code used for login.
	 */
	EditText verifyCodeEdit;
	ImageView captchaImage;
	MtAutoCompleteTextViewWithClearButton phoneEdit;
	/**
	 * Set by VerifyCodeTask on success; validateInput rejects login until then.
	 */
	boolean codeSent = false;
	boolean canResend = false;
	/**
	 * True while no countdown runs; the captcha watcher and the end of the countdown read it to
	 * decide whether get-code may be enabled.
	 */
	boolean countdownDone = true;
	/**
	 * Counter for the countdown, set to 60 by message 0 and lowered once per tick.
	 */
	private int countdownSeconds = 0;
	private TextView agreementLink;
	boolean agreed = false;
	/**
	 * Set just before PhoneLoginTask starts.
	 */
	boolean loginPending = false;
	boolean registered = false;
	/**
	 * Shared with VerifyCodeTask, which sets its title and message before each show.
	 */
	AlertDialog dialog;
	MtAutoCompleteTextViewWithClearButton codeEdit;
	
	/**
	 * Its listener is set in onCreate, before any message can be sent.
	 */
	CountdownHandler countdownHandler = new CountdownHandler();
	
	/**
	 * Only checks that the phone is non-blank; its format is enforced earlier by the phone
	 * watcher.
	 */
	final Boolean validateInput() {
		Boolean result = true;
		if (this.phoneEdit.getText() == null
				|| this.phoneEdit.getText().toString().trim().equals("")) {
			CommonUtils.showToast(this, "手机号不能为空！", Toast.LENGTH_SHORT);
			result = false;
		} else if (!codeSent
				|| this.codeEdit.getText().toString().length() < 1) {
			CommonUtils.showToast(this, R.string.signup_send_first,
					Toast.LENGTH_LONG);
			result = false;
		}
		return result;
	}

	/**
	 * Post-decrement returns the value before lowering it: at 60 it returns 60 and leaves 59.
	 */
	public int decrementCountdown() {
		return this.countdownSeconds--;
	}
	
	public void setCountdownSeconds(int seconds) {
		this.countdownSeconds = seconds;
	}

	/**
	 * 0是倒计时
	 */
	@Override
	public void handleCountdownMessage(int msg) {
		// Message 0 starts the countdown, 2 is one tick, and 1 schedules the next tick 1000 ms
		// later. Starting from 60, the ticks show 60 down to 2. When the counter is 1,
		// remainingSeconds gives 0 and the button reads "重新获取".
		switch (msg) {
		case 0:
			setCountdownSeconds(60);
			this.countdownHandler.sendEmptyMessage(2);
			// Blocks new code requests while the countdown runs.
			getCodeButton.setEnabled(false);
			break;
		case 1:
			this.countdownHandler.sendEmptyMessageDelayed(2, 1000);
			break;
		case 2:
			if (remainingSeconds() > 0) {
				String text = "(" + String.valueOf(decrementCountdown()) + ")重新获取";
				this.getCodeButton.setText(text);
				this.countdownHandler.sendEmptyMessage(1);
			} else {
				countdownDone = true;
				this.getCodeButton.setText("重新获取");
				// Re-enables only when canResend is also true.
				this.getCodeButton.setEnabled(countdownDone && canResend);
			}
			break;
		}
	}
	
	public int remainingSeconds() {
		// One less than the counter, so the countdown ends when the counter reaches 1, not 0.
		return this.countdownSeconds - 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.login_phone_quick);
		setTitleWithBack(R.string.quick_phone_login);

		this.countdownHandler.setListener(this);

		this.registerButton = (TextView) this.findViewById(R.id.btn_register);
		this.imageLoader = ImageLoader.getInstance();
		// With memory and disk caching off, each displayImage fetches a fresh captcha image.
		this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defalut_image_square)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.drawable.list_thumbnail_none_m)
				.showImageOnFail(R.drawable.list_thumbnail_none_m)
				.cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
		// Stays disabled until the code field's watcher sees a digit.
		this.registerButton.setEnabled(false);
		this.registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					QuickPhoneLoginActivity.this.showProgress(getString(R.string.google_progress_login_text));
					loginPending = true;
					new PhoneLoginTask(QuickPhoneLoginActivity.this)
							.execute(new String[] {
									QuickPhoneLoginActivity.this.phoneEdit
											.getText().toString(),
									QuickPhoneLoginActivity.this.codeEdit
											.getText().toString() });
				}
			}
		});

		verifyCodeEdit = (EditText) this.findViewById(R.id.verify_code);
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable edit) {
				String result = edit.toString();
				// Exactly four characters enable the button, and only if no countdown is running;
				// any other length disables it.
				if (result.length() == 4) {
					getCodeButton.setEnabled(countdownDone);
				} else {
					getCodeButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		captchaImage = (ImageView) findViewById(R.id.image);
		getCodeButton = (TextView) findViewById(R.id.get_code);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, only a toast is shown and no request starts.
				if (!CommonUtils.isNetworkAvailable(QuickPhoneLoginActivity.this)) {
					CommonUtils.showToast(QuickPhoneLoginActivity.this,
							R.string.error_netover, Toast.LENGTH_SHORT);
				} else {
					// VerifyCodeTask.onPreExecute shows the same progress message again.
					QuickPhoneLoginActivity.this
							.showProgress(QuickPhoneLoginActivity.this.getString(R.string.phonebinder_verify));
					VerifyCodeTask task = new VerifyCodeTask(
							QuickPhoneLoginActivity.this,
							QuickPhoneLoginActivity.this);
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("phone", phoneEdit
							.getText().toString()));
					param.add(new BasicNameValuePair("seccode", verifyCodeEdit
							.getText().toString()));
					// A single-element array, so the task reads the list from params[0].
					task.execute(new List[] { param });
				}
			}
		});

		this.phoneEdit = (MtAutoCompleteTextViewWithClearButton) this
				.findViewById(R.id.edit_phone);

		this.phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable edit) {
				// The whole text must fit: 1, a digit from 3 to 8, then nine more digits. An
				// invalid number also clears the captcha text, which through that field's watcher
				// keeps get-code disabled.
				if (Pattern.compile("1[3-8]\\d{9}")
						.matcher(edit.toString()).matches()) {
					verifyCodeEdit.setEnabled(true);
					captchaImage.setEnabled(true);
				} else {
					getCodeButton.setEnabled(false);
					verifyCodeEdit.setText("");
					verifyCodeEdit.setEnabled(false);
					captchaImage.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		progressBar = (ProgressBar) this
				.findViewById(R.id.register_progress);
		this.codeEdit = (MtAutoCompleteTextViewWithClearButton) this
				.findViewById(R.id.edit_code);
		this.codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable edit) {
				// find() needs just one digit anywhere: "a1" enables login and "abc" does not.
				if (Pattern.compile("\\d{1,4}").matcher(
						edit.toString()).find()) {
					registerButton.setEnabled(true);
				} else {
					registerButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		imageLoader.displayImage(ApiUrls.getInstance(this).getSeccodeUrl(), captchaImage, imageOptions);
		// Tapping the image loads a new captcha, since nothing is cached.
		captchaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageLoader.displayImage(ApiUrls.getInstance(QuickPhoneLoginActivity.this).getSeccodeUrl(), captchaImage, imageOptions);
			}
		});

		this.agreementLink = (TextView) findViewById(R.id.user_agreement_text_link);
		// The plain text is replaced below by the version with the clickable span.
		this.agreementLink.setText(getString(R.string.quick_login_tip));

		dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog only closes; VerifyCodeTask fills in its title and message.
						dialog.cancel();
					}
				}).create();
		
		String string = getString(R.string.quick_login_tip);
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
            	Intent intent = new Intent(QuickPhoneLoginActivity.this, GeneralWebView.class);
            	intent.putExtra(GeneralWebView.EXTRA_TITLE, getResources().getString(R.string.mt_user_agreement));
            	intent.putExtra(GeneralWebView.EXTRA_URL, "http://www.groupbuy.example/index.php?mod=wap&code=register&op=agreement");
            	startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(QuickPhoneLoginActivity.this.getResources().getColor(R.color.green));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, string.indexOf("《用户协议》"), string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementLink.setText(builder);
		// A transparent highlight hides the tap flash on the link.
		agreementLink.setHighlightColor(getResources().getColor( android.R.color.transparent));
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        agreementLink.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
