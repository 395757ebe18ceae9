/*
 * Lists the passengers on one trip. It reads the order id from the Intent and requests the
 * passenger list for the current driver and that id. The list is handed to the adapter, and only
 * then is each row set to dial that passenger's phone number.
 */
package com.renrinix.driver.form_mingdi;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralalia.xldutils.activitys.TitleActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.utils.Utils;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.adapter.LookPassengerAdapter;
import com.renrinix.driver.form_mingdi.network_pin.HttpManager;
import com.renrinix.driver.form_mingdi.network_pin.entity.Passenger;
import com.renrinix.driver.form_mingdi.utils.MingdeUtils;
import com.renrinix.driver.form_mingdi.utils.ResultDataSubscriber;

import java.util.List;

import rx.functions.Action0;

/**
 * 查看乘客
 */
public class LookPassengerActivity extends TitleActivity {
    @BindView(R.id.rv_detail)
    RecyclerView mRvDetail;
    private int mOrderId;

    @Override
    protected int setContentId() {
        return R.layout.activity_look_passenger;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        setTitle("查看乘客");
        setTitleColor(R.color.textColor);
        //设置返回按钮
        setLeftButtonTextLeft(null, R.mipmap.fanhui, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Defaults to 0 when the caller did not put "type_int_order_id".
        mOrderId = getIntent().getIntExtra("type_int_order_id", 0);
        // Final so the success callback can reach it.
        final LookPassengerAdapter adapter = new LookPassengerAdapter();
        mRvDetail.setAdapter(adapter);
        mRvDetail.setLayoutManager(new LinearLayoutManager(this));

        //根据行程ID获取乘客列表
        String driverID = MingdeUtils.getDriverID();
        // The progress dialog is shown on subscribe, before the request runs; the result is
        // handled through ResultDataSubscriber.
        HttpManager.getPassenger(driverID, mOrderId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showDialog();
                    }
                })
                .subscribe(new ResultDataSubscriber<List<Passenger>>(this) {
                    @Override
                    public void onSuccess(String msg, final List<Passenger> passengers) {
                        adapter.setPassengerList(passengers);
                        //item点击，调起打电话界面
                        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Utils.callPhone gets this activity as context plus the tapped
                                // passenger's phone string.
                                Utils.callPhone(LookPassengerActivity.this, passengers.get(position).getPhone());
                            }
                        });
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
