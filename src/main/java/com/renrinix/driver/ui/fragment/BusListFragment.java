/*
 * Loads a driver's shift orders for one time value into a pull-to-refresh list. getInstance puts
 * the time in the arguments, and setAdapter builds the adapter over the shared orders list with
 * that time. onFirstVisibleToUser reads the stored user id, shows the dialog and makes the first
 * request. Each successful response replaces the whole list, and a pull-down refresh sends the
 * same request again.
 */
package com.renrinix.driver.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dralalia.xldutils.fragment.RecyclerViewFragment;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.renrinix.driver.adapter.BusOrderAdapter;
import com.renrinix.driver.bean.BusOrder;
import com.renrinix.driver.network.HttpManager;

import java.util.ArrayList;

public class BusListFragment extends RecyclerViewFragment {

    /**
     * Backing list handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<BusOrder> orders = new ArrayList<>();

    private BusOrderAdapter adapter;

    private String time;
    private String driverId;

    public static BusListFragment getInstance(String time) {
        BusListFragment busListFragment = new BusListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        busListFragment.setArguments(bundle);
        return busListFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getMode() {
        return SwipeRefreshRecyclerLayout.Mode.Top;
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // onFirstVisibleToUser already calls a method on adapter, so this has to run first and
        // read the time itself; with no arguments the time becomes an empty string.
        if (time == null) {
            if (getArguments() != null) {
                time = getArguments().getString("time");
            } else {
                time = "";
            }
        }
        adapter = new BusOrderAdapter(orders, time);
        return adapter;
    }

    @Override
    protected void onFirstVisibleToUser() {
        if (getArguments() != null) {
            // Re-reading time here changes only the request parameter; the adapter keeps the value
            // it received in setAdapter.
            time = getArguments().getString("time");
        } else {
            time = "";
        }
        driverId = SharedPreferencesUtils.getString("userId");
        adapter.setShowPassenger(true);
        showDialog();
        getData();
    }

    private void getData() {
        HttpManager.getDriverShift(driverId, time)
                .subscribe(new ResultDataSubscriber<ArrayList<BusOrder>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<BusOrder> busOrder) {
                        // There is no paging, so every response replaces everything; a null or
                        // empty result leaves the list empty.
                        orders.clear();
                        if (busOrder != null && busOrder.size() > 0) {
                            orders.addAll(busOrder);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onVisibleToUser() {

    }

    @Override
    protected void onInvisibleToUser() {

    }

    @Override
    protected void pullDownRefresh() {
        super.pullDownRefresh();
        // Sends the same driver and time request again, and onSuccess replaces the list.
        getData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
