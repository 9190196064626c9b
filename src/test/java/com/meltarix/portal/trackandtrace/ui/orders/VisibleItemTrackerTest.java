package com.meltarix.portal.trackandtrace.ui.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The orders list reports each shown order once while it stays shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VisibleItemTrackerTest {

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
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        VisibleItemTracker tracker = new VisibleItemTracker(tracked::add);

        tracker.onScrolled(list, 0, 0);
        tracker.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        tracker.onScrolled(list, 0, 0);

        assertEquals(Arrays.asList("order-0", "order-1", "order-2"), tracked);
    }
}
