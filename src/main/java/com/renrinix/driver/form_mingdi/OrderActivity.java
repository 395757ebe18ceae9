/*
 * Lists the driver's orders in pages under a two-tab switch and sends taps on each row to the
 * matching screen or request. The shared fields type and pageNum feed query(). Tab selection,
 * onResume and pull-to-refresh call it with isClear true to restart at page 1. The adapter's
 * load-more callback calls it with false to fetch the next page. mOrderList is given to the
 * adapter once and then only changed in place, with a notify call after each change. Which path a
 * tap takes depends on the tapped view, the order's state and the current tab type.
 */
package com.renrinix.driver.form_mingdi;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.JsonObject;
import com.gyf.barlibrary.ImmersionBar;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.OrderItem;
import com.renrinix.driver.form_mingdi.adapter.NullableAdapter;
import com.renrinix.driver.form_mingdi.adapter.OrderAdapter;
import com.renrinix.driver.form_mingdi.network_pin.HttpManager;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.form_mingdi.network_pin.entity.Order;
import com.renrinix.driver.form_mingdi.utils.MingdeUtils;
import com.renrinix.driver.form_mingdi.utils.ResultDataSubscriber;
import com.renrinix.driver.ui.OrderDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action0;

public class OrderActivity extends TitleActivity {
    private static final String TAG = "OrderActivity";
    @BindView(R.id.rv_detail) RecyclerView mRvDetail;
    @BindView(R.id.sr_refresh) SwipeRefreshLayout mSrRefresh;
    @BindView(R.id.segment) SegmentTabLayout mSegment;
    private OrderAdapter mOrderAdapter;
    private List<Order> mOrderList;
    /**
     * Order matches tab positions: index 0 selects type "1", index 1 selects type "5".
     */
    private String[] mTitles_2 = {"拼车", "出租车"};

