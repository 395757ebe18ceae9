/*
 * Lists passengers with portrait, name, route and a line combining pickup day, time and seat
 * count. Each row's call icon forwards clicks to an optional listener with the row position. Data
 * comes only through setPassengerList, and a null list shows no rows.
 */
package com.renrinix.driver.form_mingdi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.utils.TimeUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.network_pin.entity.Passenger;

import java.util.List;

public class LookPassengerAdapter extends RecyclerView.Adapter<LookPassengerAdapter.ViewHolder> {
    private BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener;
    private List<Passenger> mPassengerList;

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference and redraws every row; later changes to the same list need their
     * own notify call.
     */
    public void setPassengerList(List<Passenger> passengerList) {
        mPassengerList = passengerList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_look_passenger, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Passenger passenger = mPassengerList.get(position);
        holder.mSdvPortrait.setImageURI(passenger.getHeadUrl());
        holder.mTvStartOrigin.setText(passenger.getStarName());
        holder.mTvDestination.setText(passenger.getEndName());
        holder.mTvName.setText(passenger.getNickname());
        long takeTime = passenger.getTakeTime();
        // Day text and time text are joined with no separator between them.
        String format = TimeUtils.getTimeDDMMAfterToday(takeTime,System.currentTimeMillis())+TimeUtils.getTimeHM(takeTime);
        // The result is the joined time, a space, the count and " 人". String.format here uses the
        // default locale for the number.
        holder.mTvTimePeople.setText(String.format("%s %d 人",format,passenger.getNum()));
        // The listener is set again on every bind, so a recycled holder reports only its current
        // position.
        holder.mIvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return mPassengerList == null ? 0 : mPassengerList.size();
    }

    /**
     * Inner (non-static) holder. ButterKnife fills its annotated fields in the constructor, and
     * onBindViewHolder reads them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdv_portrait)
        SimpleDraweeView mSdvPortrait;
        @BindView(R.id.tv_time_people)
        TextView mTvTimePeople;
        @BindView(R.id.tv_start_origin)
        TextView mTvStartOrigin;
        @BindView(R.id.tv_destination)
        TextView mTvDestination;
        @BindView(R.id.iv_call)
        ImageView mIvCall;
        @BindView(R.id.tv_name)
        TextView mTvName;//顾客姓名

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
