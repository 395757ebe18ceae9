/*
 * Shows a driver's orders as list rows, filling each row from an Order and sending taps on the row
 * and on its two buttons to one listener. NullableAdapter draws the empty-state and load-more rows
 * from the two layout ids returned here, while this class supplies the rows, binding and count
 * through the ...Like methods. setOrderList keeps the caller's list by reference and calls no
 * notify method itself. The listener has to be set before any holder is created, because each
 * holder reads it only once, in its constructor.
 */
package com.renrinix.driver.form_mingdi.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.utils.TimeUtils;
import com.renrinix.driver.R;
import com.renrinix.driver.form_mingdi.network_pin.entity.Order;

import java.util.List;

/**
 * 我的订单适配器
 */
public class OrderAdapter extends NullableAdapter<OrderAdapter.ViewHolder> {

    private List<Order> mOrderList;
    /**
     * Read only when a holder is constructed; a holder built while this is null gets no click
     * handlers and never gains them, even if a listener is set later.
     */
    private BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOrderList(List<Order> orderList) {
        mOrderList = orderList;
    }

    @Override
    public int getNotDataLayout() {
        return R.layout.item_no_data;
    }

    @Override
    public int getFooterLayout() {
        return R.layout.item_load_more;
    }

    @Override
    public OrderAdapter.ViewHolder onCreateViewHolderLike(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolderLike(OrderAdapter.ViewHolder holder, int position) {
        final Order order = mOrderList.get(position);
        // Every type except 2 counts as pool here, type 5 included, and that picks the wording in
        // getStateString: type 1 at state 3 reads 服务中, type 2 at state 3 reads 等待上车.
        boolean isPool = order.getType() != 2;
        holder.mTvOrderTime.setText(TimeUtils.getTimeYMD(order.getAddTime()));
        holder.mTvState.setText(getStateString(order.getState(), isPool));
        holder.mTvPeopleNumber.setVisibility(isPool ? View.VISIBLE : View.GONE);
        // States 5 and 6 and every value from 7 up, which shows as cancelled, get the white
        // delete-record button. Lower states get the yellow button, reading 查看乘客 for type 1 and
        // 联系乘客 for other types.
        if (order.getState() >= 5) {
            holder.mTvRight.setText("删除记录");
            holder.mTvRight.setBackgroundResource(R.drawable.shape_white_90_1);
            holder.mTvRight.setTextColor(ContextCompat.getColor(holder.mTvRight.getContext(), R.color.textColor));
        } else {
            holder.mTvRight.setText(order.getType() == 1 ? "查看乘客" : "联系乘客");
            holder.mTvRight.setBackgroundResource(R.drawable.shape_yellow_90_1);
            holder.mTvRight.setTextColor(Color.WHITE);
        }

        holder.mTvLift.setVisibility(canApplySubsidy(order) ? View.VISIBLE : View.GONE);
        holder.mTvPeopleNumber.setVisibility(isPool ? View.VISIBLE : View.GONE);
        // Holders are recycled, so the visibility and icons that the type 5 branch changes are
        // reset first; otherwise a row last bound to a type 5 order would keep its hidden start
        // time and swapped icons.
        holder.mTvStartTime.setVisibility(View.VISIBLE);
        holder.mTvRoute.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xianlu, 0, 0, 0);
        holder.mTvFirstAddress.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.qidian, 0, 0, 0);
        // Type 5 rows show start and end locations with their own icons and hide the passenger
        // count and start time. Other types show the line name, the first pickup address and the
        // passenger count.
        if (order.getType() != 5) {
            holder.mTvRoute.setText("服务路线:" + order.getLineName());
            holder.mTvFirstAddress.setText("首接地址:" + order.getLocation());
            holder.mTvPeopleNumber.setText("拼车人数:" + order.getNum());
        } else if (order.getType() == 5) {
            holder.mTvRoute.setText(order.getStarLocation());
            holder.mTvRoute.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.qidian, 0, 0, 0);
            holder.mTvFirstAddress.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.mudidi_xingzhong, 0, 0, 0);
            holder.mTvFirstAddress.setText(order.getEndLocation());
            holder.mTvPeopleNumber.setVisibility(View.GONE);
            holder.mTvStartTime.setVisibility(View.GONE);
        }
        // Set even when the type 5 branch has hidden the view; state 2 is drawn in color_fb9a00,
        // any other state in color_666666.
        holder.mTvStartTime.setText(TimeUtils.getTimeYYYYMMDDHHmm(order.getFirstTime()));
        holder.mTvStartTime.setTextColor(ContextCompat.getColor(holder.mTvStartTime.getContext(), order.getState() == 2 ? R.color.color_fb9a00 : R.color.color_666666));
    }

    /**
     * True only for types other than 2 and 5, at state 5 or 6, with at least one surplus seat and
     * with both isApply and isRefuse equal to 1. For example type 1, state 6, 2 seats and both
     * flags at 1 shows the button; the same order with 0 seats hides it.
     */
    private boolean canApplySubsidy(Order order) {
        return order.getType() != 2 && order.getType() != 5 && (order.getState() == 5 || order.getState() == 6) &&
                order.getSurplusSeat() > 0 && order.getIsApply() == 1 && order.getIsRefuse() == 1;
    }

    private String getStateString(int state, boolean isPool) {
        String string;
        // States 1 to 6 have their own labels, with pool and non-pool wording for 2 to 5; any
        // other value, such as 0, 7 or a negative number, falls to the cancelled label.
        switch (state) {
            case 1:
                string = "客户待支付";
                break;
            case 2:
                string = isPool ? "待接乘客" : "待服务";
                break;
            case 3:
                string = isPool ? "服务中" : "等待上车";
                break;
            case 4:
                string = isPool ? "服务中" : "乘坐中";
                break;
            case 5:
                string = isPool ? "已完成" : "已到达";
                break;
            case 6:
                string = isPool ? "已完成" : "已完成";
                break;
            default:
                string = "已取消";
                break;
        }
        return string;
    }

    @Override
    public int getItemCountLike() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_order_time)
        TextView mTvOrderTime;
        @BindView(R.id.tv_state)
        TextView mTvState;
        @BindView(R.id.tv_route)
        TextView mTvRoute;
        @BindView(R.id.tv_first_address)
        TextView mTvFirstAddress;
        @BindView(R.id.tv_people_number)
        TextView mTvPeopleNumber;
        @BindView(R.id.tv_start_time)
        TextView mTvStartTime;
        @BindView(R.id.tv_right)
        TextView mTvRight;
        @BindView(R.id.tv_lift)
        TextView mTvLift;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // All three handlers pass the tapped view and getAdapterPosition to the same
            // onItemClick, so the listener tells the row from the two buttons by the view. The
            // position is RecyclerView.NO_POSITION if the row has been removed and the layout is
            // still pending.
            if (mOnItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                });
                mTvLift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                });
                mTvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }
    }
}
