package com.meltarix.portal.evernotejob;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Hands the job library the app's job for each tag it schedules; registered at the app's start.
 */
public class MailJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case NewsletterOptInOptOutJob.TAG:
                return new NewsletterOptInOptOutJob();
            default:
                return null;
        }
    }
}
