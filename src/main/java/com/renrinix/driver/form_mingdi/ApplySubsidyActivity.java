/*
 * Lets the driver apply for a vacant-seat subsidy on one order. On open it reads the order id from
 * the Intent, fetches the subsidy rule for the current driver and that order, and shows the seat
 * and price figures from it. The apply button sends the same rule back. On success the screen
 * returns RESULT_OK with the caller's list position, so the list page can refresh that row.
 */
package com.renrinix.driver.form_mingdi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.network_pin.HttpManager;
import com.renrinix.driver.form_mingdi.network_pin.entity.GrantRule;
import com.renrinix.driver.form_mingdi.utils.MingdeUtils;
import com.renrinix.driver.form_mingdi.utils.ResultDataSubscriber;

import rx.functions.Action0;

/**
 * 申请空补
 */
public class ApplySubsidyActivity extends TitleActivity {
    private static final String TAG = "ApplySubsidyActivity";

    @BindView(R.id.tv_vacancy)
    TextView mTvVacancy;
    @BindView(R.id.tv_people_number)
    TextView mTvPeopleNumber;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_total_prices)
    TextView mTvTotalPrices;
    /**
     * Stays null until getGrantRule succeeds, and onViewClicked refuses to submit while it is
     * null.
     */
    private GrantRule mGrantRule;
    private int mOrderId;

    @Override
    protected int setContentId() {
        return R.layout.activity_apply_subsidy;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        setTitle("申请空补");
        setTitleBackground(getResources().getDrawable(R.drawable.title_bg_yellow));
        setTitleColor(R.color.color_ffffff);
        setLeftButtonTextLeft(null, R.mipmap.fanhuibaise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Falls back to 0 when the caller did not put "type_int_order_id", and that 0 is then sent
        // with both requests.
        mOrderId = getIntent().getIntExtra("type_int_order_id", 0);

        String driverID = MingdeUtils.getDriverID();
        HttpManager.getGrantRule(driverID, mOrderId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the request is subscribed, so the progress dialog appears
                        // before the network call starts.
                        showDialog();
                    }
                })
                .subscribe(new ResultDataSubscriber<GrantRule>(this) {
                    @Override
                    public void onSuccess(String msg, GrantRule grantRule) {
                        mGrantRule = grantRule;
                        // Concatenating with "" makes a String, so setText treats it as text and
                        // not as an int string resource id.
                        mTvVacancy.setText("" + grantRule.getSurplusSeat());
                        mTvPeopleNumber.setText("" + grantRule.getYetSeat());
                        mTvPrice.setText("" + grantRule.getGrantPrice());
                        mTvTotalPrices.setText("" + grantRule.getSumPrice());
                    }
                });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ff8c00)
                .init();
    }

    @OnClick(R.id.btn_apply)
    public void onViewClicked() {
        // Covers taps made before the fetch finishes or after it fails.
        if (mGrantRule == null) {
            showToast("未获取到空补信息");
        } else {
            //提交申请空补信息
            String driverID = MingdeUtils.getDriverID();
            // Sends back the rule object fetched on open, not values read from the views.
            HttpManager.applyGrantRule(driverID, mOrderId, mGrantRule)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showDialog();
                        }
                    })
                    .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                        @Override
                        public void onSuccess(String msg, JsonObject jsonObject) {
                            showToast(msg);
                            //返回列表页刷新
                            Intent intent = new Intent();
                            // Echoes the caller's "position" extra, or -1 if it was absent.
                            intent.putExtra("position", getIntent().getIntExtra("position", -1));
                            ApplySubsidyActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
        }
    }

}
