/*
 * Driver registration screen: the user enters a phone number, an SMS code, a password twice, a car
 * number, a name and an ID card number, and registerDriver posts them to app/driver/register.
 * Typing in the phone field validates the number and enables the get-code button. sendSmsCode
 * requests a code and starts a 60-second countdown, and the button stays disabled until the
 * countdown ends. Typing in the car number field enables the register button only when the text is
 * exactly seven characters long. onClick dispatches by view id to the agreement page, the code
 * request or registration.
 */
package com.renrinix.driver.ui;

import android.content.Intent;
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
import com.umeng.socialize.UMShareAPI;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.network_pin.API;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.network.netty.service.CoreService;
import com.renrinix.driver.ui.more.PlatformAgreementActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class RegisterActivity extends TitleActivity {
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.et_password2)
    EditText et_password2;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_fullname)
    EditText et_fullname;
    @BindView(R.id.et_idcard)
    EditText et_idcard;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.et_carNum)
    EditText et_carNum;
    @BindView(R.id.tl_phone)
    TextInputLayout tl_phone;
    @BindView(R.id.t1_carNum)
    TextInputLayout t1_carNum;
    @BindView(R.id.action_register)
    TextView action_register;

    @Override
    protected int setContentId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("司机注册");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI first. A resultCode of 13 then stops CoreService,
        // hands 11 back to this activity's caller and closes the screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == 13) {
            stopService(new Intent(this, CoreService.class));
            setResult(11);
            finish();
        }
    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneTextChanged(Editable editable) {
        // Caches the latest phone text so canClick can check it without reading the view; a null
        // Editable is stored as an empty string.
        phone = editable == null ? "" : editable.toString();
        // Empty and malformed numbers both show the error, and the button state follows the same
        // Utils.isPhoneNumber check through canClick.
        if (!TextUtils.isEmpty(editable) && Utils.isPhoneNumber(editable.toString())) {
            tl_phone.setErrorEnabled(false);
            tl_phone.setError(null);
        } else {
            tl_phone.setErrorEnabled(true);
            tl_phone.setError("请输入正确的手机号");
        }
        getcode.setEnabled(canClick());
    }

    /**
     * Stays null until the phone field first changes.
     */
    String phone;

    boolean canClick() {
        return Utils.isPhoneNumber(phone);
    }

    @OnTextChanged(R.id.et_carNum)
    void oncarNumTextChanged(Editable editable) {
        String carnum = editable == null ? "" : editable.toString();
        if (!TextUtils.isEmpty(editable)) {
            t1_carNum.setErrorEnabled(false);
            t1_carNum.setError(null);
        } else {
            t1_carNum.setErrorEnabled(true);
            t1_carNum.setError("请输入正确的车牌号");
        }
        // Only the length is checked, not the characters: seven characters such as ABC1234 enable
        // registration, while six or eight disable it.
        if (carnum.length() == 7) {
            action_register.setEnabled(true);
        } else {
            action_register.setEnabled(false);
        }
    }

    private void sendSmsCode() {
        // subscribeOn(io) runs the request off the main thread, and doOnSubscribe shows the
        // progress dialog when the subscription starts. observeOn(mainThread) delivers the result
        // back on the main thread, where getcode may be touched.
        HttpManager.sendCodeSms(et_phone.getText().toString(), 1, 0)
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
                    public void onSuccess(String message, JsonObject obj) {
                        Utils.showToast(mContext, message);
                        // The button is disabled only on success; the timer's onFinish re-enables
                        // it and restores its label after 60 seconds.
                        timer.start();
                        getcode.setEnabled(false);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                    }
                });
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. At 42000 ms left the label shows 42 seconds, and
     * because integer division drops the fraction, 42999 also shows 42.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Stops writing to the label once isDestroy is set.
            if (!isDestroy) {
                getcode.setText(String.format("剩余%s秒", millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            getcode.setEnabled(true);
            getcode.setText("获取验证码");
        }

    };

    void setTest() {
    }

    /**
     * One handler serves four views, chosen by view id; any other id does nothing.
     */
    @OnClick({R.id.getcode, R.id.action_register, R.id.action_register2, R.id.tv_platform_agreement})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_platform_agreement:
                // Opens PlatformAgreementActivity and passes it, under the key url, a page address
                // built from API.BASE_URL.
                ActivityUtil.create(mContext)
                        .go(PlatformAgreementActivity.class)
                        .put("url", API.BASE_URL + "resources/platform/driver/1477548159575.html")
                        .start();
                break;
            case R.id.getcode:
                sendSmsCode();
                break;
            case R.id.action_register:
                registerDriver();
                break;
            case R.id.action_register2:
                setTest();
                break;
        }
    }

    private void registerDriver() {
        // Upper-cases the car number in the field before it is read, so the value sent matches
        // what the user now sees.
        et_carNum.setText(et_carNum.getText().toString().toUpperCase());
        String idcard = et_idcard.getText().toString();
        String phone = et_phone.getText().toString();
        String fullname = et_fullname.getText().toString();
        String code = et_code.getText().toString();
        String password = et_password.getText().toString();
        String password2 = et_password2.getText().toString();
        String carNum = et_carNum.getText().toString();
        // The checks run in order and stop at the first failure, so only one toast shows. The two
        // passwords must match exactly with no trimming, and text made only of spaces counts as
        // non-empty.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        } else if (!password.equals(password2)) {
            showToast("两次输入密码不一致！");
        } else if (TextUtils.isEmpty(carNum)) {
            showToast("车号不能为空！");
        } else if (TextUtils.isEmpty(fullname)) {
            showToast("姓名不能为空！");
        } else if (TextUtils.isEmpty(idcard)) {
            showToast("身份证不能为空！");
        } else {
            HttpManager.ParamsBuilder builder = HttpManager.ParamsBuilder.create("app/driver/register")
                    .append("phone", phone)
                    .append("code", code)
                    .append("carNum", carNum)
                    .append("password", password)
                    .append("name", fullname)
                    .append("idCard", idcard);

            // The dialog is shown before the request and dismissed on success, after which the
            // screen closes.
            showDialog();
            HttpManager.registerDriver(builder)
                    .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                        @Override
                        public void onSuccess(String message, JsonObject obj) {
                            dismissDialog();
                            finish();
                        }
                    });

        }

    }
}
