/*
 * Lists the driver's carpool orders of one type and reloads them when the hosting
 * CarPoolMainActivity calls onRefresh through RefreshListener. The type goes into the arguments,
 * is read on first visibility and is handed to both the adapter and the request. The fragment
 * registers itself with the activity when it becomes visible and unregisters when it becomes
 * invisible. Pull-down refresh and activity-triggered refresh share onRefresh, so both show the
 * dialog and reload.
 */
package com.renrinix.driver.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dralalia.xldutils.fragment.RecyclerViewFragment;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.renrinix.driver.adapter.CarPoolOrderAdapter;
import com.renrinix.driver.bean.CarPoolOrder;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.carpool.CarPoolMainActivity;

import java.util.ArrayList;

public class CarPoolListFragment extends RecyclerViewFragment implements CarPoolMainActivity.RefreshListener {

    private ArrayList<CarPoolOrder> orders = new ArrayList<>();
    private CarPoolOrderAdapter adapter;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int type;
    private String driverId;

    public static CarPoolListFragment getInstance(int type) {
        CarPoolListFragment carPoolListFragment = new CarPoolListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        carPoolListFragment.setArguments(bundle);
        return carPoolListFragment;
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        adapter = new CarPoolOrderAdapter(orders);
        return adapter;
    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getMode() {
        return SwipeRefreshRecyclerLayout.Mode.Top;
    }

    @Override
    protected void onFirstVisibleToUser() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // The adapter gets the same type that getData sends, so rows render for the order kind
        // that was requested.
        adapter.setType(type);
        adapter.setShowPassenger(true);
        driverId = SharedPreferencesUtils.getString("userId");
        // Registering lets the activity reload this list through onRefresh; only a
        // CarPoolMainActivity host is registered.
        if (context instanceof CarPoolMainActivity) {
            ((CarPoolMainActivity) context).addListener(this);
        }
        showDialog();
        getData();
    }

    private void getData() {
        HttpManager.getSpellOrderList(type, driverId)
                .subscribe(new ResultDataSubscriber<ArrayList<CarPoolOrder>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<CarPoolOrder> carPoolOrders) {
                        // There is no paging, so the list is replaced on each success; an empty or
                        // null result clears it and puts the no-orders text in the footer.
                        orders.clear();
                        if (carPoolOrders != null && carPoolOrders.size() > 0) {
                            orders.addAll(carPoolOrders);
                        } else {
                            setLoadMoreText("暂无订单信息");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onVisibleToUser() {
        if (context instanceof CarPoolMainActivity) {
            ((CarPoolMainActivity) context).addListener(this);
        }
    }

    @Override
    protected void onInvisibleToUser() {
        // Unregistering while hidden stops the activity from triggering loads for a list the user
        // cannot see.
        if (context != null && context instanceof CarPoolMainActivity) {
            ((CarPoolMainActivity) context).removeListener(this);
        }
    }

    @Override
    protected void pullDownRefresh() {
        super.pullDownRefresh();
        // Routes through onRefresh so a pull-down behaves the same as a refresh requested by the
        // activity.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        showDialog();
        getData();
    }
}
