/*
 * Final fare confirmation screen for an order. initView reads the order number, type id and an
 * OrderExpense from the launching intent and fills the read-only price breakdown. The driver may
 * add an extra charge and a remark, which text watchers keep in fields. Confirming through a
 * notice dialog sends the order number, extra amount and remark with confirmCost, and success
 * returns RESULT_OK. Back presses are ignored and showLeftButton returns false.
 */
package com.renrinix.driver.ui.trip;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.StringUtils;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.OrderExpense;
import com.renrinix.driver.network.HttpManager;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettlementOrderActivity extends TitleActivity {
    @BindView(R.id.tv_total_money)
    TextView tv_total_money;
    @BindView(R.id.tv_start_money)
    TextView tv_start_money;
    @BindView(R.id.tv_waiting_time)
    TextView tv_waiting_time;
    @BindView(R.id.tv_waiting_cost)
    TextView tv_waiting_cost;
    @BindView(R.id.et_other_money)
    EditText et_other_money;
    @BindView(R.id.tv_driving_distance)
    TextView tv_driving_distance;
    @BindView(R.id.tv_driving_price)
    TextView tv_driving_price;
    @BindView(R.id.tv_serverMoney)
    TextView tv_serverMoney;
    @BindView(R.id.et_remark)
    EditText et_remark;

    private double totalMoney;
    private OrderExpense orderExpense;
    private int role;
    private int typeId;
    private String orderNum;
    /**
     * Zero until a parsable amount is typed; an empty or unparsable entry resets it to zero.
     */
    private double otherMoney;
    /**
     * Starts empty rather than null, so the remark check and the request have a value before any
     * typing.
     */
    private String remark="";

    @Override
    protected int setContentId() {
        return R.layout.activity_settlement_order;
    }

    @Override
    protected boolean showLeftButton() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("确认费用");
        role = SharedPreferencesUtils.getInt("userRole");
        typeId = getIntent().getIntExtra("typeId", -1);
        orderNum = getIntent().getStringExtra("orderNum");
        // The intent must carry an OrderExpense under "total"; without it, getOrderMoney below
        // throws.
        orderExpense = (OrderExpense) getIntent().getSerializableExtra("total");
        totalMoney = orderExpense.getOrderMoney();
        // The span covers everything but the trailing unit character. For 12.50 the text "12.50元"
        // has length 6, and the span runs from 0 to 5, styling only "12.50" with textColor and
        // size 30.
        String sAllMoney = String.format(Locale.CHINA, "%.2f元", totalMoney);
        tv_total_money.setText(
                StringUtils.getSpannableString(this, sAllMoney, 0, sAllMoney.length() - 1, R.color.textColor, 30));
        tv_start_money.setText(String.format(Locale.CHINA, "起步价:%.2f元", orderExpense.getStartPrice()));
        // Duration is divided by 60 for the minutes label; unlike the other labels, this format
        // call passes no Locale.
        tv_waiting_time.setText(String.format( "%s分钟", orderExpense.getDuration() / 60));
        tv_waiting_cost.setText(String.format(Locale.CHINA, "%.2f元", orderExpense.getDurationMoney()));
        tv_driving_distance.setText(String.format(Locale.CHINA, "%.2f公里", orderExpense.getMileage()));
        tv_driving_price.setText(String.format(Locale.CHINA, "%.2f元", orderExpense.getMileageMoney()));
        tv_serverMoney.setText(String.format(Locale.CHINA, "平台费:%.2f元", orderExpense.getServerMoney()));
    }

    @OnTextChanged(value = R.id.et_other_money, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onMoneyChanged(Editable s){
        // The editable is first passed to Utils.inputMoneyString with 2 and 999999, and then the
        // field's text is read back and parsed.
        Utils.inputMoneyString(this,s,2,999999);
        String other=et_other_money.getText().toString().trim();
        try {
            // "" or "." throws NumberFormatException and falls back to zero; "12.5" gives 12.5.
            otherMoney= Double.parseDouble(other);
        }catch (NumberFormatException e){
            otherMoney=0;
        }
    }
    @OnTextChanged(R.id.et_remark)
    void onTextChanged(){
        remark=et_remark.getText().toString().trim();
    }
    private void conformCost() {
        HttpManager.confirmCost(orderNum,otherMoney,remark)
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

    @OnClick(R.id.tv_action)
    void onFinishOrder() {
        // A positive extra charge requires a remark; with no extra charge, the remark may stay
        // empty.
        if(otherMoney>0&&TextUtils.isEmpty(remark)){
            showToast("请输入其他费用的说明！");
        }else {
            DialogUtils.createNoticeDialog(this, "提示", "请您确认费用无误，并提示乘客先付款后下车！", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // RESULT_OK is set before the request, then the progress dialog is shown and
                    // confirmCost runs; its success path sets the result again and finishes.
                    setResult(RESULT_OK);
                    showDialog();
                    conformCost();
                }
            });
        }
    }

    /**
     * The empty body means the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
    }
}
