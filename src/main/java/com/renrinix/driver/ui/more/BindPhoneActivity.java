/*
 * Lets the driver replace the bound phone number. Text-change handlers copy the old phone, new
 * phone and code inputs into fields on every edit. Get-code sends an SMS code to the new number,
 * and submit first checks that code and only then asks the server for the update. A 60-second
 * countdown keeps the get-code button disabled, and on success the new number is saved to shared
 * preferences and RESULT_OK is returned.
 */
package com.renrinix.driver.ui.more;

import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.StringUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindPhoneActivity extends TitleActivity {
	@BindView(R.id.et_old_phone)
	EditText et_old_phone;
	@BindView(R.id.et_new_phone)
	EditText et_new_phone;
	@BindView(R.id.et_code)
	EditText et_code;
	@BindView(R.id.tv_getCode)
	TextView tv_getCode;

	@BindView(R.id.tl_old_phone)
	TextInputLayout tl_old_phone;
	@BindView(R.id.tl_new_phone)
	TextInputLayout tl_new_phone;
	@BindView(R.id.tl_code)
	TextInputLayout tl_code;

	/**
	 * True from a successful code send until the countdown ends; onNewPhoneTextChange reads it so
	 * that typing a valid number cannot re-enable the button mid-countdown.
	 */
	private boolean isTimerStart = false;
	private String oldPhone;
	private String newPhone;
	private String code;
	private String driverId;

	/**
	 * Counts 60 seconds in 1-second ticks, and each tick shows the whole seconds left, e.g. 59999
	 * ms becomes 59.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (!isDestroy()) tv_getCode.setText(String.format("%s", millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			tv_getCode.setText("获取验证码");
			isTimerStart = false;
			// Re-enables the button only if the current new number is an 11-digit valid phone;
			// otherwise it stays off until the field changes.
			if (!TextUtils.isEmpty(newPhone) && newPhone.length() == 11 && StringUtils.isPhoneNumberValid(newPhone)) {
				tv_getCode.setEnabled(true);
			} else {
				tv_getCode.setEnabled(false);
			}
		}
	};

	@Override
	protected int setContentId() {
		return R.layout.activity_bind_phone;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("绑定手机");
		driverId = SharedPreferencesUtils.getString("userId");
	}

	@OnClick({R.id.tv_getCode, R.id.tv_action})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_action:
				// The checks run in the order old phone, new phone, code, so only the first
				// failing field is reported.
				if (!StringUtils.isPhoneNumberValid(oldPhone)) {
					showToast("请输入正确的原手机号！");
				} else if (!StringUtils.isPhoneNumberValid(newPhone)) {
					showToast("请输入正确的绑定手机号！");
				} else if (TextUtils.isEmpty(code)) {
					showToast("请输入验证码");
				} else {
					updatePhone();
				}
				break;
			case R.id.tv_getCode:
				if (TextUtils.isEmpty(newPhone)) {
					showToast("请输入绑定手机号再获取验证码！");
				} else {
					getCode();
				}
				break;
		}
	}

	private void getCode() {
		// Sends the code to the new number, showing the loading dialog on subscription and
		// handling the reply on the main thread.
		HttpManager.sendCodeSms(newPhone, 1, 2).subscribeOn(Schedulers.io())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						showDialog();
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultDataSubscriber<JsonObject>(BindPhoneActivity.this) {
			@Override
			public void onSuccess(String msg, JsonObject jsonObject) {
				showToast(msg);
				// The countdown starts only after the server accepts the send, and the button
				// stays disabled until onFinish.
				timer.start();
				isTimerStart = true;
				tv_getCode.setEnabled(false);
			}
		});
	}

	private void updatePhone() {
		// The number update is chained after the code check, so it is sent only when the check
		// returns result code 0; a non-zero code shows the server's message instead.
		HttpManager.checkSms(newPhone, code).subscribeOn(Schedulers.io())
				.flatMap(new Func1<ResultData<JsonObject>, Observable<ResultData<JsonObject>>>() {
					@Override
					public Observable<ResultData<JsonObject>> call(ResultData<JsonObject> stringResultData) {
						if (stringResultData.getResult_code() == 0) {
							return HttpManager.updatePhone(oldPhone, newPhone, driverId);
						} else {
							showToast(stringResultData.getMessage());
							return null;
						}
					}
				}, new Func1<Throwable, Observable<? extends ResultData<JsonObject>>>() {
					@Override
					public Observable<? extends ResultData<JsonObject>> call(Throwable throwable) {
						throwable.printStackTrace();
						showToast("请求出错啦！");
						return null;
					}
				}, new Func0<Observable<? extends ResultData<JsonObject>>>() {
					@Override
					public Observable<? extends ResultData<JsonObject>> call() {
						return null;
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultDataSubscriber<JsonObject>(this) {
					@Override
					public void onSuccess(String msg, JsonObject jsonObject) {
						SharedPreferencesUtils.save("userPhone", newPhone);
						showToast(msg);
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	@OnTextChanged(R.id.et_new_phone)
	void onNewPhoneTextChange() {
		newPhone = et_new_phone.getText().toString().trim();
		if (StringUtils.isPhoneNumberValid(newPhone)) {
			tl_new_phone.setErrorEnabled(false);
			tl_new_phone.setError(null);
			if (!isTimerStart) tv_getCode.setEnabled(true);
		} else {
			tl_new_phone.setErrorEnabled(true);
			tl_new_phone.setError("请输入正确手机号");
			tv_getCode.setEnabled(false);
		}
	}

	/**
	 * 原手机号
	 */
	@OnTextChanged(R.id.et_old_phone)
	void onOldPhoneTextChange() {
		oldPhone = et_old_phone.getText().toString().trim();
		if (StringUtils.isPhoneNumberValid(oldPhone)) {
			tl_old_phone.setErrorEnabled(false);
			tl_old_phone.setError(null);
		} else {
			tl_old_phone.setErrorEnabled(true);
			tl_old_phone.setError("请输入正确手机号");
		}
	}

	@OnTextChanged(R.id.et_code)
	void onCodeChanged(Editable text) {
		// code is read from the field, while the error state follows the raw text passed in, so a
		// field of only spaces shows no error yet leaves code empty.
		code = et_code.getText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			tl_code.setErrorEnabled(false);
			tl_code.setError(null);
		} else {
			tl_code.setErrorEnabled(true);
			tl_code.setError("验证码不能为空！");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks do not keep updating the views after the screen is
		// gone.
		timer.cancel();
	}
}
