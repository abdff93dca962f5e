/*
 * Wraps an adapter so its list gets a pull-down refresh header on top and a load-more footer at
 * the bottom. Touch events size the refresh header. A release past mRefreshHeight calls
 * LoadingListener.onRefresh. A scroll that stops at the end calls onLoadMore. The flags
 * mRefreshing, mLoading and mNoMore are shared by the touch, scroll and completion methods, and
 * only refreshComplete and loadMoreComplete clear them. WrapAdapter maps rows to the inner
 * adapter's positions, and DataObserver forwards the inner adapter's notices to the wrapper. For
 * grids, a wrapped SpanSizeLookup makes the header and footer rows full width.
 */
package com.zenvatia.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatia.sdk.R;

import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more. The adapter given to setAdapter is wrapped:
 * row 0 is the header row (the refresh header, then the views of addHeaderView), rows 1..n are
 * the adapter's items 0..n-1, and while loading is enabled a last row holds the load-more footer.
 * Item-change notices of the adapter are passed on with the position unchanged, so a caller that
 * changes item i notifies i + 1; any other change redraws the whole list.
 */
public class GMRecyclerView extends RecyclerView {

    /**
     * onCreateViewHolder treats these two view types as its own, so the inner adapter must never
     * return either of them from getItemViewType.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * A finger movement is divided by this before it changes the header height. For example, 100
     * px of drag grows the header by 50 px.
     */
    private static final float DRAG_RATE = 2f;

    private final LinearLayout mHeaderLayout;
    private final View mRefreshView;
    private final TextView mTVRefresh;
    private final View mRefreshProgress;
    private final View mFooterView;
    /**
     * This is both the height the header must pass for a release to start a refresh and the height
     * it keeps while refreshing.
     */
    private final int mRefreshHeight;

    private WrapAdapter mWrapAdapter;
    private final AdapterDataObserver mDataObserver = new DataObserver();
    private LoadingListener mLoadingListener;
    private OnListListener mListListener;

    private boolean mRefreshEnabled = true;
    private boolean mLoadingEnabled = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMore;
    /**
     * -1 marks that no drag is in progress; onTouchEvent then takes the current Y, so the first
     * move has a delta of 0.
     */
    private float mLastY = -1;

    public GMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        mHeaderLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view is inflated against mHeaderLayout so it gets LinearLayout params, and
        // setRefreshViewHeight needs those params to be non-null.
        mRefreshView = inflater.inflate(R.layout.view_refresh_header_widgets, mHeaderLayout, false);
        mTVRefresh = (TextView) mRefreshView.findViewById(R.id.tv_refresh_widgets);
        mRefreshProgress = mRefreshView.findViewById(R.id.pb_refresh_widgets);
        mHeaderLayout.addView(mRefreshView);
        mRefreshHeight = getResources().getDimensionPixelSize(R.dimen.widgets_refresh_height);
        setRefreshViewHeight(0);

