package com.meltarix.portal.android.lib.commands;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Runs commands off the main thread, injected into the host activity.
 */
public class RxCommandExecutor {

    /**
     * Runs the command on the IO scheduler; a failure is logged.
     */
    public <T> void execute(Command<T> command) {
        Single.fromCallable(command::doCommand)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> Timber.d("%s done: %s", command, result),
                        error -> Timber.e(error, "%s failed", command));
    }

    /**
     * Runs the command on the IO scheduler; a failure is logged.
     */
    public void execute(CompletableCommand command) {
        Completable.fromAction(command::doCommand)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Timber.d("%s done", command), error -> Timber.e(error, "%s failed", command));
    }
}
