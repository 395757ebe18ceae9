package com.renrinix.driver.form_mingdi.adapter;

import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;

import java.util.List;

/**
 * The library's list adapter with an optional header and footer row, under the name this module
 * uses.
 */
public abstract class HFRecyclerAdapter<T> extends HeaderAndFooterRecyclerAdapter<T> {

    public HFRecyclerAdapter(List<T> data, int layoutRes) {
        super(data, layoutRes);
    }
}
