/*
 * Lists the passengers of one shift with pull-down refresh only. initView and every pull-down call
 * getData, which replaces the contents of the shared passengers list that the adapter reads.
 */
package com.renrinix.driver.ui.bus;

import android.support.v7.widget.RecyclerView;

import com.dralalia.xldutils.activitys.RecyclerListActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.renrinix.driver.adapter.PassengerAdapter;
import com.renrinix.driver.bean.Passenger;
import com.renrinix.driver.network.HttpManager;

import java.util.ArrayList;

public class PassengerListActivity extends RecyclerListActivity {
    private PassengerAdapter adapter;
    private ArrayList<Passenger> passengers = new ArrayList<>();
    private String shiftId;
    private String takeTime;
    @Override
    protected SwipeRefreshRecyclerLayout.Mode getMode() {
        // Top mode allows only pull-down refresh, which is why loadMore is empty.
        return SwipeRefreshRecyclerLayout.Mode.Top;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("乘客列表");

        // A missing "id" extra becomes an empty string, while takeTime is passed on as given and
        // may be null.
        shiftId = getIntent().getStringExtra("id");
        shiftId = shiftId == null ? "" : shiftId;

        takeTime = getIntent().getStringExtra("takeTime");
        setItemDecoration(DEFAULT_DIVIDER);
        showDialog();
        getData();
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        // The adapter wraps the same list instance that getData changes in place.
        adapter = new PassengerAdapter(passengers);
        return adapter;
    }

    private void getData() {
        String userId = SharedPreferencesUtils.getString("userId");
        HttpManager.getPassengerList(shiftId, userId, takeTime)
                .subscribe(new ResultDataSubscriber<ArrayList<Passenger>>(this) {
                    @Override
                    public void onSuccess(String message, ArrayList<Passenger> passengerList) {
                        // Clearing first makes each refresh replace the list rather than append to
                        // it. A null or empty result leaves the list empty and shows placeholder
                        // text.
                        passengers.clear();
                        if (passengerList != null && passengerList.size() > 0) {
                            passengers.addAll(passengerList);
                        } else {
                            setLoadMoreText("暂无乘客数据");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void pullDownRefresh() {
        getData();
    }

    @Override
    protected void loadMore() {
    }
}
