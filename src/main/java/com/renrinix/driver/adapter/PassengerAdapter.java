/*
 * Binds each Passenger as four labelled lines of text: boarding time, the people riding, contact
 * name and contact phone. Each value is appended to a fixed Chinese label.
 */
package com.renrinix.driver.adapter;

import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.dralalia.xldutils.utils.TimeUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.Passenger;

import java.util.List;

public class PassengerAdapter extends HeaderAndFooterRecyclerAdapter<Passenger> {

    public PassengerAdapter(List<Passenger> mData) {
        super(mData, R.layout.item_passenger_list_layout);
    }

    @Override
    public void onBind(int position, Passenger passenger, ViewHolder holder) {
        // The take time goes through TimeUtils.getCurrentTimeMillisecond before it is appended to
        // its label.
        holder.setText(R.id.tv_time, "上车时间:" + TimeUtils.getCurrentTimeMillisecond(passenger.getTakeTime()));

        holder.setText(R.id.tv_name, "乘坐人:" + passenger.getPassengers());

        holder.setText(R.id.tv_contact_name, "联系人:" + passenger.getNickName());

        holder.setText(R.id.tv_call_phone, "联系电话:" + passenger.getPhone());
    }
}
