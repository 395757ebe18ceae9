/*
 * Shows a ticket passed in the "data" extra and lets the driver act on it. Tapping tv_action calls
 * HttpManager.goBus with the driver id and order number, and on success returns RESULT_OK and
 * closes.
 */
package com.renrinix.driver.ui.bus;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.TimeUtils;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Ticket;
import com.renrinix.driver.network.HttpManager;

public class ScanTicketDetailActivity extends TitleActivity {
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_start_city)
    TextView tv_start_city;
    @BindView(R.id.tv_bus_time)
    TextView tv_bus_time;
    @BindView(R.id.tv_end_city)
    TextView tv_end_city;
    @BindView(R.id.tv_end_station)
    TextView tv_end_station;
    @BindView(R.id.tv_start_station)
    TextView tv_start_station;

    @BindView(R.id.ttlv_order_time)
    TwoTextLinearView ttlv_order_time;
    @BindView(R.id.ttlv_order_number)
    TwoTextLinearView ttlv_order_number;
    @BindView(R.id.ttlv_passengers)
    TwoTextLinearView ttlv_passengers;
    @BindView(R.id.ttlv_contact_people)
    TwoTextLinearView ttlv_contact_people;
    @BindView(R.id.tv_tips)
    TextView tv_tips;

    private Ticket ticket;
    private String driverId;

    @Override
    protected int setContentId() {
        return R.layout.activity_scan_ticket_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("订单详情");

        driverId = SharedPreferencesUtils.getString("userId");

        // Without a ticket the activity finishes before refreshUI, so no field of a null ticket is
        // read.
        ticket = (Ticket) getIntent().getSerializableExtra("data");
        if (ticket == null) {
            finish();
        } else {
            refreshUI();
        }
    }

    private void refreshUI() {
        tv_time.setText(ticket.getTakeTimeStr());
        tv_start_city.setText(ticket.getStartArea());
        tv_bus_time.setText(ticket.getTime());
        tv_end_city.setText(ticket.getEndArea());
        tv_start_station.setText(ticket.getStartPont());
        tv_end_station.setText(ticket.getEndPoint());
        ttlv_order_time.setRightText(TimeUtils.getCurrentTimeMillisecond(ticket.getAddTime()));
        ttlv_order_number.setRightText(ticket.getOrderNum());
        ttlv_passengers.setRightText(ticket.getPassenger());
        // Name and phone are joined with a full-width space.
        ttlv_contact_people.setRightText(ticket.getName() + "　" + ticket.getPhone());

        // The tip is hidden only when verify equals 1; any other value shows it.
        if (ticket.getVerify() == 1) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setVisibility(View.VISIBLE);
        }
    }
    void goBus() {
        // Only the success case is handled here; on success the caller receives RESULT_OK.
        HttpManager.goBus(driverId, ticket.getOrderNum()).subscribe(new ResultDataSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String message, JsonObject obj) {
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @OnClick(R.id.tv_action)
    void onViewClick(View v) {
        // tv_action is the only id bound to this handler, so the switch has a single case.
        switch (v.getId()) {
            case R.id.tv_action:
                showDialog();
                goBus();
                break;
        }
    }
}