    @Override
    protected int setContentId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        setTitle("订单");
        setTitleBackground(getResources().getDrawable(R.drawable.title_bg_yellow));
        setTitleColor(R.color.color_ffffff);
        setLeftButtonTextLeft(null, R.mipmap.fanhuibaise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Titles must be set before the listener, because onTabSelect maps positions to these
        // entries.
        mSegment.setTabData(mTitles_2);
        initRecyclerView();
        mSegment.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Any tab change clears the list and reloads page 1 for the new type.
                if (position == 0){//拼车
                    type = "1";
                    query(true);
                }else {//出租车
                    type = "5";
                    query(true);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Each return to this screen reloads page 1, so changes made in the detail, work or subsidy
     * screens show up without handling onActivityResult.
     */
    @Override protected void onResume() {
        super.onResume();
        query(true);
    }

    private void initRecyclerView() {
        mRvDetail.setLayoutManager(new LinearLayoutManager(this));
        mOrderAdapter = new OrderAdapter();
        mOrderList = new ArrayList<>();
        // The list given here is never reassigned later, so clear, addAll, sort and remove below
        // must each be followed by a notify call.
        mOrderAdapter.setOrderList(mOrderList);

        mRvDetail.setAdapter(mOrderAdapter);

        //刷新
        mSrRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                query(true);
            }
        });
        //加载更多
        mOrderAdapter.setOnRefreshListener(new NullableAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is skipped while a pull-to-refresh runs, so a page-N request cannot
                // append to the list that the page-1 reload has just cleared.
                if (!mSrRefresh.isRefreshing()) {
                    query(false);
                }
            }
        });

        mOrderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Click positions index mOrderList in its sorted order, because query() sorts the
                // whole list after each page.
                final Order order = mOrderList.get(position);
                switch (view.getId()) {
                    case R.id.root_layout:
                        // Orders below state 5 fetch live ride data and may open WorkActivity.
                        // Orders at state 5 or above open the read-only detail screen.
                        if (order.getState() < 5){
                            if (order.getState() == 1)//出租车单在状态1时不弹窗
                                if (order.getType() == 5)
                                    return;
                            getOrderInfo(order.getId(),order.getType());
                        }else {
                            // The detail screen gets the raw type, state and id, the computed
                            // subsidy flag and an OrderItem built by orderItem().
                            ActivityUtil
                                    .create(OrderActivity.this)
                                    .put("type_int_order_type",order.getType())//订单类型
                                    .put("type_int_order_state",order.getState())//订单状态
                                    .put("type_int_order_id",order.getId())
                                    .put("CAN_APPLY_SUBSIDY", canApplySubsidy(order))//是否可申请补贴
                                    .put("data", orderItem(order))
                                    .put("position", position)
                                    .go(OrderDetailActivity.class)
                                    .start();
                        }
                        break;
                    case R.id.tv_right:
                        // For state 5 or above the right button deletes the order. For lower
                        // states it shows passengers or calls the customer.
                        if (order.getState() >= 5){
                            String driverID = MingdeUtils.getDriverID();
                            HttpManager.deleteOrder(driverID,order.getId())
                                    .doOnSubscribe(new Action0() {
                                        @Override public void call() {showDialog();}
                                    })
                                    .subscribe(new ResultDataSubscriber<JsonObject>(OrderActivity.this) {
                                        @Override public void onSuccess(String msg, JsonObject jsonObject) {
                                            showToast(msg);
                                            // The captured position is removed only after the
                                            // server succeeds, and notifyItemRemoved keeps the
                                            // rows in step with the list.
                                            mOrderList.remove(position);
                                            mOrderAdapter.notifyItemRemoved(position);
                                        }
                                    });
                        }else {
                            // This branch follows the selected tab's type, not order.getType().
                            if (type.equals("1")){//拼车
                                ActivityUtil.create(OrderActivity.this)
                                        .put("type_int_order_id", order.getId())
                                        .go(LookPassengerActivity.class)
                                        .start();
                            }else {//出租车
                                Utils.callPhone(OrderActivity.this,order.getPhone());
                            }
                        }
                        break;
                    case R.id.tv_lift:
                        // Request code 113 gets no special handling; the list is rebuilt by
                        // onResume when the user comes back.
                        ActivityUtil.create(OrderActivity.this)
                                .put("type_int_order_id", order.getId())
                                .put("position", position)
                                .go(ApplySubsidyActivity.class)
                                .startForResult(113);
                        break;
                }
            }
        });
    }

    /**
     * Order type sent with getOrderList: "1" or "5", set by the tab listener and defaulting to the
     * first tab.
     */
    private String type = "1";
    /**
     * 1-based page number, reset by query(true) and advanced by query(false).
     */
    private int pageNum = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isClear true restarts from page 1 with an empty list; false asks for pageNum + 1. For
     * example, with pages 1 and 2 loaded, load-more sends page 3, and a failure sets pageNum back
     * to 2.
     */
    private void query(final boolean isClear) {
        String userId = MingdeUtils.getDriverID();
        // Without a driver id nothing changes: pageNum and the list are left as they were.
        if (TextUtils.isEmpty(userId)) {
            showToast("未获取到userId,请重新登录后再试");
            return;
        }
        if (isClear) {
            pageNum = 1;
            // The list is emptied before the request, so the screen stays blank until the first
            // page arrives or the request fails.
            mOrderList.clear();
            mOrderAdapter.notifyDataSetChanged();
        } else {
            pageNum++;
        }
        HttpManager.getOrderList(userId, type, pageNum)
                .doOnSubscribe(new Action0() {
                    @Override public void call() {showDialog();}
                })
                .subscribe(new ResultDataSubscriber<ArrayList<Order>>(this) {
                    @Override public void onSuccess(String msg, ArrayList<Order> orders) {
                        // A page shorter than PAGE_SIZE marks the last page, so the load-more
                        // footer is hidden. A full page keeps the footer shown.
                        mOrderAdapter.setHideFootView(orders.size() < com.renrinix.driver.network.HttpManager.PAGE_SIZE);
                        mOrderList.addAll(orders);
                        // Sorting the merged list uses Order's natural ordering, so rows from a
                        // later page can land above rows already shown.
                        Collections.sort(mOrderList);
                        mOrderAdapter.notifyDataSetChanged();
                        // The refresh spinner is stopped on both success and error.
                        mSrRefresh.setRefreshing(false);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        // A failed page is asked for again by the next load-more.
                        if (!isClear) pageNum--;
                        mSrRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Fetches ride details for an open order and opens WorkActivity (request code 17) only when
     * the list is non-empty and the type is 1, 3 or 4. Any other type or an empty reply leaves the
     * screen as it is.
     */
    private void getOrderInfo(int orderID,final int orderType) {
        String driverId = MingdeUtils.getDriverID();
        HttpManager.getOrderInfo(driverId, orderID, 1)
                .doOnSubscribe(new Action0() {
                    @Override public void call() {showDialog();}
                })
                .subscribe(new ResultDataSubscriber<ArrayList<DrivingOrder>>(this) {
                    @Override public void onSuccess(String msg, ArrayList<DrivingOrder> drivingOrders) {
                        if (drivingOrders != null  && drivingOrders.size() > 0) {
                            ActivityUtil activityUtil = ActivityUtil.create(OrderActivity.this)
                                    .put("type", orderType)
                                    .putParcelableList("data", drivingOrders);
                            if (orderType == 1 || orderType == 3 || orderType == 4) {
                                activityUtil.go(WorkActivity.class).startForResult(17);
                            }
                        }
                    }
                });
    }

    /** The order as the detail screen reads it. */
    private OrderItem orderItem(Order order) {
        OrderItem item = new OrderItem();
        item.setId(String.valueOf(order.getId()));
        item.setCarType(order.getType());
        // The carpool states (1 to pay, 2-4 under way, 5-6 done, other cancelled) as OrderItem's.
        int state = order.getState();
        // Worked cases: state 1 gives 1, state 3 gives 0, state 6 gives 2, and state 0 or 7 gives
        // 4.
        item.setState(state == 1 ? 1 : state >= 2 && state <= 4 ? 0 : state == 5 || state == 6 ? 2 : 4);
        item.setAddTime(order.getAddTime());
        // Type 5 takes its start from getStarLocation, all other types from getLocation.
        item.setStartLoc(order.getType() == 5 ? order.getStarLocation() : order.getLocation());
        item.setEndLoc(order.getEndLocation());
        return item;
    }

    /**
     * Types 2 and 5 can never apply. Other types can apply only when the state is 5 or 6, at least
     * one seat is left, and isApply and isRefuse are both 1. For example, type 1, state 5, two
     * seats, isApply 1 and isRefuse 0 gives false.
     */
    private boolean canApplySubsidy(Order order){
        boolean canApplySubsidy = true;
        if (order.getType() == 2 || order.getType() == 5) {
            canApplySubsidy = false;
        } else {
                //若未接单或无剩余座位，则不能申请补贴
            if (order.getState() != 5 && order.getState() != 6) canApplySubsidy = false;
            else if (order.getSurplusSeat() <= 0) canApplySubsidy = false;
            else if (order.getIsApply() != 1)//不可申请补贴
                canApplySubsidy = false;
            else if (order.getIsRefuse() != 1) canApplySubsidy = false;
        }
        return canApplySubsidy;
    }

    @Override public void initImmersionBar() {
        // Orange status bar with dark icons; fitsSystemWindows keeps the content below the bar.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_ff8c00)
                .init();
    }

}
