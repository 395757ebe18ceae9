/*
 * Shows one order's details and, for some cash orders, lets the driver pay on the passenger's
 * behalf. The OrderItem arrives in the "data" extra. initView then loads the full OrderInfo, and
 * refreshUI fills the screen from both objects. To pay, the driver picks a method with the two
 * radio buttons, the server returns pay parameters, and TPayUtil receives them. The Alipay result
 * comes back through handleMessage, and a confirmed payment makes finish return the list position.
 */
package com.renrinix.driver.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.StringUtils;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.OrderInfo;
import com.renrinix.driver.bean.OrderItem;
import com.renrinix.driver.bean.PayInfo;
import com.renrinix.driver.bean.PayResult;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.utils.RxBus;
import com.renrinix.driver.utils.TPayUtil;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends TitleActivity implements Handler.Callback {
    @BindView(R.id.tv_start_address)
    TextView tv_start_address;
    @BindView(R.id.tv_end_address)
    TextView tv_end_address;
    @BindView(R.id.tv_price_detail)
    TextView tv_price_detail;
    @BindView(R.id.tv_order_status)
    TextView tv_order_status;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.rb_score)
    RatingBar rb_score;
    @BindView(R.id.et_appraise)
    EditText et_appraise;
    @BindView(R.id.tv_action)
    TextView tv_action;
    @BindView(R.id.ll_appraise)
    LinearLayout ll_appraise;
    @BindView(R.id.icon_weChat_pay)
    RadioButton icon_weChat_pay;
    @BindView(R.id.icon_ali_pay)
    RadioButton icon_ali_pay;
    @BindView(R.id.rl_pay)
    RelativeLayout rl_pay;

    /**
     * This item comes from the previous screen, and its getters drive most of refreshUI and the
     * pay request.
     */
    private OrderItem order;
    /**
     * finish echoes this back in the result so the caller knows which list item changed.
     */
    private int position;//当前选中的下标
    /**
     * userId starts empty and is filled from OrderInfo in refreshUI. A complaint tapped before the
     * detail loads therefore sends an empty id.
     */
    private String userId = "";
    /**
     * Set only in handleMessage, on a successful Alipay result.
     */
    private boolean isChanged = false;
    private int orderType = 0;
    /**
     * Stays -1 until a radio button is checked, and tv_action refuses to pay while it is -1.
     */
    private int payType = -1;  //2 微信 1 支付宝
    private Handler handler;
    private OrderInfo orderInfo;

    @Override
    protected int setContentId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("订单详情");
        addRightButton("投诉", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the order id, orderType (which stays 0 in this class) and userId.
                ActivityUtil.create(mContext).go(ComplaintActivity.class)
                        .put("orderId", order.getId())
                        .put("type", orderType)
                        .put("id", userId)
                        .start();
            }
        });
        getRightButton(0).setTextColor(getResources().getColor(R.color.orange));
        order = (OrderItem) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);
        handler = new Handler(this);
        // The pay registration made here is released in onDestroy through TPayUtil.unregisterApp.
        TPayUtil.initWeChatPay(mContext, "YOUR_WECHAT_APP_ID");
        showDialog();
        getOrderInfo();
    }

    private void getOrderInfo(){
        HttpManager.orderDetail(order.getId(), order.getCarType()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultDataSubscriber<OrderInfo>(this) {
                    @Override
                    public void onSuccess(String msg, OrderInfo result) {
                        orderInfo = result;
                        refreshUI(result);
                    }
                });
    }

    /**
     * First hides the comment box, the pay panel and the pay button. The panel and button are
     * shown again only when getIsCashPay is 1 and getDState is 0 or -1.
     */
    private void refreshUI(OrderInfo orderInfo) {
        et_appraise.setVisibility(View.GONE);
        rl_pay.setVisibility(View.GONE);
        tv_action.setVisibility(View.GONE);

        if (order.getIsCashPay() == 1 && (order.getDState() == 0 || order.getDState() == -1)) {
            rl_pay.setVisibility(View.VISIBLE);
            tv_action.setVisibility(View.VISIBLE);
        }

        String stateStr = order.getStateStr();
        String state = String.format("订单状态:%s", stateStr);
        // The prefix 订单状态: is five characters long, so indices 0 to 5 get the hint color and the
        // state text keeps the default color.
        tv_order_status.setText(StringUtils.getSpannableString(mContext, state, 0, 5, R.color.textColorHint));
        tv_start_address.setText(order.getStartLoc());
        tv_end_address.setText(order.getEndLoc());
        // Role 1 hides the fare-breakdown link, and any other role shows it.
        if (MTApplication.role == 1) {
            tv_price_detail.setVisibility(View.GONE);
        } else {
            tv_price_detail.setVisibility(View.VISIBLE);
        }
        // An order of 25.5 gives 25.50元, and the span covers only the last character, the 元 unit.
        String orderMoney = String.format(Locale.CHINA, "%.2f元", order.getOrderMoney());
        tv_price.setText(StringUtils.getSpannableString(mContext,
                orderMoney, orderMoney.length() - 1, orderMoney.length(),
                R.color.textColor, 14));
        rb_score.setRating(orderInfo.getScore());
        rb_score.setIsIndicator(true);
        userId = orderInfo.getUserId();

        // If the order is already evaluated, the comment box stays hidden. Otherwise it shows the
        // stored content but is disabled, so it is read-only either way and the rating is
        // display-only in both cases.
        if (orderInfo.getIsEvaluate() == 1) {//已经评价
            et_appraise.setEnabled(false);
        } else {
            rb_score.setIsIndicator(true);
            et_appraise.setVisibility(View.VISIBLE);
            et_appraise.setText(orderInfo.getContent());
            et_appraise.setEnabled(false);
        }
    }

    @OnCheckedChanged({R.id.icon_weChat_pay, R.id.icon_ali_pay})
    void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checking one button unchecks the other, so only one method stays selected. That
        // unchecking calls back here with isChecked false, which is ignored. The button's tag
        // string holds the payType number.
        if (isChecked) {
            payType = Integer.parseInt((String) button.getTag());
            Utils.systemErr(button.getId());
            if (button.getId() == R.id.icon_weChat_pay) {
                icon_ali_pay.setChecked(false);
            } else {
                icon_weChat_pay.setChecked(false);
            }
        }
    }

    @OnClick({R.id.tv_action, R.id.tv_call_phone, R.id.tv_price_detail})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_action:
                if (payType == -1) {
                    showToast("请先选择一种支付方式。");
                } else if (payType == 1) {//支付宝支付
                    if (TPayUtil.checkAliPayState(this)) {
                        pay();
                    } else {
                        showToast("请先安装支付宝！");
                    }
                } else if (payType == 2) {//微信支付
                    if (TPayUtil.checkSupportWeChat(this)) {
                        pay();
                    } else {
                        showToast("请先安装微信！");
                    }

                }
                break;
            case R.id.tv_call_phone:
                Utils.callPhone(mContext, order.getUserPhone());
                break;
            case R.id.tv_price_detail:
                ActivityUtil.create(mContext)
                        .go(ChargeDetailActivity.class)
                        .put("info", orderInfo)
                        .put("money", order.getOrderMoney())
                        .start();
                break;
        }
    }

    /**
     * Sends payType, the order number, two fixed description strings and the order amount. For
     * type 1 the response goes to TPayUtil.aliPay along with this handler, and for type 2 it goes
     * to TPayUtil.weChatPay.
     */
    private void pay() {
        showDialog();
        HttpManager.getPayInfo(payType, order.getOrderNum(), "司机代付", "易行司机代付", order.getOrderMoney())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<PayInfo>(this) {
                    @Override
                    public void onSuccess(String msg, PayInfo result) {
                        if (payType == 1) {//ali
                            TPayUtil.aliPay(OrderDetailActivity.this.mContext, result.getOrderInfo(), handler);
                        } else if (payType == 2) {//wechat
                            TPayUtil.weChatPay(result);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TPayUtil.unregisterApp();
    }

    @Override
    public void finish() {
        // Only a confirmed payment sets a result here. Otherwise no result is set before
        // finishing.
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 1 is handled, and its obj is parsed as the Alipay result string. Status
        // 9000 shows success, sets isChanged and posts user_pay_action on RxBus. Status 8000 shows
        // that confirmation is pending, and any other status shows failure. Returning true reports
        // every message as handled.
        switch (msg.what) {
            case 1:
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                    showToast("支付成功");
                    isChanged = true;
                    RxBus.get().post("user_pay_action", "");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else {
                    showToast("支付失败");
                }
                break;
        }
        return true;
    }
}
