/*
 * Shows a paged list of the driver's orders of one type. The request runs on the io scheduler and
 * its result is delivered on the main thread. Tapping a row opens OrderDetailActivity with the
 * order and its position, and an OK result sets that order's DState to 1. pageIndex is reset to 1
 * by pull-down and advanced by load-more. Page 1 replaces the list and later pages append to it.
 */
package com.renrinix.driver.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.fragment.RecyclerViewFragment;
import com.dralalia.xldutils.network.utils.ResultDataSubscriber;
import com.dralalia.xldutils.utils.ActivityUtil;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.renrinix.driver.adapter.OrderAdapter;
import com.renrinix.driver.bean.OrderItem;
import com.renrinix.driver.network.HttpManager;
import com.renrinix.driver.ui.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderFragment extends RecyclerViewFragment {

    private List<OrderItem> orders = new ArrayList<>();

    private OrderAdapter orderAdapter;

    /**
     * Default used only when there are no arguments; newInstance always stores a type.
     */
    private int type = 1;
    /**
     * Page 1 means the next success clears the list first; only onError and an empty later page
     * step it back.
     */
    private int pageIndex = 1;
    private String userId;

    public static OrderFragment newInstance(int type) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    @Override
    protected RecyclerView.Adapter setAdapter() {
        orderAdapter = new OrderAdapter(orders);
        orderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The order is passed as Serializable, so OrderItem must implement it. The position
                // comes back in the result.
                ActivityUtil.create(OrderFragment.this)
                        .go(OrderDetailActivity.class)
                        .put("data", orders.get(position))
                        .put("position", position)
                        .startForResult(0);
            }
        });
        return orderAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 0 && data != null) {
                    // A missing extra falls back to 0, which passes the size check when the list
                    // is not empty. The check against size guards against a list that shrank while
                    // the detail screen was open.
                    int position = data.getIntExtra("position", 0);
                    if (position < orders.size()) {
                        orders.get(position).setDState(1);
                        orderAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected void onFirstVisibleToUser() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        userId = SharedPreferencesUtils.getString("userId");
        showDialog();
        getData();
    }


    @Override
    protected void onVisibleToUser() {

    }

    @Override
    protected void onInvisibleToUser() {

    }

    private void getData() {
        HttpManager
                .orderList(userId, type, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultDataSubscriber<ArrayList<OrderItem>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<OrderItem> temp) {
                        setRefreshing(false);
                        // Clearing happens before the result is checked, so an empty page 1 leaves
                        // the list empty and shows the no-orders text.
                        if (pageIndex == 1) {
                            orders.clear();
                        }
                        if (temp != null && temp.size() > 0) {
                            orders.addAll(temp);
                        } else {
                            if (pageIndex == 1) {
                                setLoadMoreText("暂无订单信息");
                            } else if (pageIndex > 1) {
                                pageIndex--;
                                setLoadMoreText("没有更多了");
                            }
                        }
                        orderAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        super.onError(code, msg);
                        setRefreshing(false);
                        // Unlike MessagesFragment no footer text is set; only the page is rolled
                        // back so the next loadMore asks for the same page.
                        if (pageIndex > 1) pageIndex--;
                    }
                });
    }

    @Override
    protected void pullDownRefresh() {
        // Resetting to 1 makes the next success clear the list before adding the fresh first page.
        pageIndex = 1;
        getData();
    }

    @Override
    protected void loadMore() {
        // Advanced before the request. An empty result steps it back in onSuccess, a failed
        // request in onError.
        pageIndex += 1;
        getData();
    }
}
