/*
 * Lets a signed-in user change their login password. Each of the three text fields re-validates on
 * every edit, stores its trimmed text in a field, and shows or clears an error on its
 * TextInputLayout. The submit click checks the same stored values again and only then calls
 * updatePassword. That method sends the user id with both passwords passed through
 * Md5.getMd5Value, and on a successful reply the screen reports RESULT_OK and closes.
 */
package com.renrinix.driver.ui.more;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.Md5;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.ForgetPasswordActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ModifyPasswordActivity extends TitleActivity {
    @BindView(R.id.et_old_password)
    EditText et_old_password;
    @BindView(R.id.tl_old_password)
    TextInputLayout tl_old_password;
    @BindView(R.id.tl_password)
    TextInputLayout tl_password;
    @BindView(R.id.et_new_password)
    EditText et_new_password;
    @BindView(R.id.tl_conform_password)
    TextInputLayout tl_conform_password;
    @BindView(R.id.et_conform_password)
    EditText et_conform_password;
    /**
     * Read once in initView from shared preferences and sent unchanged with the update request.
     */
    private String userId;
    /**
     * This and the next two stay null until their field is first edited; TextUtils.isEmpty treats
     * null as empty, so the checks below also cover that state.
     */
    private String oldPassword;
    private String newPassword;
    private String conformPassword;
    @Override
    protected int setContentId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("修改登录密码");
        userId= SharedPreferencesUtils.getString("userId");
    }

    @OnTextChanged(R.id.et_old_password)
    void onOldPasswordTextChanged(){
        // Length is counted after trimming, so "  abc12 " becomes "abc12", five characters, and
        // fails the six-character minimum.
        oldPassword=et_old_password.getText().toString().trim();
        if(TextUtils.isEmpty(oldPassword)||oldPassword.length()<6){
            tl_old_password.setErrorEnabled(true);
            tl_old_password.setError("请输入至少6位密码");
        }else {
            tl_old_password.setErrorEnabled(false);
            tl_old_password.setError(null);
        }
    }
    @OnTextChanged(R.id.et_new_password)
    void onNewPasswordTextChanged(){
        newPassword=et_new_password.getText().toString().trim();
        if(TextUtils.isEmpty(newPassword)||newPassword.length()<6){
            tl_password.setErrorEnabled(true);
            tl_password.setError("请输入至少6位密码");
        }else {
            tl_password.setErrorEnabled(false);
            tl_password.setError(null);
        }
    }
    @OnTextChanged(R.id.et_conform_password)
    void onConformPasswordTextChanged(){
        conformPassword=et_conform_password.getText().toString().trim();
        // Compares against the last stored new password; editing the new password afterwards does
        // not re-run this check, and the submit handler compares the two again before sending.
        if(TextUtils.isEmpty(conformPassword)
                || !TextUtils.equals(newPassword,conformPassword)) {
            tl_conform_password.setErrorEnabled(true);
            tl_conform_password.setError("两次密码不一致！");
        }else {
            tl_conform_password.setErrorEnabled(false);
            tl_conform_password.setError(null);
        }
    }
    private void updatePassword() {
        // The request runs on the IO scheduler. doOnSubscribe shows the progress dialog on the
        // subscribing thread, which here is the click handler's. observeOn moves the success
        // callback to the main thread so it can touch views and finish the activity. Only success
        // is handled here; other outcomes are left to ResultDataSubscriber.
        HttpManager.updatePassword(userId, Md5.getMd5Value(oldPassword),Md5.getMd5Value(newPassword))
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
                        // RESULT_OK tells the calling screen the password was changed, before
                        // finish closes this one.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @OnClick({R.id.tv_forgetPassword, R.id.tv_action})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forgetPassword:
                // Opens ForgetPasswordActivity for a result with request code 0.
                ActivityUtil.create(mContext)
                        .go(ForgetPasswordActivity.class)
                        .startForResult(0);
                break;
            case R.id.tv_action:
                // Checks run in order and each failure returns after its toast, so the user sees
                // only the first problem. The request goes out only when the old and new passwords
                // both have at least six trimmed characters and the confirmation equals the new
                // password.
                if (TextUtils.isEmpty(oldPassword)
                        ||oldPassword.length()<6) {
                    showToast("请输入至少6位原密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)
                        ||newPassword.length()<6) {
                    showToast("请输入至少6位新密码");
                    return;
                }
                if (!TextUtils.equals(newPassword, conformPassword)) {
                    showToast("两次密码不一致！");
                    return;
                }
                updatePassword();
                break;
        }
    }
}
