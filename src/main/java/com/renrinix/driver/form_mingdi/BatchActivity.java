/*
 * Lets the driver mark several orders delivered at once. It shows the orders passed in the Intent
 * and lets the driver pick them one by one or through a select-all checkbox. The picks are kept in
 * the adapter's selectOrder list, which both the rows and the checkbox logic read. Confirm joins
 * the picked order numbers with commas and calls starServe with the stored user id. On success it
 * returns the picked orders to the caller with RESULT_OK.
 */
package com.renrinix.driver.form_mingdi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.adapter.BatchAdapter;
import com.renrinix.driver.form_mingdi.network_pin.HttpManager;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;
import com.renrinix.driver.form_mingdi.utils.ResultDataSubscriber;

import java.util.ArrayList;

import rx.functions.Action0;

/**
 * 批量送达
 */
public class BatchActivity extends TitleActivity {
    @BindView(R.id.rv_detail)
    RecyclerView mRvDetail;
    @BindView(R.id.cb_all)
    CheckBox cb_all;
    /**
     * The full list shown. It is filled once in initView, and click positions index into it.
     */
    private ArrayList<DrivingOrder> datas = new ArrayList<>();
    private String userId;
    private BatchAdapter adapter;

    @Override
    protected int setContentId() {
        return R.layout.activity_batch;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        setTitle("批量送达");
        setTitleColor(R.color.textColor);
        //设置返回按钮
        setLeftButtonTextLeft(null, R.mipmap.fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取订单数据

        ArrayList<DrivingOrder> orders = getIntent().getParcelableArrayListExtra("data");
        // With no "data" extra the list stays empty, so nothing can be selected and confirm does
        // nothing.
        if (orders != null) {
            datas.addAll(orders);
        }

        // Read from shared preferences under "userId" and sent unchanged with the delivery
        // request.
        userId = SharedPreferencesUtils.getString("userId");

        HorizontalDividerItemDecoration defaultItemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.dividing_line_color)
                .marginResId(R.dimen.activity_horizontal_margin, R.dimen.activity_horizontal_margin)
                .size(1).build();

        mRvDetail.setLayoutManager(new LinearLayoutManager(this));
        mRvDetail.addItemDecoration(defaultItemDecoration);
        adapter = new BatchAdapter(datas);
        mRvDetail.setAdapter(adapter);

        // Toggles one order. Removing it clears the select-all box, and adding it checks the box
        // once the selection size equals the list size, e.g. on the third pick of three orders.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                DrivingOrder drivingOrder = datas.get(position);
                // contains and remove rely on DrivingOrder's equals.
                if (adapter.selectOrder.contains(drivingOrder)) {
                    adapter.selectOrder.remove(drivingOrder);
                    cb_all.setChecked(false);
                    cb_all.setText("全选");
                } else {
                    adapter.selectOrder.add(drivingOrder);
                    if (adapter.selectOrder.size() == datas.size()) {
                        cb_all.setChecked(true);
                        cb_all.setText("全不选");
                    }
                }
                // Redraws every row so the adapter can show the new selection.
                adapter.notifyDataSetChanged();
            }
        });



    }


    /**
     * A CheckBox flips its checked state before this click handler runs, so isChecked already
     * holds the new state. The selection is cleared first and, if the box is checked, refilled
     * with every order.
     */
    @OnClick(R.id.cb_all)
    public void onViewClicked() {
        adapter.selectOrder.clear();
        if (cb_all.isChecked()) {
            cb_all.setChecked(true);
            cb_all.setText("全不选");
            adapter.selectOrder.addAll(datas);

        }else {
            cb_all.setChecked(false);
            cb_all.setText("全选");
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_sure)
    void onClick() {
        // An empty selection sends nothing.
        if (adapter.selectOrder.size()>0) {
            //提交选择的订单
            service(5);
        }
    }

    /**
     * 获取所选订单号，以逗号分隔
     */
    private String getOrderIds() {
        // Two picked orders numbered A1 and B2 give "A1,B2", with no trailing comma; an empty
        // selection gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.selectOrder.size(); i++) {
            DrivingOrder drivingOrder = adapter.selectOrder.get(i);
            sb.append(drivingOrder.getOrderNo());
            if (i != adapter.selectOrder.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    //标记送达
    private void service(int type) {
        // The type argument goes to starServe unchanged, and the order ids are read from the
        // selection at call time.
        HttpManager.starServe(userId, getOrderIds(), type)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                })
                .subscribe(new ResultDataSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        //返回列表页
                        Intent intent = new Intent();
                        // selectOrder is handed back whole so the list page can update those
                        // orders.
                        intent.putParcelableArrayListExtra("data",adapter.selectOrder);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
