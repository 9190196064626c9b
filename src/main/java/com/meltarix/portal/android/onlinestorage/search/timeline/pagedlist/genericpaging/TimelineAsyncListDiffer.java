/*
 * Keeps a RecyclerView in step with submitted lists. submitList handles an identical list, a null
 * list and the first list synchronously. Otherwise it runs DiffUtil on the config's background
 * executor and posts the result to the main-thread executor, where latchList stores the list and
 * dispatches the updates. A generation counter ensures that only the latest submission is applied.
 * If diffing exceeds maxTimeForDiffingMillis, a private exception ends the background work and the
 * main thread falls back to submitListWithoutDiffing. Each path that applies or skips a list ends
 * by calling diffCompletedCallback. A submission superseded while diffing never calls it.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.genericpaging;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.onlinestorage.mediabackup.ui.CurrentTime;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Used to compute information to update a RecyclerView through {@link #mUpdateCallback}.
 * A helper class that computes the difference between two lists, falling back to a plain
 * change notification when diffing takes too long.
 */
public class TimelineAsyncListDiffer<T> {

    @SuppressLint("RestrictedApi")
    private final ListUpdateCallback mUpdateCallback;

    private final AsyncDifferConfig<T> mConfig;
    /**
     * The list last applied. It is null before the first non-null submission and after a null
     * submission. mReadOnlyList is the unmodifiable view given to callers, and it is an empty list
     * whenever mList is null.
     */
    private List<T> mList;
    private List<T> mReadOnlyList = Collections.emptyList();
    private final Executor mMainThreadExecutor;

    /**
     * Incremented at the start of every submitList, including the early-return paths. Background
     * results compare their captured value against it, and a mismatch means a newer list was
     * submitted, so the result is dropped.
     */
    int mMaxScheduledGeneration;
    private final DiffCompleted diffCompletedCallback;
    /**
     * A time budget in uptime milliseconds, counted from the start of submitList.
     */
    private final long maxTimeForDiffingMillis;
    private final CurrentTime mCurrentTime;

    public TimelineAsyncListDiffer(
            RecyclerView.Adapter adapter,
            DiffUtil.ItemCallback<T> diffCallback,
            DiffCompleted diffCompletedCallback,
            long maxTimeForDiffingMillis,
            Context context) {
        // Uses a default AsyncDifferConfig built from the item callback, the context's main
        // executor and a real CurrentTime clock.
        this(new AdapterListUpdateCallback(adapter),
                new AsyncDifferConfig.Builder<>(diffCallback).build(),
                diffCompletedCallback,
                maxTimeForDiffingMillis,
                ContextCompat.getMainExecutor(context),
                new CurrentTime());
    }

    @SuppressLint("RestrictedApi")
    public TimelineAsyncListDiffer(
            ListUpdateCallback updateCallback,
            AsyncDifferConfig<T> config,
            DiffCompleted diffCompletedCallback,
            long maxTimeForDiffingMillis,
            Executor mainThreadExecutor,
            CurrentTime currentTime) {
        this.mUpdateCallback = updateCallback;
        this.mConfig = config;
        this.mMainThreadExecutor = mainThreadExecutor;
        this.diffCompletedCallback = diffCompletedCallback;
        this.maxTimeForDiffingMillis = maxTimeForDiffingMillis;
        this.mCurrentTime = currentTime;
    }

    @SuppressWarnings("WeakerAccess")
    public List<T> getCurrentList() {
        return mReadOnlyList;
    }

