/*
 * Builds its own vertical RecyclerView and an unattached footer row in the constructor. The scroll
 * listener asks for more at most once until setRefreshing(false) clears the loading flag, so the
 * owner must end every load-more, including failed ones, that way. setAdapter hands the footer
 * only to a header-and-footer adapter, and setItemDecoration adds one divider per call.
 */
package com.dralalia.xldutils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.adapter.HeaderAndFooterRecyclerAdapter;

/**
 * The library's list: a vertical RecyclerView under pull-down refresh, which asks for more when
 * it is scrolled to its end (in {@link Mode#Both}), with a footer row for the load-more or empty
 * text.
 */
public class SwipeRefreshRecyclerLayout extends SwipeRefreshLayout {

    /**
     * Values for setItemDecoration; any value other than DEFAULT_MARGIN_DIVIDER draws a full-width
     * line.
     */
    public static final int DEFAULT_DIVIDER = 0;
    public static final int DEFAULT_MARGIN_DIVIDER = 1;

    public enum Mode {
        /** Pull-down refresh only. */
        Top,
        /** Pull-down refresh and load-more. */
        Both
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Made in code; callers reach it through getRecyclerView.
     */
    private final RecyclerView recyclerView;
    /**
     * Inflated with the list as parent for its layout params but not attached; the root of
     * item_load_more must be a TextView or the cast fails.
     */
    private final TextView footerView;
    private Mode mode = Mode.Both;
    /**
     * True from a load-more request until setRefreshing(false).
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public SwipeRefreshRecyclerLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // The scroll listener casts the manager to LinearLayoutManager, so a manager set later
        // must be one or extend it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        footerView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_load_more, recyclerView, false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Fires only on a downward scroll, with no refresh or load-more running, when the
                // last row is visible; with 20 items and the footer the count is 21, so it fires
                // when position 20 shows.
                if (dy > 0 && mode == Mode.Both && !loading && !isRefreshing() && onLoadMoreListener != null
                        && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                    // Set before the call so scroll events during the load do not ask again.
                    loading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setMode(Mode mode) {
        // Top stops new load-more requests but leaves a running one's flag as it is.
        this.mode = mode;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Shows the adapter's rows; a header-and-footer adapter gets the load-more row as its footer. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Other adapters get no footer, so the load-more text is then not shown.
        if (adapter instanceof HeaderAndFooterRecyclerAdapter) {
            ((HeaderAndFooterRecyclerAdapter) adapter).setFooterView(footerView);
        }
        recyclerView.setAdapter(adapter);
    }

    public void setLoadMoreText(String text) {
        footerView.setText(text);
    }

    /** Ends a refresh or a load-more when refreshing is false. */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Only false clears the flag; setRefreshing(true) leaves a load-more marked as running.
        if (!refreshing) {
            loading = false;
        }
    }

    /** @param type {@link #DEFAULT_DIVIDER} (full width) or {@link #DEFAULT_MARGIN_DIVIDER} */
    public void setItemDecoration(int type) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(ContextCompat.getColor(getContext(), R.color.dividing_line_color));
        // DividerItemDecoration draws a line as thick as the drawable's intrinsic height, here 1
        // pixel.
        line.setSize(1, 1);
        Drawable divider = line;
        if (type == DEFAULT_MARGIN_DIVIDER) {
            // 16 dp in pixels, rounded down; at density 3 that is 48 pixels on each side.
            int margin = (int) (16 * getResources().getDisplayMetrics().density);
            divider = new InsetDrawable(line, margin, 0, margin, 0);
        }
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(divider);
        // Adds rather than replaces, so a second call draws a second divider under each row.
        recyclerView.addItemDecoration(decoration);
    }
}
