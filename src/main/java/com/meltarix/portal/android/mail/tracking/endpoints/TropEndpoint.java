package com.meltarix.portal.android.mail.tracking.endpoints;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection;
import com.meltarix.portal.android.lib.tracking.TrackerCommon;
import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;

import java.net.URI;
import java.net.URISyntaxException;

import timber.log.Timber;

/**
 * The page counter ("trop"). Only sections with a trop page path are sent, one pixel each, right
 * away: the base URL with the page path appended and the labels as query. It carries no account
 * data. A blank base URL turns this endpoint off.
 */
public class TropEndpoint implements TrackerEndpoint {

    private final String eueTropUrl;

    /**
     * @param moduleAdapter taken with the other endpoints' wiring; a trop pixel needs nothing of the
     *                      app beyond its section and labels
     */
    public TropEndpoint(@NonNull TrackingModuleAdapter moduleAdapter, @NonNull String eueTropUrl) {
        this.eueTropUrl = eueTropUrl.trim();
    }

    @Override
    public void submitPixel(@NonNull Context context, @Nullable TrackingAccountInfo account,
            @NonNull HostTrackerSection section, @Nullable String labels) {
        String page = section.getTropPixelSection();
        if (page == null || page.isEmpty() || eueTropUrl.isEmpty()) {
            return;
        }
        try {
            TrackerCommon.addToWorkQueue(pixelUri(page, labels));
        } catch (URISyntaxException e) {
            Timber.w(e, "Dropping trop pixel for %s", page);
        }
    }

    /**
     * Example: base "http://host/t" (any host), page "android/mail/pi/maillist" and labels "a=b"
     * give "http://host/t/android/mail/pi/maillist?a=b". Characters not allowed in a URI are quoted.
     */
    private URI pixelUri(String page, @Nullable String labels) throws URISyntaxException {
        URI base = new URI(eueTropUrl);
        String basePath = base.getPath() == null ? "" : base.getPath();
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        String path = basePath + "/" + (page.startsWith("/") ? page.substring(1) : page);
        String query = base.getQuery();
        if (labels != null && !labels.isEmpty()) {
            query = query == null || query.isEmpty() ? labels : query + "&" + labels;
        }
        return new URI(base.getScheme(), base.getAuthority(), path, query, null);
    }
}
