/*
 * Binds calendar-style day cells for charter bus booking, showing each day's short date and
 * marking checked days through the view's selected state.
 */
package com.renrinix.driver.adapter;

import android.view.View;
import android.widget.TextView;

import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.CharterBusDay;

import java.util.List;

public class CharterBusDayAdapter extends BaseRecyclerAdapter<CharterBusDay> {


    public CharterBusDayAdapter(List<CharterBusDay> mData) {
        super(mData, R.layout.item_charter_bus_day_layout);
    }

    @Override
    public void onBind(int position, CharterBusDay charterBusDay, ViewHolder holder) {
        TextView tv_time = holder.bind(R.id.tv_time);
        // A week of -1 marks a filler cell; INVISIBLE keeps its space so the following cells stay
        // in their columns.
        if (charterBusDay.getWeek() == -1) {
            tv_time.setVisibility(View.INVISIBLE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(charterBusDay.getShortTime());
        }
        // The selected state is set on filler cells too, so a recycled view never keeps an old
        // check mark.
        tv_time.setSelected(charterBusDay.isCheck());
    }
}
