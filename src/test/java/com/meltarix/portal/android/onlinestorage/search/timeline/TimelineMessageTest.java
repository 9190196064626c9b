/*
 * Serves one in-app message from the server and starts HostActivity, whose start downloads the
 * message into a local database. The test waits for that row before opening the timeline, checks
 * the item's title and opaque text colours, then presses both buttons. The left button must start
 * the activity named in the first action, and the right button must hide the item.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meltarix.android.pcl.local.LocalPCLManager;
import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutouploadPreferencesActivity;
import com.meltarix.portal.ui.HostActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Job 9: the cloud's in-app message, downloaded at the app's start, shows in the timeline with its
 * buttons, in the theme's colours; one runs its action, the other closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineMessageTest {

    @Test
    public void showsTheConfiguredMessageAndRunsItsActions() throws Exception {
        CloudTestSupport cloud = new CloudTestSupport();
        Application application = RuntimeEnvironment.getApplication();
        cloud.server.cocos.put("/cocos/cloudpcl", new JSONObject().put("messages", new JSONArray().put(new JSONObject()
                .put("id", "backup-1").put("title", "Back up your photos").put("message", "Every photo you take, kept safe")
                .put("firstAction", "intent://" + AutouploadPreferencesActivity.class.getName())
                .put("firstActionText", "Turn on").put("secondAction", "close://").put("secondActionText", "Close")))
                .toString());
        // The app's start downloads the configured messages.
        Robolectric.buildActivity(HostActivity.class).setup();
        // The local message database is opened by name to observe the download, and the test waits
        // until exactly one row is stored.
        LocalPCLManager store = new LocalPCLManager(application, "OnlineStoragePcl.db");
        await(() -> DatabaseUtils.queryNumEntries(store.getReadableDatabase(), LocalPCLManager.TABLE) == 1);

        View message = TimelineTest.openTimeline().requireView().findViewById(R.id.pcl_item_view);
        // The item view turns visible only after the stored message has loaded into it, so the
        // test polls for it.
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Back up your photos",
                ((TextView) message.findViewById(com.meltarix.android.pcl.R.id.pclItemTitleTextView)).getText().toString());
        // The title and the buttons take the theme's colours, which are not transparent.
        for (int id : new int[]{com.meltarix.android.pcl.R.id.pclItemTitleTextView,
                com.meltarix.android.pcl.R.id.pclItemLeftButton, com.meltarix.android.pcl.R.id.pclItemRightButton}) {
            // An alpha of 255 means each text colour is fully opaque.
            assertEquals(255, Color.alpha(((TextView) message.findViewById(id)).getCurrentTextColor()));
        }

        message.findViewById(com.meltarix.android.pcl.R.id.pclItemLeftButton).performClick();
        assertEquals(AutouploadPreferencesActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        message.findViewById(com.meltarix.android.pcl.R.id.pclItemRightButton).performClick();
        assertEquals(View.GONE, message.getVisibility());
    }
}
