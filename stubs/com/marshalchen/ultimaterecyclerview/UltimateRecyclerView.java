// Stand-in for the UltimateRecyclerView library (not served): a small working list widget written from this app's calls.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UltimateRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    private final RecyclerView mRecyclerView;
    private UltimateViewAdapter mAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnabled;
    private int mLastLoadCount = -1;

    /**
     * This stub has only this two-argument constructor, so the widget can be created only from a
     * layout; the library also has a one-argument constructor for code.
     */
    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!mLoadMoreEnabled || mOnLoadMoreListener == null || mAdapter == null
                        || mAdapter.getAdapterItemCount() == 0 || !(rv.getLayoutManager() instanceof LinearLayoutManager))
                    return;
                int count = mAdapter.getItemCount();
                int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                if (last >= count - 1 && count != mLastLoadCount) {
                    mLastLoadCount = count;
                    mOnLoadMoreListener.loadMore(count, last);
                }
            }
        });
    }

    public void setAdapter(UltimateViewAdapter adapter) {
        mAdapter = adapter;
        mLastLoadCount = -1;
        if (adapter != null)
            adapter.setLoadMoreShown(mLoadMoreEnabled);
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void enableLoadmore() {
        mLoadMoreEnabled = true;
        mLastLoadCount = -1;
        if (mAdapter != null)
            mAdapter.setLoadMoreShown(true);
    }

    public void disableLoadmore() {
        mLoadMoreEnabled = false;
        if (mAdapter != null)
            mAdapter.setLoadMoreShown(false);
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void scrollVerticallyToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }
}
