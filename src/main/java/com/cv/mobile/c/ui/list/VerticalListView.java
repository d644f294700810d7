/*
 * Stacks a vertical RecyclerView inside a SwipeRefreshLayout, with a progress spinner laid over
 * its bottom centre, and turns gestures into calls on each registered ActionCallBack. Pulling down
 * fires onRefreshAction, and scrolling down near or onto the last adapter item fires the scroll
 * methods. The view never clears its indicators itself: callers load data, then call
 * uiRefresh(false) and uiLoadingForMore(false).
 */
package com.cv.mobile.c.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// a RecyclerView with pull-to-refresh and a load-more footer
public class VerticalListView extends FrameLayout {
    /**
     * The number of items before the last one that still count as close to the end: with 20 items,
     * a last visible position of 16 to 18 is close, 19 is the end, and 15 is neither.
     */
    private static final int CLOSE_TO_END = 3;
    private final SwipeRefreshLayout mRefreshLayout;
    private final RecyclerView mRv;
    private final ProgressBar mLoadingMore;
    /**
     * Callbacks are kept in the order they were added and are never removed, so an object added
     * twice is called twice.
     */
    private final List<ActionCallBack> mCallBacks = new ArrayList<>();

    public interface ActionCallBack {
        void onRefreshAction();

        void onScrollToEndAction();

        void onScrollToCloseToEndAction();
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRv = new RecyclerView(context);
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRefreshLayout.addView(mRv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLoadingMore = new ProgressBar(context);
        mLoadingMore.setVisibility(GONE);
        // Added after the refresh layout, so it draws above the list.
        addView(mLoadingMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mRefreshLayout.setOnRefreshListener(() -> {
            for (ActionCallBack callBack : mCallBacks) {
                callBack.onRefreshAction();
            }
        });
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Skips upward scrolls and the zero-distance call made after a layout pass.
                if (dy <= 0) {
                    return;
                }
                int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                int count = rv.getAdapter().getItemCount();
                // onScrolled fires on every scroll step, so receivers get repeated calls while the
                // last items stay in view. For each receiver the end check is tried before the
                // close check, so only one of them fires.
                for (ActionCallBack callBack : mCallBacks) {
                    if (last >= count - 1) {
                        callBack.onScrollToEndAction();
                    } else if (last >= count - 1 - CLOSE_TO_END) {
                        callBack.onScrollToCloseToEndAction();
                    }
                }
            }
        });
    }

    public RecyclerView getRv() {
        return mRv;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRv.setAdapter(adapter);
    }

    public void addCallBack(ActionCallBack callBack) {
        mCallBacks.add(callBack);
    }

    public void uiRefresh(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
    }

    public void uiLoadingForMore(boolean loading) {
        mLoadingMore.setVisibility(loading ? VISIBLE : GONE);
    }
}
