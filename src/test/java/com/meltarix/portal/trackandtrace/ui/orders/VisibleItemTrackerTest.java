/*
 * Tests the orders list's visible-row reporting and the paged adapter's ids. A three-row adapter
 * is laid out in a 400×800 RecyclerView. VisibleItemTracker, fed scroll callbacks directly, must
 * report each shown row once. A second test feeds ShoppingRecyclerViewAdapter a PagedList of three
 * positions with only the first loaded, and expects the unloaded rows to give an empty id.
 */
package com.meltarix.portal.trackandtrace.ui.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.android.pcl.ui.PCLActionDelegate;
import com.meltarix.portal.android.mail.trackandtrace.Order;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.VisibilityState;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.trackandtrace.OrderConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

/**
 * The orders list reports each shown order once while it stays shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VisibleItemTrackerTest {

    /**
     * Gives the tracker an id for each position through ItemUuidCallback, and shows that same id
     * as the row's text.
     */
    private static final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemUuidCallback {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItemUuid(position));
        }

        @Override
        public int getItemCount() {
            // Three rows, all of which fit in the 800-pixel-high list, so all count as shown.
            return 3;
        }

        @Override
        public String getItemUuid(int position) {
            return "order-" + position;
        }
    }

    @Test
    public void eachShownOrderIsReportedOnce() {
        List<String> tracked = new ArrayList<>();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new Adapter());
        // Without an explicit measure and layout the RecyclerView has no child views, and nothing
        // would be reported.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        VisibleItemTracker tracker = new VisibleItemTracker(tracked::add);

        // A scroll, then idle, then another scroll over the same rows. The second scroll must add
        // nothing, so each id appears exactly once.
        tracker.onScrolled(list, 0, 0);
        tracker.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        tracker.onScrolled(list, 0, 0);

        assertEquals(Arrays.asList("order-0", "order-1", "order-2"), tracked);
    }

    /**
     * An order of the paged list that has not loaded yet is a row without an id.
     */
    @Test
    public void anOrderNotLoadedYetHasNoId() {
        PositionalDataSource<Order> orders = new PositionalDataSource<Order>() {
            @Override
            public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Order> callback) {
                // Only position 0 is loaded, and the total count is 3, so positions 1 and 2 stay
                // placeholders.
                callback.onResult(Collections.singletonList(new Order("order-0", "Shop", null, new Date(), new Date(),
                        Collections.emptyList(), Collections.emptyList(), VisibilityState.VISIBLE)), 0, 3);
            }

            // loadRange never answers, so the placeholders are never filled during the test.
            @Override
            public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Order> callback) {
            }
        };
        // The callbacks are no-ops returning Unit, as the adapter only needs them to exist here.
        ShoppingRecyclerViewAdapter adapter = new ShoppingRecyclerViewAdapter(new PCLActionDelegate(),
                new ContactBadgeHelper(), (url, carrier, shop) -> Unit.INSTANCE, new OrderConverter(), false,
                ids -> Unit.INSTANCE, () -> Unit.INSTANCE);
        // A page size of 1 and inline executors build the list synchronously, so the initial load
        // is done before the ids are read.
        adapter.submitList(new PagedList.Builder<>(orders, 1).setNotifyExecutor(Runnable::run)
                .setFetchExecutor(Runnable::run).build());

        // Placeholder rows give "" rather than null.
        assertEquals(Arrays.asList("order-0", "", ""),
                Arrays.asList(adapter.getItemUuid(0), adapter.getItemUuid(1), adapter.getItemUuid(2)));
    }
}
