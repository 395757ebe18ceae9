/*
 * Second step of bank-card binding. It reads the card details passed by the first step and the
 * stored user id, collects the card's reserved phone number and an SMS code, and submits the
 * binding. Text handlers validate the phone and code on every change, toggling error hints and the
 * get-code button. That button also depends on isTimerStart, so phone edits cannot re-enable it
 * while the 60-second countdown runs. Submitting first checks the SMS code on the server and only
 * then binds the card, returning RESULT_OK to the first step on success.
 */
package com.renrinix.driver.ui.wallet;

import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.bean.ResultData;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.network.utils.ResultException;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.StringUtils;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

//绑定银行卡第二步
public class BindBankCardStepTwoActivity extends TitleActivity {


    @BindView(R.id.tl_phone)
    TextInputLayout tl_phone;
    @BindView(R.id.tl_code)
    TextInputLayout tl_code;
    @BindView(R.id.tv_getCode)
    TextView tv_getCode;

    @BindView(R.id.ttlv_carType)
    TwoTextLinearView ttlv_carType;

    /**
     * Read from shared preferences under "userId" in initView and sent with the bind request.
     */
    private String driverId;
    private String phone, code;
    //银行名称
    private String bankName;
    //开户姓名
    private String cardUserName;
    //银行卡号
    private String bankCardNum;
    //logo
    private String logo;
    /**
     * True from a successful code send until the countdown finishes; while true, a valid phone
     * edit does not re-enable the get-code button.
     */
    private boolean isTimerStart = false;


    @Override
    protected int setContentId() {
        return R.layout.activity_bind_bank_card_step_two;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("绑定银行卡");
        driverId = SharedPreferencesUtils.getString("userId");
        bankName = getIntent().getStringExtra("bankName");
        bankCardNum = getIntent().getStringExtra("bankCardNum");
        cardUserName = getIntent().getStringExtra("cardUserName");
        logo = getIntent().getStringExtra("logo");
        // The row shows the combined bank-and-type name that the first step built.
        ttlv_carType.setRightText(bankName);
    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneChanged(Editable s) {
        phone = s.toString().trim();
        // The number must be exactly 11 characters after trimming and pass the StringUtils check.
        // A valid number clears the error and enables get-code unless a countdown runs. Invalid
        // input always disables the button.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11 && StringUtils.isPhoneNumberValid(phone)) {
            tl_phone.setError(null);
            tl_phone.setErrorEnabled(false);
            if (!isTimerStart) {
                tv_getCode.setEnabled(true);
            }
        } else {
            tl_phone.setError("请输入正确的手机号");
            tl_phone.setErrorEnabled(true);
            tv_getCode.setEnabled(false);
        }
    }

    @OnTextChanged(R.id.et_code)
    void onCodeChanged(Editable s) {
        code = s.toString().trim();
        // Only emptiness is checked here; the server judges the code when bindBankCard sends it.
        if (!TextUtils.isEmpty(code)) {
            tl_code.setErrorEnabled(false);
            tl_code.setError(null);
        } else {
            tl_code.setErrorEnabled(true);
            tl_code.setError("验证码不能为空！");
        }
    }

    @OnClick({R.id.tv_getCode, R.id.action_upload})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                // The click repeats the phone check rather than trusting the button state, and the
                // submit button has no enabled state of its own.
                if (!StringUtils.isPhoneNumberValid(phone)) {
                    showToast("银行卡预留手机号格式不正确");
                } else {
                    sendSMSCode();
                }
                break;
            case R.id.action_upload:
                if (!StringUtils.isPhoneNumberValid(phone)) {
                    showToast("银行卡预留手机号格式不正确");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空");
                } else {
                    // The dialog is shown here, not inside bindBankCard; the failed-check branch
                    // there dismisses it.
                    showDialog();
                    bindBankCard();
                }
                break;
        }
    }


    /**
     * Counts 60 seconds in 1-second ticks. onTick shows whole seconds left by integer division:
     * 59500 ms remaining / 1000 gives 59, shown as "重新获取(59)".
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the label update once the activity is destroyed; onDestroy also cancels the
            // timer.
            if (!isDestroy()) {
                tv_getCode.setText(String.format("重新获取(%s)", millisUntilFinished / 1000));
            }

        }

        @Override
        public void onFinish() {
            tv_getCode.setText("获取验证码");
            isTimerStart = false;
            // Re-enables the button only if the phone typed during the countdown still passes the
            // same rule onPhoneChanged applies.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11 && StringUtils.isPhoneNumberValid(phone)) {
                tv_getCode.setEnabled(true);
            } else {
                tv_getCode.setEnabled(false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the finish callback after the screen is gone.
        timer.cancel();
    }

    private void sendSMSCode() {
        Observable<ResultData<JsonObject>> observable = HttpManager.sendCodeSms(phone, 1, 4);
        // The request runs on the io scheduler and results arrive on the main thread; the progress
        // dialog is shown when the chain is subscribed.
        observable.subscribeOn(Schedulers.io())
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
                        // The countdown starts only after the server accepts the send, and the
                        // button stays disabled until onFinish.
                        timer.start();
                        isTimerStart = true;
                        tv_getCode.setEnabled(false);
                    }

                });
    }

    private void bindBankCard() {
        HttpManager.checkSms(phone, code)
                .flatMap(new Func1<ResultData<JsonObject>, Observable<ResultData<JsonObject>>>() {
                    @Override
                    public Observable<ResultData<JsonObject>> call(ResultData<JsonObject> stringResultData) {
                        Observable<ResultData<JsonObject>> observable;
                        // A nonzero result_code from the SMS check turns into an error carrying
                        // the server message. The bind request is therefore sent only after a
                        // passing check, and the error reaches the subscriber's error path.
                        if (stringResultData.getResult_code() == 0) {
                            observable = HttpManager.bindBankCard(driverId, bankName, bankCardNum, logo, cardUserName, phone);
                        } else {
                            dismissDialog();
                            observable = Observable.error(new ResultException(-1, stringResultData.getMessage()));
                        }
                        return observable;
                    }
                })
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        // RESULT_OK tells BindBankCardActivity, which started this with request
                        // code 0, to close as well.
                        showToast(msg);
                        setResult(RESULT_OK);
                        finish();
                    }

                });
    }
}
