/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (not served): the selected keys.
 */
package androidx.recyclerview.selection;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class Selection<K> implements Iterable<K> {

    /**
     * No provisional keys are kept, unlike the library's Selection.
     */
    final Set<K> selection = new LinkedHashSet<>();

    public boolean contains(K key) {
        return selection.contains(key);
    }

    public int size() {
        return selection.size();
    }

    public boolean isEmpty() {
        return selection.isEmpty();
    }

    @Override
    public Iterator<K> iterator() {
        return selection.iterator();
    }
}
