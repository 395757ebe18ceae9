/*
 * onCreateView inflates the list layout, sets its mode and adapter, and routes pull-down and
 * load-more to overridable hooks. setUserVisibleHint is ignored until the view and the host exist.
 * The first-load hook runs once, tracked by seen, on the first visible hint or in
 * onActivityCreated when the page is already visible. dismissDialog ends both the host's dialog
 * and the list's spinner.
 */
package com.dralalia.xldutils.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

/**
 * A page that is one list, as {@link com.dralalia.xldutils.activitys.RecyclerListActivity} is a
 * screen: the adapter is made with the view; the first time the page is seen
 * {@link #onFirstVisibleToUser()} runs (it loads the data), later shows run
 * {@link #onVisibleToUser()} and leaving it {@link #onInvisibleToUser()}.
 */
public abstract class RecyclerViewFragment extends Fragment {

    public static final int DEFAULT_DIVIDER = SwipeRefreshRecyclerLayout.DEFAULT_DIVIDER;
    public static final int DEFAULT_MARGIN_DIVIDER = SwipeRefreshRecyclerLayout.DEFAULT_MARGIN_DIVIDER;

    /** The host activity. */
    protected Context context;
    private SwipeRefreshRecyclerLayout listLayout;
    /**
     * True once onFirstVisibleToUser has run. It limits the first-load hook to one call per
     * fragment instance and holds back onInvisibleToUser until the page has been seen.
     */
    private boolean seen;

    protected abstract RecyclerView.Adapter setAdapter();

    protected abstract void onFirstVisibleToUser();

    protected abstract void onVisibleToUser();

    protected abstract void onInvisibleToUser();

    protected SwipeRefreshRecyclerLayout.Mode getMode() {
        return SwipeRefreshRecyclerLayout.Mode.Both;
    }

    /**
     * Empty by default, so subclasses override only the gestures they use.
     */
    protected void pullDownRefresh() {
    }

    protected void loadMore() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here and not cleared on detach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listLayout = (SwipeRefreshRecyclerLayout) inflater.inflate(R.layout.view_recycler_list, container, false);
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
        return listLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pager can set the hint before the view exists, while setUserVisibleHint still returns
        // early; this catches the page that is visible from the start.
        if (getUserVisibleHint() && !seen) {
            seen = true;
            onFirstVisibleToUser();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView, or while detached, the hint is only stored; onActivityCreated then
        // handles the first show.
        if (listLayout == null || getActivity() == null) {
            return;
        }
        // Example: hints true, false, true give first-load, invisible, visible. A false that comes
        // before any true calls nothing.
        if (isVisibleToUser && !seen) {
            seen = true;
            onFirstVisibleToUser();
        } else if (isVisibleToUser) {
            onVisibleToUser();
        } else if (seen) {
            onInvisibleToUser();
        }
    }

    /**
     * The host must be a BaseActivity and the fragment must be attached.
     */
    public void showDialog() {
        ((BaseActivity) getActivity()).showDialog();
    }

    /** Ends the host's loading dialog and the list's refresh or load-more. */
    public void dismissDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
        // listLayout exists only after onCreateView, so an earlier call skips the list.
        if (listLayout != null) {
            listLayout.setRefreshing(false);
        }
    }

    /**
     * Needs the view: before onCreateView, listLayout is still null.
     */
    public void setRefreshing(boolean refreshing) {
        listLayout.setRefreshing(refreshing);
    }

    protected void setLoadMoreText(String text) {
        listLayout.setLoadMoreText(text);
    }

    protected void setItemDecoration(int type) {
        listLayout.setItemDecoration(type);
    }
}
