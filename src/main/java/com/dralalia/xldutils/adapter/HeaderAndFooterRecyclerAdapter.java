/*
 * Positions run header first, then the list's items, then the footer. getItemCount adds one for
 * each view that is set, and getItemViewType picks the row type from the position.
 * onBindViewHolder shifts the position back by the header count before the base binding. Header
 * and footer rows wrap the given views themselves instead of inflating a layout.
 */
package com.dralalia.xldutils.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dralalia.xldutils.adapter.util.ViewHolder;

import java.util.List;

/**
 * A {@link BaseRecyclerAdapter} with an optional header row above the items and an optional
 * footer row below them (the lists' load-more and empty text). Items keep their list index.
 */
public abstract class HeaderAndFooterRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private View headerView;
    private View footerView;

    public HeaderAndFooterRecyclerAdapter(List<T> data, int layoutRes) {
        super(data, layoutRes);
    }

    public void setHeaderView(View view) {
        // Every position can shift when the header appears or goes, so the whole list is
        // refreshed.
        headerView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Example: with a header, 3 items and a footer there are 5 positions. Position 0 is the
        // header, position 4 the footer, and positions 1 to 3 bind list indices 0 to 2.
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = viewType == TYPE_HEADER ? headerView : footerView;
        // A view can have only one parent, so it is detached from any earlier holder before it is
        // wrapped again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // RecyclerView's own params, full width and its own height, so that the list can lay the
        // row out.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // Header and footer rows are not bound; they show their views as they are.
            bindItem(holder, position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headerCount() + (footerView == null ? 0 : 1);
    }
}
