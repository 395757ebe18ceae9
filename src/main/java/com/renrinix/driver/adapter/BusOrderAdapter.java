/*
 * Lists bus shift orders with route, departure time, seat counts and a colour-coded status. Each
 * row's first button moves the order along by state. State 0 requests 1 and state 1 requests 2.
 * State 2, or any state of 4 or above, asks for confirmation and then requests 3. Each request
 * goes to HttpManager.updateShiftState with the driver id read at construction. The local list
 * changes only in the success callback: state 3 removes the order, and any other state is written
 * onto it, followed by a full rebind. The second button opens the passenger list and shows only
 * after setShowPassenger(true).
 */
package com.renrinix.driver.adapter;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.BusOrder;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.bus.PassengerListActivity;

import java.util.List;
import java.util.Locale;

public class BusOrderAdapter extends HeaderAndFooterRecyclerAdapter<BusOrder> {

    /**
     * Null when built through the one-argument constructor.
     */
    private String time;
    /**
     * Read once from shared preferences, so a user id saved after this adapter is created is not
     * used by it.
     */
    private String driverId;
    private boolean show;

    public BusOrderAdapter(List<BusOrder> mData) {
        this(mData, null);
    }

    public BusOrderAdapter(List<BusOrder> mData, String time) {
        super(mData, R.layout.item_bus_order_layout);
        this.time = time;
        driverId = SharedPreferencesUtils.getString("userId");
    }

    @Override
    public void onBind(int position, final BusOrder busOrder, ViewHolder holder) {
        TextView tv_status = holder.bind(R.id.tv_status);
        tv_status.setText(busOrder.getStateStr());
        // Only state 2 gets the orange colour; all other states use the normal text colour.
        tv_status.setTextColor(busOrder.getState() == 2 ? ContextCompat.getColor(mContext, R.color.orange_fd) : ContextCompat.getColor(mContext, R.color.textColor));
        holder.setText(R.id.tv_title, String.format("%s⇀%s", busOrder.getStartPoint(), busOrder.getEndPoint()));
        holder.setText(R.id.tv_content, String.format("发车时间：%s", busOrder.getTime()));
        holder.setText(R.id.tv_people_count, String.format(Locale.CHINA, "应坐:%s人", busOrder.getShould()));
        holder.setText(R.id.tv_thing_count, String.format(Locale.CHINA, "已坐%s人", busOrder.getSit()));
        final TextView tv_action0 = holder.bind(R.id.tv_action0);
        TextView tv_action1 = holder.bind(R.id.tv_action1);
        tv_action1.setVisibility(show ? View.VISIBLE : View.GONE);
        final int state = busOrder.getState();
        // States outside 0 to 2 keep this default label; what their click does is decided
        // separately below.
        String statusStr = "开始发车";
        switch (state) {
            case 0:
                statusStr = "开始发车";
                break;
            case 1:
                statusStr = "安全到达";
                break;
            case 2:
                statusStr = "删除订单";
                break;
            default:
                break;
        }
        tv_action0.setText(statusStr);
        tv_action0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state was copied at bind time, so a click acts on the state from the last bind.
                // The rebind after each successful update refreshes it.
                if (state == 0) {
                    updateOrderState(busOrder, 1);
                } else if (state == 1) {
                    if (TextUtils.isEmpty(time)) {
                        updateOrderState(busOrder, 2);
                    } else {
                        updateOrderState(busOrder, 2);
                    }

                } else if (state == 2) {
                    showDeleteDialog(busOrder);
                } else if (state >= 4) {
                    showDeleteDialog(busOrder);
                }
            }
        });
        tv_action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passenger list receives the shift id and the order's date as takeTime.
                ActivityUtil.create(mContext).go(PassengerListActivity.class).put("id", busOrder.getShiftId()).put("takeTime",
                        busOrder.getDate()).start();
            }
        });
    }

    /**
     * Takes effect on the next bind, so visible rows change only after the data set is rebound.
     */
    public void setShowPassenger(boolean showPassenger) {
        this.show = showPassenger;
    }

    private void updateOrderState(final BusOrder order, final int state) {
        // mContext must be a BaseActivity for this cast and for the subscriber it is handed to.
        HttpManager.updateShiftState(driverId, order.getShiftId(), state, order.getDate()).subscribe(new ResultDataSubscriber<JsonObject>((BaseActivity) mContext) {
            @Override
            public void onSuccess(String s, JsonObject jsonObject) {
                // 3 is the state the delete dialog requests, so success drops the order instead of
                // storing the state.
                if (state == 3) {
                    mData.remove(order);
                } else {
                    order.setState(state);
                }
                notifyDataSetChanged();
            }
        });
    }

    private void showDeleteDialog(final BusOrder order) {
        DialogUtils.createNoticeDialog(mContext, "请注意", "您确定删除该订单吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deleting is sent as a state change to 3, not as a separate request.
                updateOrderState(order, 3);
            }
        });
    }
}
