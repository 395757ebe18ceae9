/*
 * Lets the driver pick a reason in rg_reason and type a description. Pressing tv_action sends both
 * through HttpManager.addComplaint, together with the intent's ids and the saved userId. The
 * loading dialog is shown before the request, and the library subscriber ends it. The screen
 * closes only after a successful answer.
 */
package com.renrinix.driver.ui;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;

/**
 * The driver's complaint about the passenger of an order (extras "orderId", "type" the order
 * type, "id" the passenger): a reason and a description, sent with addComplaint.
 */
public class ComplaintActivity extends TitleActivity {

    @BindView(R.id.rg_reason)
    RadioGroup rg_reason;
    @BindView(R.id.et_description)
    EditText et_description;

    @Override
    protected int setContentId() {
        return R.layout.activity_complaint;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("投诉");
    }

    @OnClick(R.id.tv_action)
    void onSubmit() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById then gives
        // null, which leads to the toast below.
        RadioButton checked = (RadioButton) findViewById(rg_reason.getCheckedRadioButtonId());
        if (checked == null) {
            showToast("请选择投诉原因");
            return;
        }
        // Shown before subscribing, because the subscriber dismisses it on both success and error.
        showDialog();
        // A missing "type" extra is sent as 0, and a missing "id" or "orderId" as null.
        HttpManager.addComplaint(SharedPreferencesUtils.getString("userId"), 1, getIntent().getStringExtra("id"),
                checked.getText().toString(), et_description.getText().toString().trim(),
                getIntent().getStringExtra("orderId"), getIntent().getIntExtra("type", 0))
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject data) {
                        showToast(msg);
                        // Closes only on success. On an error the screen stays open with its
                        // input, so the driver can send again.
                        finish();
                    }
                });
    }
}
