/*
 * Shows the driver's carpool order history as a paged list, with a header that holds start and end
 * date fields and a search button. Each fetch goes through getData, which reads the shared
 * pageIndex, driverId, startTime and endTime fields and fills the orders list that the adapter
 * wraps. Refresh and search reset pageIndex to 1 before fetching, and loadMore raises it. The
 * response handler uses pageIndex to decide whether to replace or extend the list.
 */
package com.renrinix.driver.ui.carpool;

import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dralalia.xldutils.activitys.RecyclerListActivity;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.DialogUtils;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.adapter.CarPoolOrderAdapter;
import com.renrinix.driver.bean.CarPoolOrder;
import com.renrinix.driver.network.HttpManager;

import java.util.ArrayList;
import java.util.Locale;

public class CarPoolHistoryOrdersActivity extends RecyclerListActivity implements View.OnClickListener {

    TextView tvStartTime, tvEndTime;


    /**
     * Backing list owned by the adapter; it is changed in place rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    private ArrayList<CarPoolOrder> orders = new ArrayList<>();

    private CarPoolOrderAdapter adapter;

    private int pageIndex = 1;
    private String driverId, startTime, endTime;

    @Override
    protected void initView() {
        super.initView();
        setTitle("历史订单");

        // The stored user id is sent as the driver id on every history request.
        driverId = SharedPreferencesUtils.getString("userId");


        View view = View.inflate(this, R.layout.head_history_orders_list, null);
        tvStartTime = ButterKnife.findById(view, R.id.tv_startTime);
        tvEndTime = ButterKnife.findById(view, R.id.tv_endTime);
        View btnSearch = view.findViewById(R.id.search);
        addView(1, view);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // The first load runs with startTime and endTime still null, since no date has been picked
        // yet.
        getData();
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        adapter = new CarPoolOrderAdapter(orders);
        return adapter;
    }

    /**
     * Fetches the page named by pageIndex with the current date filters. Page 1 replaces the list,
     * and later pages are appended.
     */
    private void getData() {
        HttpManager.getCarPoolHistoryOrderList(driverId, pageIndex, startTime, endTime)
                .subscribe(new ResultDataSubscriber<ArrayList<CarPoolOrder>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<CarPoolOrder> carPoolOrders) {
                        // Clearing only on page 1 lets refresh and search discard old rows while
                        // load-more keeps them.
                        if (pageIndex == 1) {
                            orders.clear();
                        }
                        if (carPoolOrders != null && carPoolOrders.size() > 0) {
                            orders.addAll(carPoolOrders);
                        } else {
                            // An empty page 1 means no orders at all. An empty later page means
                            // the end was passed, so pageIndex steps back and the next loadMore
                            // asks for the same page again.
                            if (pageIndex == 1) {
                                setLoadMoreText("暂无订单信息");
                            } else if (pageIndex > 1) {
                                pageIndex--;
                                setLoadMoreText("没有更多了");
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // A failed later page is rolled back the same way, so a retry does not
                        // skip a page.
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
        // Incremented before the request; onSuccess undoes it if the page comes back empty, and
        // onError if the request fails.
        pageIndex++;
        getData();
    }

    private void selectTime(final int type) {
        DialogUtils.createTimeDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1. For example, monthOfYear 2 and
                // dayOfMonth 5 give the suffix "-03-05".
                String time = String.format(Locale.CHINA, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                // Type 0 sets the start bound and any other value sets the end bound. The field
                // and its label are updated together.
                if (type == 0) {
                    startTime = time;
                    tvStartTime.setText(time);
                } else {
                    endTime = time;
                    tvEndTime.setText(time);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_startTime:
                selectTime(0);
                break;
            case R.id.tv_endTime:
                selectTime(1);
                break;
            // A search shows the loading dialog, then refetches from page 1 so the list is
            // replaced under the chosen dates.
            case R.id.search:
                showDialog();
                pageIndex = 1;
                getData();
                break;
        }
    }
}
