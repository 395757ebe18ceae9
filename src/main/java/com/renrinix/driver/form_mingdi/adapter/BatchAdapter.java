/*
 * Binds one DrivingOrder per row, showing portrait, name, pickup day and time, count and route,
 * with the row's checkbox ticked when the order is in selectOrder.
 */
package com.renrinix.driver.form_mingdi.adapter;

import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.dralalia.xldutils.utils.TimeUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatchAdapter extends HFRecyclerAdapter<DrivingOrder> {
    /**
     * Selection is kept by callers. contains() below compares with DrivingOrder.equals, so a
     * selected entry must match the object or an equal one in the data list.
     */
    public ArrayList<DrivingOrder> selectOrder = new ArrayList<>();
    public BatchAdapter(List<DrivingOrder> mData) {
        super(mData, R.layout.item_batch);
    }

    @Override
    public void onBind(int position, DrivingOrder drivingOrder, ViewHolder holder) {
        SimpleDraweeView sdv_portrait = holder.bind(R.id.sdv_portrait);
        CheckBox checkbox = holder.bind(R.id.checkbox);
        sdv_portrait.setImageURI(drivingOrder.getHeadUrl());
        holder.setText(R.id.tv_name,drivingOrder.getName());
        // The day text is worked out against the current clock at bind time, so a rebind after
        // midnight can change it.
        holder.setText(R.id.tv_day, TimeUtils.getTimeDDMMAfterToday(drivingOrder.getTakeTime(),System.currentTimeMillis()));
        holder.setText(R.id.tv_time, TimeUtils.getTimeHM(drivingOrder.getTakeTime()));
        holder.setText(R.id.tv_num, String.format(Locale.CHINA,"%d",drivingOrder.getNum()));
        holder.setText(R.id.tv_origin, drivingOrder.getStarName());
        holder.setText(R.id.tv_terminal, drivingOrder.getEndName());
        // Both branches set the checkbox, because a recycled row keeps the tick from the order it
        // showed before.
        if (selectOrder.contains(drivingOrder)){
            checkbox.setChecked(true);
        }else {
            checkbox.setChecked(false);
        }
    }
}
