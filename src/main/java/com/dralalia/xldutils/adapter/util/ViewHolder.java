/*
 * Looks up child views by id through a cache kept per row, so an id found once is not searched
 * again while the row lives.
 */
package com.dralalia.xldutils.adapter.util;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one row of a {@link com.dralalia.xldutils.adapter.BaseRecyclerAdapter}: finds the
 * row's views once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Unchecked cast to the assigned type; an id that is not in the row gives null.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V bind(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) bind(id)).setText(text);
    }
}
