/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve:
 * the tracker's public operations that the cloud storage's share lists call, and the observer
 * type it hands its listeners.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;

public abstract class SelectionTracker<K> {

    public abstract boolean hasSelection();

    public abstract Selection<K> getSelection();

    public abstract boolean isSelected(K key);

    public abstract boolean select(K key);

    public abstract boolean deselect(K key);

    public abstract boolean clearSelection();

    public abstract void addObserver(SelectionObserver<K> observer);

    public abstract void onSaveInstanceState(Bundle state);

    public abstract void onRestoreInstanceState(Bundle state);

    /**
     * Told of changes of a selection.
     */
    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionRefresh() {
        }

        public void onSelectionChanged() {
        }

        public void onSelectionRestored() {
        }
    }

    /**
     * Builds a tracker of string keys under its id; the list's keys, item details and storage are
     * taken as the library takes them, and the list selects through the tracker's calls.
     */
    public static final class Builder<K> {
        private final String selectionId;

        public Builder(String selectionId, androidx.recyclerview.widget.RecyclerView recyclerView,
                       ItemKeyProvider<K> keyProvider, ItemDetailsLookup<K> detailsLookup,
                       StorageStrategy<K> storageStrategy) {
            this.selectionId = selectionId;
        }

        @SuppressWarnings("unchecked")
        public SelectionTracker<K> build() {
            return (SelectionTracker<K>) new KeySelectionTracker(selectionId);
        }
    }
}
