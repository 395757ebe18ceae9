/*
 * Shows a driver's past bus orders in a paged, pull-to-refresh list that can be filtered by a
 * start and end date picked in a header row. Tapping either date field only stores a yyyy-MM-dd
 * string in startTime or endTime; the search button then restarts at page 1. Pull-down also resets
 * to page 1, and load-more moves to the next page. Every path fetches through getData, which sends
 * driverId, both dates and pageIndex, replaces the shared orders list on page 1 or appends to it
 * on later pages, and then refreshes the adapter.
 */
package com.renrinix.driver.ui.bus;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dralalia.xldutils.activitys.RecyclerListActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.renrinix.driver.R;
import com.renrinix.driver.adapter.BusOrderAdapter;
import com.renrinix.driver.bean.BusOrder;
import com.renrinix.driver.network.HttpManager;

import java.util.ArrayList;
import java.util.Locale;

public class BusHistoryOrdersActivity extends RecyclerListActivity implements View.OnClickListener {

    private BusOrderAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; getData changes it in place and then
     * notifies the adapter, so it must not be reassigned.
     */
    private ArrayList<BusOrder> orders = new ArrayList<>();
    private String driverId;
    private String startTime;
    private String endTime;
    /**
     * One-based page of the latest request. loadMore raises it before fetching, and getData lowers
     * it again when a later page is empty or fails, so it ends up naming the last page actually
     * loaded.
     */
    private int pageIndex = 1;
    TextView tvStartTime, tvEndTime;

    @Override
    protected void initView() {
        super.initView();
        setTitle("历史订单");
        driverId = SharedPreferencesUtils.getString("userId");

        View view = View.inflate(this, R.layout.head_history_orders_list, null);
        tvStartTime = ButterKnife.findById(view, R.id.tv_startTime);
        tvEndTime = ButterKnife.findById(view, R.id.tv_endTime);
        View btnSearch = view.findViewById(R.id.search);
        addView(1, view);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        // The first load runs before any date has been picked, so both date arguments are null.
        getData();
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        adapter = new BusOrderAdapter(orders);
        adapter.setShowPassenger(true);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        return adapter;
    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getMode() {
        return SwipeRefreshRecyclerLayout.Mode.Both;
    }

    private void getData() {
        HttpManager.getBusHistoryOrderList(driverId, startTime, endTime, pageIndex)
                .subscribe(new ResultDataSubscriber<ArrayList<BusOrder>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<BusOrder> busOrders) {
                        // Clearing only on page 1 makes a refresh or new search replace the list,
                        // while later pages append to it.
                        if (pageIndex == 1) orders.clear();
                        if (busOrders != null && busOrders.size() > 0)
                            orders.addAll(busOrders);
                        else {
                            // An empty or null result on page 1 shows the no-orders text. On page
                            // 3 it rolls pageIndex back to 2, so the next load-more asks for page
                            // 3 again, and shows the no-more text.
                            if (pageIndex == 1)
                                setLoadMoreText("暂无订单信息");
                            else if (pageIndex > 1) {
                                pageIndex--;
                                setLoadMoreText("没有更多了");
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // A failed later page undoes loadMore's increment, so failing on page 2
                        // leaves pageIndex at 1; a failed page 1 stays at 1.
                        if (pageIndex > 1) pageIndex--;
                    }
                });
    }

    @Override
    protected void pullDownRefresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    protected void loadMore() {
        pageIndex++;
        getData();
    }

    private void selectTime(final int type) {
        DialogUtils.createTimeDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1: monthOfYear 0 with dayOfMonth 5
                // gives the suffix "-01-05".
                String time = String.format(Locale.CHINA, "%d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth);
                // Type 0 comes from the start-time field; any other value writes the end time.
                if (type == 0) {
                    startTime = time;
                    tvStartTime.setText(startTime);
                } else {
                    endTime = time;
                    tvEndTime.setText(endTime);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search:
                // Picking dates never fetches by itself; only this button reloads, from page 1
                // with the dates currently chosen.
                showDialog();
                pageIndex = 1;
                getData();
                break;
            case R.id.tv_startTime:
                selectTime(0);
                break;
            case R.id.tv_endTime:
                selectTime(1);
                break;
        }
    }
}
