package com.dralalia.xldutils.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.adapter.util.ViewHolder;

import java.util.List;

/**
 * List adapter over the caller's own list: each row is the item layout, bound by {@link #onBind}
 * with the item's index in the list; a click on a row goes to the item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected List<T> mData;
    /** The screen that shows the list, known once the first row is made. */
    protected Context mContext;
    protected OnItemClickListener mOnItemClickListener;
    private final int layoutRes;

    public BaseRecyclerAdapter(List<T> data, int layoutRes) {
        this.mData = data;
        this.layoutRes = layoutRes;
    }

    public abstract void onBind(int position, T item, ViewHolder holder);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /** Binds the item at this index of the list and sends the row's clicks with it. */
    protected void bindItem(final ViewHolder holder, final int index) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, index);
                }
            }
        });
        onBind(index, mData.get(index), holder);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void showDialog() {
        ((BaseActivity) mContext).showDialog();
    }

    public void showToast(String msg) {
        ((BaseActivity) mContext).showToast(msg);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
