/*
 * Lists OrderItem rows with time, status, start and end addresses, and one action button whose
 * label and behaviour come from the item's action code. Code 0 shows a progress dialog, fetches
 * the current page data and opens TripStateActivity with it. Code 1 hands the tap to the base
 * adapter's item click listener, and code 2 dials the passenger. Code 3 asks the server to delete
 * the order and removes it from the list on success. Both network calls cast the adapter's context
 * to BaseActivity.
 */
package com.renrinix.driver.adapter;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.application.MTApplication;
import com.renrinix.driver.bean.Order;
import com.renrinix.driver.bean.OrderItem;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.trip.TripStateActivity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderAdapter extends HeaderAndFooterRecyclerAdapter<OrderItem> {

    /**
     * Read once when the adapter is created. deleteOrder uses this cached id, while
     * checkIsInService reads the id again on each call.
     */
    private String userId = SharedPreferencesUtils.getString("userId");

    public OrderAdapter(List<OrderItem> mData) {
        super(mData, R.layout.item_order_list_layout);
    }

    @Override
    public void onBind(final int position, final OrderItem order, final ViewHolder holder) {
        holder.setText(R.id.tv_time, order.getTime());

        holder.setText(R.id.tv_status, order.getStateStr());

        holder.setText(R.id.tv_start_address, order.getStartLoc());

        holder.setText(R.id.tv_end_address, order.getEndLoc());

        final TextView tv_action = holder.bind(R.id.tv_action);
        tv_action.setText(order.getActionStr());
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action codes outside 0 to 3 fall through all branches and the tap does nothing.
                if (order.getAction() == 0) {
                    showDialog();

                    checkIsInService();
                } else if (order.getAction() == 1) {
                    // Passes the position captured at bind time to the listener held by the base
                    // adapter.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                } else if (order.getAction() == 2) {
                    //联系乘客
                    Utils.callPhone(mContext, order.getUserPhone());
                } else if (order.getAction() == 3) {
                    // 删除订单

                    deleteOrder(order);
                }

            }
        });
    }

    private void checkIsInService() {
        String userId = SharedPreferencesUtils.getString("userId");
        HttpManager.pullPageData(userId)
                .subscribe(new ResultDataSubscriber<Order>((BaseActivity) mContext) {
                    @Override
                    public void onSuccess(String msg, Order order) {
                        // On success the returned Order is passed under "data", together with type
                        // 1 and the current MTApplication.role.
                        ActivityUtil.create(mContext)
                                .go(TripStateActivity.class)
                                .put("data", order)
                                .put("type", 1)
                                .put("role", MTApplication.role)
                                .start();
                    }
                });
    }

    private void deleteOrder(final OrderItem order) {
        showDialog();

        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the list below is changed on the UI thread.
        HttpManager.deleteOrder(userId, order.getId(), order.getCarType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<JsonObject>((BaseActivity) mContext) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        showToast(msg);

                        // List.remove(Object) matches by equals rather than by position, so the
                        // row goes even if the list shifted after binding. notifyDataSetChanged
                        // then rebinds every row, which refreshes the positions the click handlers
                        // captured.
                        mData.remove(order);
                        notifyDataSetChanged();
                    }
                });
    }
}
