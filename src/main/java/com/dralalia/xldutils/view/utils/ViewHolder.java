package com.dralalia.xldutils.view.utils;

import android.view.View;

/**
 * Holder of one page of a {@link com.dralalia.xldutils.adapter.RecyclingPagerAdapter}: the list
 * rows' holder, which finds the page's views once and keeps them, with a page's shortcuts.
 */
public class ViewHolder extends com.dralalia.xldutils.adapter.util.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public void setVisibility(int id, int visibility) {
        bind(id).setVisibility(visibility);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        bind(id).setOnClickListener(listener);
    }
}
