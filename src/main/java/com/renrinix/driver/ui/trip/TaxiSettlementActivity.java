/*
 * Fare entry for a taxi order. The driver types an amount, which the text watcher stores as raw
 * text. The action button parses that amount and sends it with the order number through
 * taxiConfirm, returning RESULT_OK on success. The start and end addresses come from the Order
 * passed in the intent, which also supplies the passenger phone for the call button.
 */
package com.renrinix.driver.ui.trip;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Order;
import com.renrinix.driver.network.HttpManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaxiSettlementActivity extends TitleActivity {
    @BindView(R.id.tv_start_address)
    TextView tv_start_address;
    @BindView(R.id.tv_end_address)
    TextView tv_end_address;
    private Order order;
    /**
     * Null until the amount field first changes; stored without trimming.
     */
    private String money;

    @Override
    protected int setContentId() {
        return R.layout.activity_taxi_settlement;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("确认费用");
        order= getIntent().getParcelableExtra("order");
        tv_start_address.setText(order.getStartLoc());
        tv_end_address.setText(order.getEndLoc());
    }
    @OnTextChanged(R.id.et_money)
    void onMoneyChanged(Editable s){
        // The Editable is passed to Utils.inputMoneyString with 2 and 99999 before its text is
        // stored.
        Utils.inputMoneyString(this,s,2,99999);
        money=s.toString();
    }

    private void confirmMoney() {
        // An unparsable entry such as "." leaves m at 0, and "0.00" parses to 0; both end in the
        // minimum-amount toast instead of a request.
        double m=0;
        try {
            m = Double.parseDouble(money);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        if(m==0){
            showToast("金额不能低于0.01");
        }else {
            showDialog();
            HttpManager.taxiConfirm(order.getOrderNum(),m)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                        @Override
                        public void onSuccess(String msg, JsonObject jsonObject) {
                            showToast(msg);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }

    @OnClick({R.id.tv_call_phone, R.id.tv_action})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_call_phone:
                Utils.callPhone(this,order.getuPhone());
                break;
            case R.id.tv_action:
                // isEmpty also covers null, which is the state before any typing.
                if(TextUtils.isEmpty(money)){
                    showToast("金额不能为空！");
                }else {
                    confirmMoney();
                }
                break;
        }
    }
}
