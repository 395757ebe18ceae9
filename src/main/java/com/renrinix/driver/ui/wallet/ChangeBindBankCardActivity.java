/*
 * Shows the driver's currently bound bank card, fetched by user id, and offers a header button to
 * bind a different card. Data loads when the screen opens and again whenever the bind flow returns
 * RESULT_OK, so the name, number and logo reflect the new card. The bind flow starts at
 * BindBankCardActivity, which returns RESULT_OK only after its second step succeeds.
 */
package com.renrinix.driver.ui.wallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.JsonUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.network.HttpManager;

//更换绑定的银行卡
public class ChangeBindBankCardActivity extends TitleActivity {



    @BindView(R.id.image)
    SimpleDraweeView imageView;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_card_number)
    TextView tv_card_number;
    String  driverId;



    @Override
    protected int setContentId() {
        return R.layout.activity_change_bind_bank_card;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("绑定银行卡");
        driverId = SharedPreferencesUtils.getString("userId");
        addRightButton("更换", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.
                        create(mContext).
                        go(BindBankCardActivity.class).startForResult(0);
            }
        });
        // getData does not show the dialog itself, so each caller shows it first.
        showDialog();
        getData();
    }

    void getData() {
        HttpManager.getBank(driverId).subscribe(new ResultDataSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                JsonUtils jsonUtils = new JsonUtils(jsonObject);
                ChangeBindBankCardActivity.this.tv_name.setText(jsonUtils.optString("bankName"));
                ChangeBindBankCardActivity.this.tv_card_number.setText(jsonUtils.optString("bankNum"));
                // The logo comes from the response as a string and is parsed into a Uri for the
                // image view to load.
                ChangeBindBankCardActivity.this.imageView.setImageURI(Uri.parse(jsonUtils.optString("logo")));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the bind flow is the only activity this screen starts
        // for a result.
        if (resultCode == RESULT_OK) {
            showDialog();
            getData();
        }

    }
}
