package com.meltarix.portal.android.mail.tracking.endpoints;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection;
import com.meltarix.portal.android.lib.tracking.TrackerCommon;
import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.data.MobsiProfile;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;
import com.meltarix.portal.android.mail.tracking.helper.TrackingBatchDao;
import com.meltarix.portal.android.mail.tracking.helper.UserAgentIdProvider;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * The app's own pixel server ("brain"). Pixels are not sent one by one: they are gathered in one
 * batch URL kept in {@link TrackingBatchDao}, which goes to the work queue of {@link TrackerCommon}
 * once it is full or old, or when {@link #forceSend(Context)} runs.
 * <p>
 * A batch URL is the base URL with "agof", "ua" (see {@link UserAgentIdProvider}) and "base" (the
 * batch's start, epoch milliseconds), followed by one "p" parameter per pixel. A pixel is itself an
 * encoded query string: "s" (the brain section), "t" (seconds since "base"), "account" (the
 * account's uuid, only for an account known not to have opted out) and the labels.
 * A blank base URL turns this endpoint off.
 */
public class BrainEndpoint implements TrackerEndpoint {

    /** A batch is sent before it would grow longer than this many characters. */
    static final int MAX_BATCH_URL_LENGTH = 4000;
    /** A batch older than this is sent with the next pixel. */
    static final long MAX_BATCH_AGE_MILLIS = 60 * 60 * 1000L;

    /**
     * The batch lives in shared preferences, so every instance must take the same lock around its
     * read-modify-write.
     */
    private static final Object BATCH_LOCK = new Object();

    private final TrackingBatchDao trackingBatchDao;
    private final UserAgentIdProvider userAgentIdProvider;
    private final String thiloBatchBaseUrl;
    private final String agofId;

    /**
     * @param moduleAdapter taken with the other endpoints' wiring; a brain pixel needs nothing of
     *                      the app beyond the account handed to {@link #submitPixel}
     */
    public BrainEndpoint(@NonNull TrackingModuleAdapter moduleAdapter, @NonNull TrackingBatchDao trackingBatchDao,
            @NonNull UserAgentIdProvider userAgentIdProvider, @NonNull String thiloBatchBaseUrl,
            @NonNull String agofId) {
        this.trackingBatchDao = trackingBatchDao;
        this.userAgentIdProvider = userAgentIdProvider;
        this.thiloBatchBaseUrl = thiloBatchBaseUrl.trim();
        this.agofId = agofId;
    }

    @Override
    public void submitPixel(@NonNull Context context, @Nullable TrackingAccountInfo account,
            @NonNull HostTrackerSection section, @Nullable String labels) {
        if (thiloBatchBaseUrl.isEmpty()) {
            return;
        }
        synchronized (BATCH_LOCK) {
            long now = System.currentTimeMillis();
            if (trackingBatchDao.hasNonEmptyBatch()) {
                String batch = trackingBatchDao.getBatchedUrl();
                long baseTime = trackingBatchDao.getBaseTime();
                long age = now - baseTime;
                // A negative age means the clock was set back: the batch goes out as it is.
                if (age >= 0 && age <= MAX_BATCH_AGE_MILLIS) {
                    String extended = batch + pixelParameter(account, section, labels, age);
                    if (extended.length() <= MAX_BATCH_URL_LENGTH) {
                        trackingBatchDao.saveUrl(extended, baseTime);
                        return;
                    }
                }
                queue(batch);
            }
            trackingBatchDao.saveUrl(batchStart(now) + pixelParameter(account, section, labels, 0), now);
        }
    }

    /**
     * Sends the waiting batch now, if there is one, and starts the queue's worker.
     */
    public void forceSend(@NonNull Context context) {
        synchronized (BATCH_LOCK) {
            if (trackingBatchDao.hasNonEmptyBatch()) {
                queue(trackingBatchDao.getBatchedUrl());
                trackingBatchDao.saveUrl("", System.currentTimeMillis());
            }
        }
        TrackerCommon.spawnWorkerThead(context);
    }

    /**
     * A batch that is no valid URI is dropped, so it cannot block the ones after it.
     */
    private static void queue(String batch) {
        try {
            TrackerCommon.addToWorkQueue(URI.create(batch));
        } catch (IllegalArgumentException e) {
            Timber.w(e, "Dropping brain batch that is no URI");
        }
    }

    private String batchStart(long baseTime) {
        return thiloBatchBaseUrl + (thiloBatchBaseUrl.indexOf('?') >= 0 ? "&" : "?")
                + "agof=" + encode(agofId)
                + "&ua=" + encode(userAgentIdProvider.getUserAgentId())
                + "&base=" + baseTime;
    }

    private static String pixelParameter(@Nullable TrackingAccountInfo account, HostTrackerSection section,
            @Nullable String labels, long ageMillis) {
        StringBuilder pixel = new StringBuilder()
                .append("s=").append(section.getBrainPixelSection())
                .append("&t=").append(ageMillis / 1000);
        if (account != null && isKnownNotOptedOut(account)) {
            pixel.append("&account=").append(account.getAccountUuid());
        }
        if (labels != null && !labels.isEmpty()) {
            pixel.append('&').append(labels);
        }
        return "&p=" + encode(pixel.toString());
    }

    /**
     * A missing profile counts as opted out.
     */
    private static boolean isKnownNotOptedOut(TrackingAccountInfo account) {
        MobsiProfile profile = account.getMobsiProfile();
        return profile != null && !profile.getOptedOut();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("UTF-8 is always supported", e);
        }
    }
}
