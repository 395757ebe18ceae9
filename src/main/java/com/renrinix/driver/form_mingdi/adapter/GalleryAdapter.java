/*
 * Shows DrivingOrder portraits and names in a row, drawing the entry at selectPosition fully
 * opaque and every other entry at half opacity.
 */
package com.renrinix.driver.form_mingdi.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.network_pin.entity.DrivingOrder;

import java.util.List;

public class GalleryAdapter extends BaseRecyclerAdapter<DrivingOrder> {
    /**
     * Index of the highlighted entry. Callers that change it must notify the adapter, or rows keep
     * their old alpha.
     */
    public int selectPosition = 0;

    public GalleryAdapter(List<DrivingOrder> mData) {
        super(mData, R.layout.item_passenger);
    }

    @Override public void onBind(int position, DrivingOrder drivingOrder, ViewHolder holder) {
        SimpleDraweeView sdv_portrait = holder.bind(R.id.sdv_portrait);
        TextView tv_name = holder.bind(R.id.tv_name);
        // Alpha is set in both branches, because recycled views would otherwise keep the dimming
        // from an earlier position.
        if (position == selectPosition){
            sdv_portrait.setAlpha(1f);
            tv_name.setAlpha(1f);
        }else {
            sdv_portrait.setAlpha(0.5f);
            tv_name.setAlpha(0.5f);
        }
        sdv_portrait.setImageURI(drivingOrder.getHeadUrl());
        tv_name.setText(drivingOrder.getName());
    }
}
