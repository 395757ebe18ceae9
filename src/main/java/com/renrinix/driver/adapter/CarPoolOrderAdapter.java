/*
 * Lists carpool orders with car image, car name and plate, route, date and time, and passenger
 * count. The show flag switches between two modes. In the active mode, rows show the server's
 * status and a passenger-list button. In the history mode, rows show a fixed completed label. The
 * action button sends state 1 to 2 and state 2 to 3. Any other state asks for confirmation and
 * deletes the order through the history delete endpoint. Both requests show the activity's dialog
 * first and update the local list only on success.
 */
package com.renrinix.driver.adapter;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.CarPoolOrder;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.bus.PassengerListActivity;

import java.util.List;
import java.util.Locale;

public class CarPoolOrderAdapter extends HeaderAndFooterRecyclerAdapter<CarPoolOrder> {

    /**
     * Only consulted in the active mode; a value above 0 hides the action button there.
     */
    private int type;
    private boolean show;
    /**
     * Read once at construction from shared preferences.
     */
    private String driverId;

    public CarPoolOrderAdapter(List<CarPoolOrder> mData) {
        super(mData, R.layout.item_car_pool_orders_list);
        driverId = SharedPreferencesUtils.getString("userId");
    }

    @Override
    public void onBind(int position, final CarPoolOrder carPoolOrder, ViewHolder holder) {
        SimpleDraweeView image = holder.bind(R.id.image);
        image.setImageURI(Uri.parse(carPoolOrder.getCarImg()));
        TextView tv_action = holder.bind(R.id.action);
        TextView tv_action0 = holder.bind(R.id.action0);
        holder.setText(R.id.tv_carName, String.format(Locale.CHINA, "%s(%s)", carPoolOrder.getCarName(), carPoolOrder.getCarNum()));
        holder.setText(R.id.tv_Address, String.format(Locale.CHINA, "%s→%s", carPoolOrder.getStartLoc(), carPoolOrder.getEndLoc()));
        // The two parts are joined with a full-width space.
        holder.setText(R.id.tv_time, carPoolOrder.getTakeTimeStr() + "　" + carPoolOrder.getTime());
        holder.setText(R.id.tv_count, String.format(Locale.CHINA, "%s人", carPoolOrder.getTakeNumber()));
        // In the history mode the server's status string is ignored.
        holder.setText(R.id.tv_state, show ? carPoolOrder.getStateStr() : "已完成");
        tv_action.setText(carPoolOrder.getActionStr());
        tv_action0.setVisibility(show ? View.VISIBLE : View.GONE);
        // The action button is hidden only when show is true and type > 0. For example, show=true
        // with type=1 hides it, show=true with type=0 shows it, and show=false shows it for any
        // type.
        if (!show) {
            tv_action.setVisibility(View.VISIBLE);
        } else if (type > 0) {
            tv_action.setVisibility(View.GONE);
        } else {
            tv_action.setVisibility(View.VISIBLE);
        }

        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from the order at click time, so a state stored by a
                // successful update is used on the next tap.
                if (carPoolOrder.getState() == 1) {
                    startOrStopTrip(carPoolOrder, 2);
                } else if (carPoolOrder.getState() == 2) {
                    startOrStopTrip(carPoolOrder, 3);
                } else {
                    DialogUtils.createNoticeDialog(mContext, "请注意", "确定删除该订单？删除将不可恢复。", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteOrder(carPoolOrder);
                        }
                    });
                }
            }
        });

        tv_action0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passenger list receives the shift id and the trip's date as takeTime.
                ActivityUtil.create(mContext).go(PassengerListActivity.class).put("id", carPoolOrder.getShiftId()).put("takeTime", carPoolOrder.getTakeTimeStr()).start();
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowPassenger(boolean showPassenger) {
        this.show = showPassenger;
    }

    /**
     * The requested state is written onto the order only after the server reports success; the
     * returned order object is not used.
     */
    private void startOrStopTrip(final CarPoolOrder order, final int state) {
        ((BaseActivity) mContext).showDialog();
        HttpManager.startOrEndTrip(driverId, order.getShiftId(), state).subscribe(new ResultDataSubscriber<CarPoolOrder>((BaseActivity) mContext) {
            @Override
            public void onSuccess(String s, CarPoolOrder carPoolOrder) {
                order.setState(state);
                notifyDataSetChanged();
            }
        });
    }

    private void deleteOrder(final CarPoolOrder order) {
        ((BaseActivity) mContext).showDialog();
        HttpManager.deleteCarPoolHistoryOrder(driverId, order.getShiftId(), order.getTakeTimeStr()).subscribe(new ResultDataSubscriber<JsonObject>(
                (BaseActivity) mContext) {
            @Override
            public void onSuccess(String s, JsonObject jsonObject) {
                // The contains check makes a repeated success for an order already removed change
                // nothing and skip the rebind.
                if (mData != null && mData.contains(order)) {
                    mData.remove(order);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
