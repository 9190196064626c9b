/*
 * Resolves the account's MailCommunicator by its uid on each call and asks it for a V2
 * track-and-trace communicator, keeping nothing between calls.
 */
package com.meltarix.portal.core;

import androidx.annotation.NonNull;

import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceModuleAdapter;
import com.meltarix.portal.android.mail.trackandtrace.network.TrackAndTraceV2Communicator;
import com.meltarix.portal.network.MailCommunicatorProvider;

/**
 * Hands the track-and-trace module an account's track-and-trace client from its MailCommunicator.
 */
public class MailTrackAndTraceModuleAdapter implements TrackAndTraceModuleAdapter {

    private final MailCommunicatorProvider mailCommunicatorProvider;

    public MailTrackAndTraceModuleAdapter(MailCommunicatorProvider mailCommunicatorProvider) {
        this.mailCommunicatorProvider = mailCommunicatorProvider;
    }

    @NonNull
    @Override
    public TrackAndTraceV2Communicator getTrackAndTraceCommunicator(@NonNull String accountUid) throws RequestException {
        // A RequestException from resolving the account's communicator reaches the caller
        // unchanged, as the interface method declares it.
        return mailCommunicatorProvider.getMailCommunicator(accountUid).createTrackAndTraceV2NetworkCommunicator();
    }
}
