package androidx.recyclerview.selection;

/**
 * Stand-in for recyclerview-selection's key provider (not served): the keys of a list's items.
 */
public abstract class ItemKeyProvider<K> {

    public static final int SCOPE_MAPPED = 0;

    protected ItemKeyProvider(int scope) {
    }

    public abstract K getKey(int position);

    public abstract int getPosition(K key);
}
