/*
 * Collects the cardholder name and card number for the first step of binding a bank card. It
 * checks the number with a remote lookup, and on success opens the second step with the name,
 * number, logo and bank name. Two text-change handlers keep the latest field values in fields,
 * which the Next click validates before calling the lookup. Step two is started with request code
 * 0. When it returns RESULT_OK, this screen passes RESULT_OK to its own caller and closes, so the
 * whole flow finishes together.
 */
package com.renrinix.driver.ui.wallet;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.JsonUtils;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;

import rx.functions.Action1;

//绑定银行卡第1步
public class BindBankCardActivity extends TitleActivity {


    @BindView(R.id.tl_name)
    TextInputLayout tl_name;
    @BindView(R.id.tl_card_number)
    TextInputLayout tl_card_number;
    //开户姓名
    private String cardUserName;
    //银行卡号
    private String bankCardNum;


    @Override
    protected int setContentId() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("绑定银行卡");
    }

    @OnTextChanged(R.id.et_name)
    void onNameChanged(Editable s) {
        // Updated on every keystroke, so it is null until the user first types and empty after
        // clearing; onClick treats both as empty through TextUtils.isEmpty.
        cardUserName = s.toString();
    }

    @OnTextChanged(R.id.et_card_number)
    void onCardNumberChanged(Editable s) {
        bankCardNum = s.toString();
    }

    @OnClick(R.id.action_next)
    void onClick() {
        // The name is checked before the number, so with both fields empty only the name toast
        // appears.
        if (TextUtils.isEmpty(cardUserName)) {
            showToast("持卡人姓名不能为空");
        } else if (TextUtils.isEmpty(bankCardNum)) {
            showToast("银行卡号不能为空");
        } else {
            nextStep();
        }

    }

    private void nextStep() {
        showDialog();
        // The dialog shown just before this call is dismissed first in both the success and the
        // failure callback, so it closes whether the lookup answers or errors.
        HttpManager.detectionBankCard(bankCardNum).subscribe(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject jsonObject) {
                dismissDialog();
                Utils.systemErr(jsonObject);
                JsonUtils jsonUtils = new JsonUtils(jsonObject);
                // A missing error_code defaults to -1, so only an explicit 0 counts as a
                // recognised card; any other value shows the server's reason text.
                int error_code = jsonUtils.optInt("error_code", -1);
                if (error_code == 0) {
                    JsonObject result = jsonUtils.optJsonObject("result");
                    JsonUtils rUtil = new JsonUtils(result);
                    String bank = rUtil.optString("bank");
                    String type = rUtil.optString("type");
                    String logo = rUtil.optString("logo");
                    // bankName joins bank and type with no separator: bank "A" and type "B" give
                    // "AB". Request code 0 is the value onActivityResult checks.
                    ActivityUtil.create(BindBankCardActivity.this).go(BindBankCardStepTwoActivity.class).put("cardUserName", cardUserName).put("bankCardNum", bankCardNum).put("logo", logo).put("bankName", bank + type).startForResult(0);
                } else {
                    showToast(jsonUtils.optString("reason"));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissDialog();
                throwable.printStackTrace();
                showToast("验证银行卡失败！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 0 closes this screen; backing out of step two leaves the
        // user here to edit the card details.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
