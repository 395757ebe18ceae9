/*
 * Resets a forgotten password by phone number and SMS code. Each text field's change handler trims
 * its text into a cached field and shows or clears an error on its TextInputLayout. The submit
 * click repeats the same checks, then verifies the code with checkSms and, only when that returns
 * result code 0, sends the phone number with the MD5 of the new password. The get-code click
 * requests an SMS and, once it succeeds, starts a 60-second countdown that keeps the button
 * disabled. isTimerStart is shared by the phone handler and the timer so that typing a valid
 * number does not re-enable the button mid-countdown.
 */
package com.renrinix.driver.ui;

import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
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
import com.dralalia.xldutils.utils.Md5;
import com.dralalia.xldutils.utils.StringUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForgetPasswordActivity extends TitleActivity {

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.tl_phone)
    TextInputLayout tl_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.tl_code)
    TextInputLayout tl_code;
    @BindView(R.id.et_new_password)
    EditText et_new_password;
    @BindView(R.id.tl_password)
    TextInputLayout tl_password;
    @BindView(R.id.et_conform_password)
    EditText et_conform_password;
    @BindView(R.id.tl_conform_password)
    TextInputLayout tl_conform_password;
    @BindView(R.id.tv_getCode)
    TextView tv_getCode;
    /**
     * Trimmed text from each field's last change; each stays null until its field is first edited,
     * which is why the submit checks have to handle unset values.
     */
    private String phone, code, password, conformPassword;
    /**
     * True from a successful SMS send until the countdown finishes.
     */
    private boolean isTimerStart = false;


    @Override
    protected int setContentId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("忘记密码");

    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneTextChanged() {
        phone = et_phone.getText().toString().trim();
        // Only a non-empty, exactly 11-character value that also passes isPhoneNumberValid is
        // accepted; anything else shows the error and disables the get-code button.
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || !StringUtils.isPhoneNumberValid(phone)) {
            tl_phone.setError("请输入正确的手机号");
            tl_phone.setErrorEnabled(true);
            tv_getCode.setEnabled(false);
        } else {
            tl_phone.setError(null);
            tl_phone.setErrorEnabled(false);
            // A valid number re-enables the button only when no countdown is running.
            if (!isTimerStart)
                tv_getCode.setEnabled(true);
        }
    }

    @OnTextChanged(R.id.et_code)
    void onCodeChanged() {
        code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            tl_code.setErrorEnabled(true);
            tl_code.setError("验证码不能为空！");
        } else {
            tl_code.setErrorEnabled(false);
            tl_code.setError(null);
        }
    }

    @OnTextChanged(R.id.et_new_password)
    void onNewPasswordChanged() {
        password = et_new_password.getText().toString().trim();
        // Only a minimum length is checked here: "abc12" shows the error, while "abc123" clears
        // it.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            tl_password.setErrorEnabled(true);
            tl_password.setError("请输入6-18位密码！");
        } else {
            tl_password.setErrorEnabled(false);
            tl_password.setError(null);
        }
    }

    @OnTextChanged(R.id.et_conform_password)
    void onConformPasswordChanged() {
        conformPassword = et_conform_password.getText().toString().trim();
        // The confirmation is compared with the password cached by the new-password handler; an
        // empty confirmation always shows the mismatch error.
        if (TextUtils.isEmpty(conformPassword) || !TextUtils.equals(password, conformPassword)) {
            tl_conform_password.setErrorEnabled(true);
            tl_conform_password.setError("两次密码不一致！");

        } else {
            tl_conform_password.setErrorEnabled(false);
            tl_conform_password.setError(null);

        }

    }


    /**
     * 60000 ms in total with 1000 ms ticks; each tick shows the remaining whole seconds, so 59500
     * ms remaining displays "59".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive after the activity is destroyed skip the label update.
            if (!isDestroy())
                tv_getCode.setText(String.format("%s", millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {
            // When the countdown ends the label is restored, and the button is re-enabled only if
            // the phone number cached now is still valid.
            tv_getCode.setText("获取验证码");
            isTimerStart = false;
            if (TextUtils.isEmpty(phone) || phone.length() != 11 || !StringUtils.isPhoneNumberValid(phone)) {
                tv_getCode.setEnabled(false);
            } else {
                tv_getCode.setEnabled(true);

            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks and the finish callback once the activity is gone.
        timer.cancel();
    }

    @OnClick({R.id.tv_action, R.id.tv_getCode})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_action:
                // The same checks as the field handlers run in this order, and only the first
                // failure is shown as a toast; this also catches fields that were never edited.
                if (!StringUtils.isPhoneNumberValid(phone)) {
                    showToast("不是有效的手机号码！");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空！");
                } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                    showToast("请输入6-18位密码！");
                } else if (!TextUtils.equals(password, conformPassword)) {
                    showToast("两次密码不一致！");
                } else {
                    forgetPassword();
                }
                break;
            case R.id.tv_getCode:
                sendSMSCode();
                break;
        }

    }

    /**
     * doOnSubscribe sits after subscribeOn, so showDialog runs on the thread that calls subscribe
     * (the main thread here). A non-zero result code from checkSms shows the server message and
     * closes the dialog instead of issuing the reset request. The password is sent as its MD5
     * value.
     */
    private void forgetPassword() {
        HttpManager.checkSms(phone, code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                })
                .flatMap(new Func1<ResultData<JsonObject>, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(ResultData<JsonObject> stringResultData) {
                        Observable<ResultData<JsonObject>> observable = null;
                        if (stringResultData.getResult_code() == 0) {
                            observable = HttpManager.forgetPassword(phone, Md5.getMd5Value(password));
                        } else {
                            showToast(stringResultData.getMessage());
                            dismissDialog();
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        showToast(msg);
                        // On success the server's message is shown and the screen closes.
                        finish();
                    }
                });
    }

    //发送验证码
    private void sendSMSCode() {
        // The code is requested for the cached phone number along with two integer arguments that
        // are passed as given.
        Observable<ResultData<JsonObject>> observable = HttpManager.sendCodeSms(phone, 1, 1);
        observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        showToast(msg);
                        // The countdown starts and the button is disabled only after the server
                        // reports success; a failed send leaves the button enabled so the user can
                        // retry.
                        timer.start();
                        isTimerStart = true;
                        tv_getCode.setEnabled(false);
                    }
                });
    }
}
