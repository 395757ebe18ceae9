/*
 * Sign-in screen that checks the phone number and password as they are typed, enables the sign-in
 * button only when both pass, and posts the credentials to the server. On success it stores the
 * returned profile in shared preferences and opens either the bus home screen or the main screen,
 * depending on the user's role. At startup it opens the intro pages when the "isFirst" flag is
 * true or missing, and it starts a version check. The sign-up link opens a web page, and the
 * forgotten-password link opens its own screen.
 */
package com.renrinix.driver.ui;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.activitys.WebViewActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.Md5;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.ShowPageActivity;
import com.renrinix.driver.bean.LoginInfo;
import com.renrinix.driver.form_mingdi.network_pin.API;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.bus.BusMainActivity;
import com.renrinix.driver.ui.versionupdate.VersionUpdate;

import java.util.HashMap;
import java.util.Map;

public class SignInActivity extends TitleActivity {

    @BindView(R.id.tl_phone)
    TextInputLayout tl_phone;
    @BindView(R.id.tl_password)
    TextInputLayout tl_password;
    @BindView(R.id.action_sign_in)
    TextView action_sign_in;
    /**
     * These hold the latest text of the two inputs and are filled by the text-change callbacks.
     * Both stay null until their field is first edited.
     */
    private String phone, password;
    @Override
    protected int setContentId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("准东智慧出行");
        hideLeftButton(true);
        // The flag defaults to true when the key is missing, so a fresh install sees the intro
        // pages. This screen does not clear the flag itself.
        boolean isFirst= SharedPreferencesUtils.getBoolean("isFirst",true);
        if (isFirst){
            ActivityUtil.create(this).go(ShowPageActivity.class).start();
        }
        initAutoUpdate();

    }
    void initAutoUpdate() {

            String url = API.BASE_URL + "resources/Update/zdzhcxsj/GetVersionUrl/GetVersionUrl.json";
            VersionUpdate.update(this, url, false);


    }

    @OnTextChanged(R.id.edit_phone)
    void onPhoneTextChanged(Editable editable) {
        // A null editable becomes an empty string, so canClick never sees a stale value from an
        // earlier edit.
        phone = editable == null ? "" : editable.toString();
        // TextUtils.isEmpty accepts null, so a null editable takes the error branch before
        // editable.toString() is reached.
        if (TextUtils.isEmpty(editable) || !Utils.isPhoneNumber(editable.toString())) {
            tl_phone.setErrorEnabled(true);
            tl_phone.setError("请输入正确的手机号");
        } else {
            tl_phone.setErrorEnabled(false);
            tl_phone.setError(null);
        }
        // The button state is recomputed on every keystroke in either field, so it always reflects
        // the latest values of both.
        action_sign_in.setEnabled(canClick());
    }

    @OnTextChanged(R.id.edit_password)
    void onPasswordTextChanged(Editable editable) {
        password = editable == null ? "" : editable.toString();
        // Only the lower bound is checked here: 5 characters shows the error, and 6 or more clears
        // it.
        if (TextUtils.isEmpty(editable) || editable.length() < 6) {
            tl_password.setErrorEnabled(true);
            tl_password.setError("请输入6-20位字符");
        } else {
            tl_password.setErrorEnabled(false);
            tl_password.setError(null);
        }
        action_sign_in.setEnabled(canClick());
    }

    boolean canClick() {
        // isEmpty runs before length(), so a password that is still null returns false instead of
        // throwing. For example, a valid number with "abcdef" (6 characters) enables the button.
        return Utils.isPhoneNumber(phone) && !TextUtils.isEmpty(password) && password.length() >= 6;

    }


    private void signIn(){

        // These checks only catch empty fields. Format and length are enforced by the button's
        // enabled state, set in the text callbacks.
        if(TextUtils.isEmpty(phone)){
            showToast("手机号不能为空");
        }else if(TextUtils.isEmpty(password)){
            showToast("密码不能为空");
        }else{
            showDialog();
            // The password is sent as the value returned by Md5.getMd5Value, not as the typed
            // text.
            HttpManager.signIn(phone, Md5.getMd5Value(password)).subscribe(new ResultDataSubscriber<LoginInfo>(this) {
                @Override
                public void onSuccess(String msg, LoginInfo loginInfo) {
                    showToast(msg);
                    // Other screens read these keys back; for example, "userId" is read by the bus
                    // calendar and driver profile screens.
                    Map<String, Object> map = new HashMap<>();
                    map.put("userIsLogin", true);
                    map.put("userRole", loginInfo.getRole());
                    map.put("userId", loginInfo.getId());
                    map.put("isForeign", loginInfo.getIsForeign());
                    map.put("userPhone", loginInfo.getPhone());
                    map.put("servicePhone", loginInfo.getServicePhone());
                    SharedPreferencesUtils.save(map);
                    // Role 4 goes to the bus home screen, and every other role goes to
                    // MainActivity.
                    if(loginInfo.getRole()==4)
                        ActivityUtil.create(mContext).go(BusMainActivity.class).start();
                    else
                        ActivityUtil.create(mContext).go(MainActivity.class).start();

                    // Finishing removes the sign-in screen, so pressing back on the next screen
                    // does not return here.
                    finish();
                }
            });
        }
    }

    @OnClick({R.id.action_sign_in, R.id.action_sign_up, R.id.action_forget_password})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_sign_in:
                signIn();
                break;
            case R.id.action_sign_up:
                // Registration is a web page under API.BASE_URL, shown in the shared
                // WebViewActivity with a title extra.
                ActivityUtil.create(this).go(WebViewActivity.class).put("title","司机注册").
                        put("url",API.BASE_URL + "driver/reg.jsp").start();
                break;
            case R.id.action_forget_password:
                ActivityUtil.create(this).go(ForgetPasswordActivity.class).start();
                break;
        }
    }

}
