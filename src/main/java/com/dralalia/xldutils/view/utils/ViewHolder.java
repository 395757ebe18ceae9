package com.dralalia.xldutils.view.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of one page of a {@link com.dralalia.xldutils.adapter.RecyclingPagerAdapter}: finds the
 * page's views once and keeps them.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V bind(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setVisibility(int id, int visibility) {
        bind(id).setVisibility(visibility);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        bind(id).setOnClickListener(listener);
    }
}