    @SuppressLint("RestrictedApi")
    public void submitList(List<T> newList) {
        // Taken before the background task is queued, so time spent waiting for the background
        // executor also counts against the diff budget.
        long processingStartedAtUptimeInMs = mCurrentTime.getUptimeMillis();

        // Bumped even when this call returns early, so a diff still running for an earlier list
        // cannot apply afterwards.
        final int runGeneration = ++mMaxScheduledGeneration;

        // This is a reference comparison: a different list object with equal contents is still
        // diffed.
        if (newList == mList) {
            // nothing to do
            diffCompletedCallback.onDiffCompleted();
            return;
        }

        // mList cannot be null here, because null and null would have returned at the identity
        // check above. With 8 applied items, this reports onRemoved(0, 8).
        if (newList == null) {
            int countRemoved = mList.size();
            mList = null;
            mReadOnlyList = Collections.emptyList();
            // notify last, after list is updated
            mUpdateCallback.onRemoved(0, countRemoved);
            diffCompletedCallback.onDiffCompleted();
            return;
        }

        // With no previous list, everything counts as inserted: a 30-item first list reports
        // onInserted(0, 30).
        if (mList == null) {
            mList = newList;
            mReadOnlyList = Collections.unmodifiableList(newList);
            // notify last, after list is updated
            mUpdateCallback.onInserted(0, newList.size());
            diffCompletedCallback.onDiffCompleted();
            return;
        }

        // Captured so the background diff compares against the list current at submit time, even
        // if mList is replaced meanwhile.
        final List<T> oldList = mList;
        mConfig.getBackgroundThreadExecutor().execute(() -> {
            try {
                final DiffUtil.DiffResult result =
                        DiffUtil.calculateDiff(new DiffUtil.Callback() {
                            @Override
                            public int getOldListSize() {
                                return oldList.size();
                            }

                            @Override
                            public int getNewListSize() {
                                return newList.size();
                            }

                            @Override
                            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                                // The budget is checked only here. DiffUtil calls areItemsTheSame
                                // repeatedly while matching, so an overrun throws out of
                                // calculateDiff partway through.
                                assertDiffingDoesNotTakeTooLong();
                                T oldItem = oldList.get(oldItemPosition);
                                T newItem = newList.get(newItemPosition);
                                if (oldItem != null && newItem != null) {
                                    return mConfig.getDiffCallback().areItemsTheSame(oldItem, newItem);
                                }
                                // When either item is null, two items match only when both are
                                // null.
                                return oldItem == null && newItem == null;
                            }

                            @Override
                            public boolean areContentsTheSame(int oldItemPosition,
                                                              int newItemPosition) {
                                T oldItem = oldList.get(oldItemPosition);
                                T newItem = newList.get(newItemPosition);
                                if (oldItem != null && newItem != null) {
                                    return mConfig.getDiffCallback().areContentsTheSame(oldItem, newItem);
                                }
                                if (oldItem == null && newItem == null) {
                                    return true;
                                }
                                // This should never happen; areItemsTheSame should've already
                                // verified this
                                throw new AssertionError();
                            }

                            @Nullable
                            @Override
                            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                                T oldItem = oldList.get(oldItemPosition);
                                T newItem = newList.get(newItemPosition);
                                if (oldItem != null && newItem != null) {
                                    return mConfig.getDiffCallback().getChangePayload(oldItem, newItem);
                                }
                                // This should never happen; areItemsTheSame should've already
                                // verified this, areContentsTheSame should always return false
                                throw new AssertionError();
                            }

                            private void assertDiffingDoesNotTakeTooLong() {
                                // With a start of 1000 ms and a budget of 200 ms, the first check
                                // at or after uptime 1200 throws.
                                if (mCurrentTime.getUptimeMillis() - maxTimeForDiffingMillis >= processingStartedAtUptimeInMs) {
                                    throw new ExecutionTimeoutException();
                                }
                            }
                        });
                // The result is applied on the main thread only if no newer submitList ran.
                // Otherwise it is discarded and no completion callback fires for this submission.
                mMainThreadExecutor.execute(() -> {
                    if (mMaxScheduledGeneration == runGeneration) {
                        latchList(newList, result);
                    }
                });
            } catch (ExecutionTimeoutException e) {
                // On timeout the list is applied with a full change notification instead, unless a
                // newer submitList ran meanwhile.
                mMainThreadExecutor.execute(() -> {
                    if (mMaxScheduledGeneration == runGeneration) {
                        submitListWithoutDiffing(newList);
                    }
                });
            }
        });
    }

    /**
     * Treats newList as the current elements plus a tail and reports only the tail. Growing from
     * 20 to 35 items reports onInserted(20, 15).
     */
    public void submitListWithAppendedElementsOnly(List<T> newList) {
        int previousSize = mList == null ? 0 : mList.size();
        mList = newList;
        mReadOnlyList = Collections.unmodifiableList(newList);
        mUpdateCallback.onInserted(previousSize, newList.size() - previousSize);
        diffCompletedCallback.onDiffCompleted();
    }

    /**
     * Reports the positions shared by the old and new list as changed with the "Selection-Changed"
     * payload, and any size difference as inserts or removals at the end.
     */
    public void submitListWithoutDiffing(List<T> newList) {
        // For example, going from 10 items to 6 reports onChanged(0, 6, payload) and onRemoved(6,
        // 4). Going from 6 items to 10 reports onChanged(0, 6, payload) and onInserted(6, 4).
        int previousSize = mList == null ? 0 : mList.size();
        mList = newList;
        mReadOnlyList = Collections.unmodifiableList(newList);
        mUpdateCallback.onChanged(0, Math.min(previousSize, newList.size()), "Selection-Changed");
        if (newList.size() > previousSize) {
            mUpdateCallback.onInserted(previousSize, newList.size() - previousSize);
        } else if (newList.size() < previousSize) {
            mUpdateCallback.onRemoved(newList.size(), previousSize - newList.size());
        }
        diffCompletedCallback.onDiffCompleted();
    }

    @SuppressLint("RestrictedApi")
    void latchList(
            @NonNull List<T> newList,
            @NonNull DiffUtil.DiffResult diffResult) {
        mList = newList;
        // notify last, after list is updated
        mReadOnlyList = Collections.unmodifiableList(newList);
        // Dispatching after both fields are set means callbacks reading getCurrentList already see
        // the new list.
        diffResult.dispatchUpdatesTo(mUpdateCallback);
        diffCompletedCallback.onDiffCompleted();
    }

    /**
     * Called on the main executor for the diffed and fallback paths, and on the caller's thread
     * for the synchronous paths.
     */
    interface DiffCompleted {
        void onDiffCompleted();
    }

    /**
     * An unchecked exception used only to unwind out of DiffUtil.calculateDiff. It is caught
     * inside submitList's background task and never reaches callers.
     */
    private static class ExecutionTimeoutException extends RuntimeException {}
}
