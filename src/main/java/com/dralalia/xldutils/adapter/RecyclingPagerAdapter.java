/*
 * instantiateItem takes a view from the recycled queue, or inflates a new one tagged with its
 * ViewHolder, then binds it and adds it. destroyItem detaches the view and queues it. The page
 * object is the view itself, which isViewFromObject compares by identity.
 */
package com.dralalia.xldutils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralalia.xldutils.view.utils.ViewHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * Pager adapter over a list: each page is the item layout, bound by {@link #onBind}; the views of
 * removed pages are kept and used again, with the state they had.
 */
public abstract class RecyclingPagerAdapter<T> extends PagerAdapter {

    protected Context mContext;
    protected List<T> mData;
    private final int layoutRes;
    /**
     * Views of destroyed pages, reused oldest first. The queue grows by one on each destroy and
     * shrinks by one when a page takes a view from it.
     */
    private final LinkedList<View> recycled = new LinkedList<>();

    public RecyclingPagerAdapter(Context context, List<T> data, int layoutRes) {
        this.mContext = context;
        this.mData = data;
        this.layoutRes = layoutRes;
    }

    protected abstract void onBind(int position, T item, ViewHolder holder);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = recycled.poll();
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(layoutRes, container, false);
            // The holder is attached once, at inflation, so reused views come back with it already
            // in their tag.
            view.setTag(new ViewHolder(view));
        }
        onBind(position, mData.get(position), (ViewHolder) view.getTag());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
