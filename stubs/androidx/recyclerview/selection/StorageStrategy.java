package androidx.recyclerview.selection;

/**
 * Stand-in for recyclerview-selection's storage strategy (not served): how a selection's keys are
 * saved.
 */
public final class StorageStrategy<K> {

    private StorageStrategy() {
    }

    public static StorageStrategy<String> createStringStorage() {
        return new StorageStrategy<>();
    }
}
