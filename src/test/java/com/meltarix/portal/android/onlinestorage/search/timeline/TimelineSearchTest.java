/*
 * Builds three media items with places in two countries, opens the timeline's search, and checks
 * the place suggestions for a typed prefix. Picking a suggestion must open a results screen that
 * shows that place's media under its name, and the Filter action there reveals a photos chip that
 * removes the video. Clearing the field then shows the picked place in the history until its
 * remove button empties it. The helpers lay out the suggestion list so that its rows exist, build
 * each started activity from its recorded intent, and keep only media names from what the timeline
 * shows.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline;

import static com.meltarix.portal.Waits.idle;
import static com.meltarix.portal.Waits.await;
import static com.meltarix.portal.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.mediabrowser.MediaBrowserTest;
import com.meltarix.portal.android.onlinestorage.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;


/**
 * Job 2: the timeline's search, from its toolbar, suggests the places of the photos, opens the photos of the place
 * picked under a toolbar with its name, filters them to photos only with the filter that Filter in that toolbar
 * opens, and keeps the place in the account's history until removed.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineSearchTest {

    /**
     * Returns noon on 5 May of the given year in local time; clear() first removes the current
     * time's fields, so the result depends on the year alone.
     */
    private static long inYear(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.MAY, 5, 12, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A RecyclerView binds no child views until it is measured and laid out, so the list is given
     * a fixed 480 by 4000 pixel size before each row's text is read.
     */
    private static List<String> suggestions(View root) {
        RecyclerView list = root.findViewById(R.id.suggestions_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.suggestion_text)).getText().toString());
        }
        return shown;
    }

    /**
     * Takes the next recorded intent, asserts that it targets the given class, builds that
     * activity through resume and idles the looper so its first queued work runs.
     */
    private static <T extends android.app.Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void suggestsPlacesAndShowsTheirPhotos() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        String lisbon = cloud.server.cloud.addMedia(cloud.address, "ROOT", "tram.jpg", "image/jpeg", inYear(2023));
        String porto = cloud.server.cloud.addMedia(cloud.address, "ROOT", "river.mp4", "video/mp4", inYear(2024));
        String berlin = cloud.server.cloud.addMedia(cloud.address, "ROOT", "wall.jpg", "image/jpeg", inYear(2024));
        // Lisboa and Porto share the country Portugal, so "port" matches both the country and the
        // city Porto but nothing from Berlin.
        cloud.server.cloud.setPlace(cloud.address, lisbon, "Portugal", null, "Lisboa", null, null);
        cloud.server.cloud.setPlace(cloud.address, porto, "Portugal", null, "Porto", null, null);
        cloud.server.cloud.setPlace(cloud.address, berlin, "Germany", null, "Berlin", null, null);

        Toolbar toolbar = TimelineTest.openTimeline().requireView().findViewById(R.id.cloud_toolbar);
        // The search item exists only once the menu has been inflated, so waitFor polls for it,
        // and it must then be the toolbar's only item.
        MenuItem searchItem = waitFor(() -> toolbar.getMenu().findItem(R.id.search));
        assertEquals(1, toolbar.getMenu().size());
        ((MenuBuilder) toolbar.getMenu()).performItemAction(searchItem, 0);
        TimelineSearchActivity search = started(TimelineSearchActivity.class);
        View root = search.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        EditText field = search.getSupportActionBar().getCustomView().findViewById(R.id.edittext);
        field.setText("port");
        // Suggestions load asynchronously; the country is expected to come before the city.
        await(() -> suggestions(root).size() == 2);
        assertEquals(Arrays.asList("Portugal", "Porto"), suggestions(root));
        ((RecyclerView) root.findViewById(R.id.suggestions_list)).getChildAt(0).performClick();

        TimelineSearchResultsActivity results = started(TimelineSearchResultsActivity.class);
        View grid = null;
        // The loop keeps the last TimelineFragment it finds; the copy in resultsRoot gives the
        // lambdas below an effectively final reference.
        for (Fragment fragment : results.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TimelineFragment) {
                grid = fragment.requireView();
            }
        }
        View resultsRoot = grid;
        await(() -> TimelineTest.shown(resultsRoot).contains("tram.jpg"));
        // Both Portugal items show, the 2024 video before the 2023 photo, while Berlin's photo is
        // absent.
        assertEquals(Arrays.asList("river.mp4", "tram.jpg"), photos(TimelineTest.shown(resultsRoot)));
        Toolbar resultsToolbar = results.findViewById(R.id.cloud_toolbar);
        assertEquals("Portugal", resultsToolbar.getTitle().toString());
        // The photos chip stays hidden until the Filter action is tapped, and picking it must
        // remove the video from the results.
        assertFalse(results.findViewById(R.id.chip_photos).isShown());
        MediaBrowserTest.tapInToolbar(results, R.string.cloud_timeline_filter);
        assertTrue(results.findViewById(R.id.chip_photos).isShown());
        results.findViewById(R.id.chip_photos).performClick();
        await(() -> !TimelineTest.shown(resultsRoot).contains("river.mp4"));
        assertEquals(Collections.singletonList("tram.jpg"), photos(TimelineTest.shown(resultsRoot)));

        // With the field empty, the list shows the history, which now holds the picked place; its
        // remove button must empty it.
        field.setText("");
        await(() -> suggestions(root).equals(Collections.singletonList("Portugal")));
        ((RecyclerView) root.findViewById(R.id.suggestions_list)).getChildAt(0).findViewById(R.id.suggestion_remove)
                .performClick();
        await(() -> suggestions(root).isEmpty());
    }

    /**
     * Keeps only entries ending in .jpg or .mp4, so any other text the shown list holds does not
     * affect the comparisons.
     */
    private static List<String> photos(List<String> shown) {
        List<String> photos = new ArrayList<>();
        for (String each : shown) {
            if (each.endsWith(".jpg") || each.endsWith(".mp4")) {
                photos.add(each);
            }
        }
        return photos;
    }
}
