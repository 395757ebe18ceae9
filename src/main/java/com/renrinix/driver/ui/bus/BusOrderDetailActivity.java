/*
 * Shows one bus charter order, fetched by the orderNum intent extra, and lets the driver delete
 * it. initView shows the loading dialog and calls getData, which keeps the returned BusOrder in
 * mBusOrder and fills each labelled row. The action button opens a confirm dialog; confirming
 * calls deleteOrder, which sends the order's shift id to the server and returns RESULT_OK to the
 * caller before finishing.
 */
package com.renrinix.driver.ui.bus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.TimeUtils;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.BusOrder;
import com.renrinix.driver.network.HttpManager;

import java.util.Locale;

/**
 * 巴士包车，订单详情
 */

public class BusOrderDetailActivity extends TitleActivity {
    @BindView(R.id.ttlv_state)
    TwoTextLinearView ttlv_state;
    @BindView(R.id.ttlv_contact_people)
    TwoTextLinearView ttlv_contact_people;
    @BindView(R.id.ttlv_start_address)
    TwoTextLinearView ttlv_start_address;
    @BindView(R.id.ttlv_people_count)
    TwoTextLinearView ttlv_people_count;
    @BindView(R.id.ttlv_luggage_count)
    TwoTextLinearView ttlv_luggage_count;
    @BindView(R.id.ttlv_start_time)
    TwoTextLinearView ttlv_start_time;
    @BindView(R.id.ttlv_end_time)
    TwoTextLinearView ttlv_end_time;
    @BindView(R.id.ttlv_order_number)
    TwoTextLinearView ttlv_order_number;
    @BindView(R.id.ttlv_order_time)
    TwoTextLinearView ttlv_order_time;
    @BindView(R.id.ttlv_order_money)
    TwoTextLinearView ttlv_order_money;
    @BindView(R.id.action)
    TextView action;

    private String orderNum;
    private BusOrder mBusOrder;
    private int state;

    @Override
    protected int setContentId() {
        return R.layout.activity_bus_order_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("订单详情");
        orderNum = getIntent().getStringExtra("orderNum");
        // A null extra becomes an empty string, so the request is still sent with a non-null order
        // number.
        orderNum = orderNum == null ? "" : orderNum;
        showDialog();
        getData();
    }

    public void getData() {
        HttpManager.getBagOrderInfo(orderNum).subscribe(new ResultDataSubscriber<BusOrder>(this) {
            @Override
            public void onSuccess(String msg, BusOrder busOrder) {
                mBusOrder = busOrder;
                ttlv_state.setRightText(busOrder.getStateStr());
                ttlv_contact_people.setRightText(busOrder.getName());
                ttlv_start_address.setRightText(busOrder.getStartPoint());
                // Counts get a unit suffix, so 3 passengers shows as "3人" and 2 luggage items as
                // "2件".
                ttlv_people_count.setRightText(busOrder.getPassenger() + "人");
                ttlv_luggage_count.setRightText(busOrder.getLuggage() + "件");
                // Start date and time come as separate values joined by a space, while the end and
                // order times are formatted by TimeUtils.
                ttlv_start_time.setRightText(busOrder.getDate() + " " + busOrder.getTime());
                ttlv_end_time.setRightText(TimeUtils.getTimeYYYYMMDDHHmm(busOrder.getEndTime()));
                ttlv_order_number.setRightText(busOrder.getOrderNum());
                ttlv_order_time.setRightText(TimeUtils.getTimeYYYYMMDDHHmm(busOrder.getAddTime()));
                // Money shows a yen sign and two decimals, so 120.5 becomes "¥120.50".
                ttlv_order_money.setRightText(String.format(Locale.CHINA, "¥%.2f", busOrder.getMoney()));
            }
        });
    }

    /**
     * Both views are bound to this handler, but the start-address row falls to the default case.
     * Only the action button acts, and it uses mBusOrder from the last successful load.
     */
    @OnClick({R.id.ttlv_start_address, R.id.action})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.action:
                showDeleteDialog(mBusOrder);
                break;
            default:
                break;
        }
    }


    private void showDeleteDialog(final BusOrder order) {
        DialogUtils.createNoticeDialog(mContext, "请注意", "您确定删除该订单吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(order);
            }
        });
    }

    /**
     * mContext is cast to BaseActivity for the loading dialog and the subscriber. Deletion is
     * keyed by getShiftId, not by the order number used to load the page.
     */
    private void deleteOrder(BusOrder order) {
        ((BaseActivity) mContext).showDialog();
        HttpManager.deleteCharterBusOrder(order.getShiftId()).
                subscribe(new ResultDataSubscriber<JsonObject>((BaseActivity) mContext) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        // RESULT_OK tells the caller that the order was deleted.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
