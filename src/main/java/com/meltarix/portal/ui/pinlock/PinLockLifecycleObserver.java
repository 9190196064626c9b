package com.meltarix.portal.ui.pinlock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.meltarix.portal.util.TimeProvider;

/**
 * Watches the whole process going to the background and coming back, so the PIN lock can lock the
 * app after its delay.
 */
public class PinLockLifecycleObserver implements LifecycleEventObserver {

    private final PinLockManager pinLockManager;
    private final TimeProvider timeProvider;

    public PinLockLifecycleObserver(PinLockManager pinLockManager, TimeProvider timeProvider) {
        this.pinLockManager = pinLockManager;
        this.timeProvider = timeProvider;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            pinLockManager.onAppBackgrounded(timeProvider.getCurrentTimeMillis());
        } else if (event == Lifecycle.Event.ON_START) {
            pinLockManager.onAppForegrounded(timeProvider.getCurrentTimeMillis());
        }
    }
}