        // There is no parent here, so the layout params are set on the next line. The footer stays
        // GONE until a load starts.
        mFooterView = inflater.inflate(R.layout.view_load_more_widgets, null);
        mFooterView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterView.setVisibility(GONE);
    }

    /**
     * @param mode 1 a vertical list, 2 a grid of span columns
     * @param span the grid's column count; not read for a list
     */
    public void setLayoutMode(int mode, int span) {
        if (mode == 2) {
            setLayoutManager(new GridLayoutManager(getContext(), span));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        // A new GridLayoutManager comes with its own default lookup, so the wrapper lookup is set
        // again. When no adapter is set yet, onAttachedToRecyclerView does it later.
        if (mWrapAdapter != null) {
            mWrapAdapter.setSpanLookup(this);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old inner adapter is unregistered so that its notices stop reaching this view after
        // the wrapper is replaced.
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        // super.setAdapter attaches the wrapper, which calls onAttachedToRecyclerView and so sets
        // the span lookup.
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
        // Turning refresh off during a refresh drops the flag and collapses the header, so a later
        // refreshComplete call is not needed.
        if (!enabled) {
            mRefreshing = false;
            setRefreshViewHeight(0);
        }
    }

    public void setLoadingEnabled(boolean enabled) {
        // A change in the setting adds or removes the footer row, so the whole list is redrawn.
        // Any load in progress is forgotten.
        if (mLoadingEnabled != enabled) {
            mLoadingEnabled = enabled;
            mLoading = false;
            mFooterView.setVisibility(GONE);
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnListListener(OnListListener listener) {
        mListListener = listener;
    }

    /** Adds a view below the refresh header in row 0. */
    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(view);
    }

    /** Ends a refresh; loading more is possible again until loadMoreComplete(true). */
    public void refreshComplete() {
        mRefreshing = false;
        mNoMore = false;
        setRefreshViewHeight(0);
    }

    /** Ends a load; noMore stops further onLoadMore calls until the next refresh. */
    public void loadMoreComplete(boolean noMore) {
        mLoading = false;
        mNoMore = noMore;
        mFooterView.setVisibility(GONE);
    }

    /** The last row (in the wrapped numbering) that shows, or -1. */
    public int getLastVisiblePos() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The start Y is recorded here as well, because a child that handles the down keeps it
        // from onTouchEvent. This also reports every down, not just those on empty space.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
            if (mListListener != null) {
                mListListener.onTouchViewDown();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (canPullRefresh() && isAtTop()) {
                    // The new height is the current height plus the drag divided by DRAG_RATE,
                    // never below 0. For example, with a header of 40 and a drag of -100 px, the
                    // header becomes 0, and scrolling resumes on later moves.
                    int height = Math.max(0, (int) (getRefreshViewHeight() + deltaY / DRAG_RATE));
                    setRefreshViewHeight(height);
                    mTVRefresh.setText(height > mRefreshHeight ? R.string.widgets_release_to_refresh
                            : R.string.widgets_pull_to_refresh);
                    if (height > 0) {
                        // Skipping super while the header is open stops the list from scrolling
                        // under the finger as it pulls.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // During a refresh canPullRefresh is false, so a release leaves the header at
                // mRefreshHeight. Otherwise a release at or below the threshold just collapses it.
                if (canPullRefresh()) {
                    if (getRefreshViewHeight() > mRefreshHeight) {
                        startRefresh();
                    } else {
                        setRefreshViewHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        if (mListListener != null) {
            mListListener.onViewIdle();
            if (!canScrollVertically(-1)) {
                mListListener.onScrollTop();
            }
        }
        // the footer row is empty until loading starts, so the last item's row counts as the end
        LayoutManager lm = getLayoutManager();
        // All of these must hold for a load to start. For example, with 10 items and the footer
        // row, the layout manager has 12 rows, so row 10 (the last item) being visible is enough.
        // The last test skips lists whose rows all fit on screen. For layout managers that are not
        // linear, getLastVisiblePos gives -1 and no load starts.
        if (mLoadingListener != null && mLoadingEnabled && !mLoading && !mNoMore && !mRefreshing
                && lm != null && getLastVisiblePos() >= lm.getItemCount() - 2
                && lm.getItemCount() > lm.getChildCount()) {
            // mLoading stays true until loadMoreComplete or setLoadingEnabled changes the setting,
            // so onLoadMore is not called again while the listener is still loading.
            mLoading = true;
            mFooterView.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    /** Row 0 shows at the top, or nothing is above (an empty header row counts as no row). */
    private boolean isAtTop() {
        View first = getChildAt(0);
        return !canScrollVertically(-1)
                || (first != null && getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop());
    }

    private boolean canPullRefresh() {
        // A listener is required because startRefresh calls onRefresh on it.
        return mRefreshEnabled && !mRefreshing && mLoadingListener != null;
    }

    private void startRefresh() {
        mRefreshing = true;
        // The header snaps to exactly the threshold height, with progress shown, until
        // refreshComplete collapses it.
        setRefreshViewHeight(mRefreshHeight);
        mTVRefresh.setText(R.string.widgets_refreshing);
        mRefreshProgress.setVisibility(VISIBLE);
        mLoadingListener.onRefresh();
    }

    private int getRefreshViewHeight() {
        return mRefreshView.getLayoutParams().height;
    }

    private void setRefreshViewHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshView.getLayoutParams();
        lp.height = height;
        mRefreshView.setLayoutParams(lp);
        // A height of 0 also resets the label and hides the progress, so every collapse leaves the
        // header ready for the next pull.
        if (height == 0) {
            mRefreshProgress.setVisibility(GONE);
            mTVRefresh.setText(R.string.widgets_pull_to_refresh);
        }
    }

    /** Moves a header or footer view into the holder that now shows it. */
    private static void moveInto(View view, ViewGroup holderView) {
        // The header and footer are each a single view, but a new holder can be bound for their
        // row while an old one still holds them. A view has one parent, so it is detached before
        // addView.
        if (view.getParent() != holderView) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holderView.addView(view);
        }
    }

    private static class FrameHolder extends ViewHolder {
        FrameHolder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            // RecyclerView needs RecyclerView.LayoutParams on item views; the frame spans the
            // width and takes the height of the view moved into it.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
        }

        boolean isHeader(int position) {
            return position == 0;
        }

        boolean isFooter(int position) {
            // With loading off there is no footer row, so the last row is the last item.
            return mLoadingEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // One extra row is added for the header, and a second for the footer while loading is
            // on. For example, 5 items give 7 rows: 0 is the header, 1 to 5 are items 0 to 4, and
            // 6 is the footer.
            return mAdapter.getItemCount() + (mLoadingEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            // Row p belongs to item p - 1; for example, row 3 uses item 2's view type.
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                return new FrameHolder(parent);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isHeader(position)) {
                moveInto(mHeaderLayout, (ViewGroup) holder.itemView);
            } else if (isFooter(position)) {
                moveInto(mFooterView, (ViewGroup) holder.itemView);
            } else {
                mAdapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isHeader(position) || isFooter(position)) {
                // Header and footer rows ignore payloads and are always bound in full.
                onBindViewHolder(holder, position);
            } else {
                mAdapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }

        private boolean isOwn(ViewHolder holder) {
            // This decides by the holder's view type rather than its position, so it works for
            // holders that are being recycled or detached.
            return holder.getItemViewType() == TYPE_HEADER || holder.getItemViewType() == TYPE_FOOTER;
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isOwn(holder)) {
                mAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            // Header and footer holders get the base class's default, and item holders let the
            // inner adapter decide.
            return isOwn(holder) ? super.onFailedToRecycleView(holder) : mAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isOwn(holder)) {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isOwn(holder)) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
            setSpanLookup(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        /**
         * Header and footer take a whole grid row; items keep the span size the adapter's own
         * lookup (if it set one) gives for their item position.
         */
        void setSpanLookup(RecyclerView recyclerView) {
            LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                final GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
                // An existing wrapper is unwrapped so repeated calls do not stack offsets. Without
                // this, a second call would send row 3 to the inner lookup as position 1 instead
                // of 2.
                final GridLayoutManager.SpanSizeLookup inner = current instanceof WrapLookup
                        ? ((WrapLookup) current).mInner : current;
                grid.setSpanSizeLookup(new WrapLookup(inner) {
                    @Override
                    public int getSpanSize(int position) {
                        if (isHeader(position) || isFooter(position)) {
                            return grid.getSpanCount();
                        }
                        return inner.getSpanSize(position - 1);
                    }
                });
            }
        }
    }

    private abstract static class WrapLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * This keeps the inner lookup so that setSpanLookup can recognise a lookup it set itself
         * and reach what it wraps.
         */
        final GridLayoutManager.SpanSizeLookup mInner;

        WrapLookup(GridLayoutManager.SpanSizeLookup inner) {
            mInner = inner;
        }
    }

    /** Passes the adapter's notices on to the wrapper (see the class comment). */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inserts, removes and moves redraw the whole list rather than shifting positions,
            // which also places the footer row correctly for the new count.
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both calls stay pending until the caller answers: onRefresh with refreshComplete, and
     * onLoadMore with loadMoreComplete. Until then, no new pull or load starts.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * onTouchViewDown runs on each touch down. onViewIdle runs when scrolling stops, and
     * onScrollTop runs on that same stop if the list cannot scroll further up.
     */
    public interface OnListListener {
        void onTouchViewDown();

        void onViewIdle();

        void onScrollTop();
    }
}
