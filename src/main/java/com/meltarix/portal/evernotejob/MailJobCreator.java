package com.meltarix.portal.evernotejob;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.meltarix.portal.trackandtrace.command.job.HidePendingOrdersJob;
import com.meltarix.portal.trackandtrace.command.job.UnhidePendingOrdersJob;

/**
 * Hands the job library the app's job for each tag it schedules; registered at the app's start.
 */
public class MailJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        // The order jobs' tags carry the account id after their prefix.
        if (tag.startsWith(HidePendingOrdersJob.TAG)) {
            return new HidePendingOrdersJob();
        }
        if (tag.startsWith(UnhidePendingOrdersJob.TAG)) {
            return new UnhidePendingOrdersJob();
        }
        switch (tag) {
            case RatingDialogJob.TAG:
                return new RatingDialogJob();
            case LocalPCLJob.TAG:
                return new LocalPCLJob();
            case PacsRequestJob.TAG:
                return new PacsRequestJob();
            case NewsletterOptInOptOutJob.TAG:
                return new NewsletterOptInOptOutJob();
            default:
                return null;
        }
    }
}
