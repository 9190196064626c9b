/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve:
 * only the observer type that the cloud storage's selection trackers hand their listeners.
 */
package androidx.recyclerview.selection;

public abstract class SelectionTracker<K> {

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
}
