/*
 * Shows each InviteRecord as a row with an avatar loaded from its head URL, the name, the phone
 * and a formatted add time. Only the per-row binding is defined here, and the header and footer
 * adapter does the rest.
 */
package com.renrinix.driver.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.util.ViewHolder;
import com.dralalia.xldutils.utils.TimeUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.bean.InviteRecord;

import java.util.List;

public class InviteRecordAdapter extends HeaderAndFooterRecyclerAdapter<InviteRecord> {

    public InviteRecordAdapter(List<InviteRecord> mData) {
        super(mData, R.layout.item_invite_record);
    }

    @Override
    public void onBind(int position, InviteRecord inviteRecord, ViewHolder holder) {
        SimpleDraweeView headView = holder.bind(R.id.headImage);
        headView.setImageURI(Uri.parse(inviteRecord.getHeadUrl()));

        holder.setText(R.id.tv_name, inviteRecord.getBname());

        holder.setText(R.id.tv_phone, inviteRecord.getBphone());

        // The raw addTime goes through TimeUtils.getCurrentTimeMillisecond, and the resulting text
        // is what the row shows.
        holder.setText(R.id.tv_time, TimeUtils.getCurrentTimeMillisecond(inviteRecord.getAddTime()));
    }
}
