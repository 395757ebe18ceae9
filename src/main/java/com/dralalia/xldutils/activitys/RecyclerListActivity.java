package com.dralalia.xldutils.activitys;

import android.support.v7.widget.RecyclerView;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

/**
 * A titled screen that is one list: pull down to refresh, scroll to the end to load more, a
 * footer with the load-more or empty text. The adapter is made in {@link #setAdapter()} at the
 * start of {@link #initView()}.
 */
public abstract class RecyclerListActivity extends TitleActivity {

    public static final int DEFAULT_DIVIDER = SwipeRefreshRecyclerLayout.DEFAULT_DIVIDER;
    public static final int DEFAULT_MARGIN_DIVIDER = SwipeRefreshRecyclerLayout.DEFAULT_MARGIN_DIVIDER;

    private SwipeRefreshRecyclerLayout listLayout;

    protected abstract RecyclerView.Adapter setAdapter();

    protected abstract void pullDownRefresh();

    protected abstract void loadMore();

    protected SwipeRefreshRecyclerLayout.Mode getMode() {
        return SwipeRefreshRecyclerLayout.Mode.Both;
    }

    @Override
    protected int setContentId() {
        return R.layout.view_recycler_list;
    }

    @Override
    protected void initView() {
        super.initView();
        listLayout = (SwipeRefreshRecyclerLayout) findViewById(R.id.swipe_refresh_recycler_layout);
        listLayout.setMode(getMode());
        listLayout.setAdapter(setAdapter());
        listLayout.setOnRefreshListener(new SwipeRefreshRecyclerLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownRefresh();
            }
        });
        listLayout.setOnLoadMoreListener(new SwipeRefreshRecyclerLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        listLayout.setRefreshing(refreshing);
    }

    protected void setLoadMoreText(String text) {
        listLayout.setLoadMoreText(text);
    }

    protected void setItemDecoration(int type) {
        listLayout.setItemDecoration(type);
    }

    protected void setSwipeRefreshLayoutBackground(int color) {
        listLayout.setBackgroundColor(color);
    }

    /** A request's end also ends the list's refresh or load-more. */
    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (listLayout != null) {
            listLayout.setRefreshing(false);
        }
    }
}
