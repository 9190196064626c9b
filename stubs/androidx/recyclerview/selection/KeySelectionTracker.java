/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (not served): the library's default
 * tracker, keeping a set of keys and telling its observers of each change.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class KeySelectionTracker extends SelectionTracker<String> {

    private final String id;
    private final Selection<String> selection = new Selection<>();
    private final List<SelectionObserver<String>> observers = new ArrayList<>();

    public KeySelectionTracker(String id) {
        this.id = id;
    }

    @Override
    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    @Override
    public Selection<String> getSelection() {
        return selection;
    }

    @Override
    public boolean isSelected(String key) {
        return selection.contains(key);
    }

    @Override
    public boolean select(String key) {
        return changed(selection.selection.add(key), key, true);
    }

    @Override
    public boolean deselect(String key) {
        return changed(selection.selection.remove(key), key, false);
    }

    @Override
    public boolean clearSelection() {
        boolean had = hasSelection();
        selection.selection.clear();
        // Clearing calls only onSelectionChanged and no onItemStateChanged for each removed key,
        // unlike the library's default tracker, which reports every cleared key as deselected.
        return changed(had, null, false);
    }

    private boolean changed(boolean changed, String key, boolean selected) {
        if (changed) {
            for (SelectionObserver<String> observer : observers) {
                if (key != null) {
                    observer.onItemStateChanged(key, selected);
                }
                observer.onSelectionChanged();
            }
        }
        return changed;
    }

    @Override
    public void addObserver(SelectionObserver<String> observer) {
        observers.add(observer);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        state.putStringArrayList(id, new ArrayList<>(selection.selection));
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        if (state != null && state.getStringArrayList(id) != null) {
            selection.selection.addAll(state.getStringArrayList(id));
            for (SelectionObserver<String> observer : observers) {
                observer.onSelectionRestored();
            }
        }
    }
}
