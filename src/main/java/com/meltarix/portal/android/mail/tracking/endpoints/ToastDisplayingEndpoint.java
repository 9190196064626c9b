package com.meltarix.portal.android.mail.tracking.endpoints;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection;
import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;

/**
 * A developer aid: while {@link TrackingModuleAdapter#isTrackingToastEnabled()} says so, every pixel
 * is also shown as a short toast (brain section, trop page, labels). Sends nothing.
 */
public class ToastDisplayingEndpoint implements TrackerEndpoint {

    private final TrackingModuleAdapter moduleAdapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ToastDisplayingEndpoint(@NonNull TrackingModuleAdapter moduleAdapter) {
        this.moduleAdapter = moduleAdapter;
    }

    /**
     * Called off the main thread; the toast is posted to it.
     */
    @Override
    public void submitPixel(@NonNull Context context, @Nullable TrackingAccountInfo account,
            @NonNull HostTrackerSection section, @Nullable String labels) {
        if (!moduleAdapter.isTrackingToastEnabled()) {
            return;
        }
        StringBuilder text = new StringBuilder(section.getBrainPixelSection());
        String page = section.getTropPixelSection();
        if (page != null) {
            text.append('\n').append(page);
        }
        if (labels != null && !labels.isEmpty()) {
            text.append('\n').append(labels);
        }
        Context applicationContext = context.getApplicationContext();
        mainHandler.post(() -> Toast.makeText(applicationContext, text.toString(), Toast.LENGTH_SHORT).show());
    }
}
