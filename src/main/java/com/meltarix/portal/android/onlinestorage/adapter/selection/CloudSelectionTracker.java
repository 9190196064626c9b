/*
 * Declares what an action mode needs from a selection of items. It can read the selected set and
 * its count, change it one item at a time or all at once, save and restore it through a Bundle,
 * and register observers of the library's SelectionObserver type to hear of changes.
 */
package com.meltarix.portal.android.onlinestorage.adapter.selection;

import android.os.Bundle;

import androidx.recyclerview.selection.SelectionTracker;

import java.util.Set;

/**
 * The selection of a cloud list, which the action mode reads and changes.
 */
public interface CloudSelectionTracker<T> {

    Set<T> getSelectedResources();

    int getSelectedResourcesCount();

    T getSelectedResource();

    boolean isSelected(T resource);

    boolean hasSelection();

    boolean areAllItemsSelected();

    boolean select(T resource);

    void selectAll();

    boolean toggleSelection(T resource);

    boolean clearSelection();

    void onSaveInstanceState(Bundle bundle);

    void onRestoreInstanceState(Bundle bundle);

    void addObserver(SelectionTracker.SelectionObserver<?> observer);
}
