package com.meltarix.portal.android.onlinestorage.search.timeline;

import static com.meltarix.portal.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.meltarix.android.pcl.local.LocalPCLManager;
import com.meltarix.android.pcl.local.LocalPCLMessageBuilder;
import com.meltarix.portal.android.onlinestorage.CloudTestSupport;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.preferences.autoupload.AutouploadPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Job 9: the cloud's in-app message shows in the timeline with its buttons; one runs its action,
 * the other closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineMessageTest {

    @Test
    public void showsTheMessageAndRunsItsActions() throws Exception {
        new CloudTestSupport();
        Application application = RuntimeEnvironment.getApplication();
        LocalPCLMessageBuilder builder = new LocalPCLMessageBuilder(application, () -> "1");
        builder.setTitle("Back up your photos");
        builder.setMessage("Every photo you take, kept safe");
        builder.setFirstAction("intent://" + AutouploadPreferencesActivity.class.getName());
        builder.setFirstActionString(R.string.cloud_empty_state_timeline_activate_upload_action);
        builder.setSecondAction("close://");
        builder.setSecondActionString(R.string.close);
        new LocalPCLManager(application, "OnlineStoragePcl.db").saveLocalPclMessage(builder.build());

        View message = TimelineTest.openTimeline().requireView().findViewById(R.id.pcl_item_view);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Back up your photos",
                ((TextView) message.findViewById(com.meltarix.android.pcl.R.id.pclItemTitleTextView)).getText().toString());

        message.findViewById(com.meltarix.android.pcl.R.id.pclItemLeftButton).performClick();
        assertEquals(AutouploadPreferencesActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        message.findViewById(com.meltarix.android.pcl.R.id.pclItemRightButton).performClick();
        assertEquals(View.GONE, message.getVisibility());
    }
}
