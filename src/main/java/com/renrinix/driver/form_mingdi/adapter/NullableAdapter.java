/*
 * Wraps a subclass's item list in a RecyclerView adapter that adds a "no data" row and a load-more
 * footer. The subclass supplies the item count, item holders and binding through the *Like
 * methods, plus the two layouts. getItemCount and getItemViewType derive the extra rows from
 * getItemCountLike, and binding the footer asks the refresh listener for more items.
 */
package com.renrinix.driver.form_mingdi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list that shows one "no data" row while it has no items, and else its items followed by a
 * load-more row (unless hidden); showing that row asks the refresh listener for more. Item
 * positions are the indexes of the subclass's list.
 */
public abstract class NullableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NO_DATA = 1;
    private static final int TYPE_FOOTER = 2;

    private OnRefreshListener mOnRefreshListener;
    private boolean mHideFootView;

    /**
     * Inflated for the single row shown when the subclass has no items.
     */
    public abstract int getNotDataLayout();

    public abstract int getFooterLayout();

    public abstract VH onCreateViewHolderLike(ViewGroup parent, int viewType);

    /**
     * The position passed here is always below getItemCountLike, so it can index the subclass's
     * list directly.
     */
    public abstract void onBindViewHolderLike(VH holder, int position);

    public abstract int getItemCountLike();

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setHideFootView(boolean hideFootView) {
        mHideFootView = hideFootView;
    }

    /**
     * With 3 items, positions 0 to 2 are items and position 3 is the footer. With 0 items, the
     * only position is 0, and it is the "no data" row.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItemCountLike() == 0) {
            return TYPE_NO_DATA;
        }
        return position < getItemCountLike() ? TYPE_ITEM : TYPE_FOOTER;
    }

    /**
     * For example, 0 items give 1 row, 3 items with the footer give 4 rows, and 3 items with the
     * footer hidden give 3. When hidden, no position reaches the footer type.
     */
    @Override
    public int getItemCount() {
        int count = getItemCountLike();
        return count == 0 ? 1 : mHideFootView ? count : count + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // The subclass always receives TYPE_ITEM, which is 0, as its viewType.
            return onCreateViewHolderLike(parent, viewType);
        }
        int layout = viewType == TYPE_NO_DATA ? getNotDataLayout() : getFooterLayout();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to hold
        // the inflated view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only TYPE_ITEM holders come from onCreateViewHolderLike, which is why the cast to VH
        // holds for them.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            onBindViewHolderLike((VH) holder, position);
        } else if (viewType == TYPE_FOOTER && mOnRefreshListener != null) {
            // This runs every time the footer is bound, including each time it scrolls back into
            // view. The listener is responsible for ignoring requests while a load is already
            // running.
            mOnRefreshListener.onRefresh();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
