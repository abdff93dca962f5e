/*
 * Tests how GMRecyclerView wraps an adapter. Position 0 is the header row and inner item i sits at
 * position i + 1. A grid gives the header the full width and uses the inner adapter's span sizes
 * for items. Load-more fires once per idle scroll until it finishes, stops after a no-more finish
 * and starts again after a refresh. Each test builds a list in a bare activity with newList, sets
 * an adapter with show, and idles the main looper so rows bind.
 */
package com.zenvatia.widgets.recyclerview;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GMRecyclerViewTest {

    /**
     * Inner positions bound by RowAdapter, in order. It is cleared before a check so that only
     * rebinding counts.
     */
    private final List<Integer> mBound = new ArrayList<>();
    /**
     * How many times onLoadMore was called.
     */
    private int mLoadMores;

    @Test
    public void rowZeroIsTheHeaderAndItemIIsRowIPlusOne() {
        // Loading is on here, so the list adds a footer row.
        GMRecyclerView list = newList(1, 3, true);
        TextView header = new TextView(list.getContext());
        list.addHeaderView(header);
        RowAdapter adapter = new RowAdapter(3);
        show(list, adapter);

        // 5 rows = header row + 3 items + footer row.
        assertEquals(5, list.getAdapter().getItemCount());
        // The added header view sits two levels inside the row view at position 0.
        assertSame(list.findViewHolderForAdapterPosition(0).itemView, header.getParent().getParent());
        assertEquals("item 0", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText());

        // a caller that changed item 1 notifies 1 + 1
        mBound.clear();
        // Notifications on the inner adapter are not shifted, so a caller adds 1 to reach item 1.
        // Only inner position 1 binds again.
        adapter.notifyItemChanged(1 + 1, "changed");
        idle();
        assertEquals(Arrays.asList(1), mBound);
    }

    @Test
    public void gridHeaderTakesTheRowAndItemsKeepTheAdaptersSpans() {
        // Mode 2 gives a GridLayoutManager of 3 spans. Loading is off, so there is no footer.
        GMRecyclerView list = newList(2, 3, false);
        show(list, new RowAdapter(4) {
            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                // like MediaAdapter: item 0 is a letter row over the whole width
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? 3 : 1;
                    }
                });
            }
        });
        // The list's lookup answers by wrapped position. Position 0 is the header (3 spans), 1 is
        // inner item 0 (3 from the inner lookup) and 2 is inner item 1 (1).
        GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(3, lookup.getSpanSize(0));
        assertEquals(3, lookup.getSpanSize(1));
        assertEquals(1, lookup.getSpanSize(2));
    }

    @Test
    public void loadMoreStopsAtNoMoreUntilTheNextRefresh() {
        GMRecyclerView list = newList(1, -1, true);
        list.setLoadingListener(new GMRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                mLoadMores++;
            }
        });
        show(list, new RowAdapter(40));
        // Rows are 100 px high in an 800 px list, so 40 rows need scrolling. Position 40 is the
        // last item.
        list.scrollToPosition(40);
        idle();

        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The second idle does not load again while the first load is still open.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, mLoadMores);
        // Finishing with false allows the next load. Finishing with true stops loading until
        // refreshComplete.
        list.loadMoreComplete(false);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, mLoadMores);
        list.loadMoreComplete(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, mLoadMores);
        list.refreshComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(3, mLoadMores);
    }

    private GMRecyclerView newList(int mode, int span, boolean loading) {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GMRecyclerView list = new GMRecyclerView(act, null);
        list.setLayoutMode(mode, span);
        list.setRefreshEnabled(true);
        list.setLoadingEnabled(loading);
        // The fixed 480 by 800 size gives the list room for 8 rows of 100 px.
        act.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        return list;
    }

    /**
     * Idling after setAdapter lets the first layout bind the rows.
     */
    private void show(GMRecyclerView list, RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inner adapter with a fixed count. Its rows are 100 px TextViews showing "item n", and each
     * bind records its position in mBound.
     */
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mCount;

        RowAdapter(int count) {
            mCount = count;
        }

        @Override
        public int getItemCount() {
            return mCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            mBound.add(position);
            ((TextView) holder.itemView).setText("item " + position);
        }
    }
}
