package com.meltarix.davsync.syncservice.utils;

import java.util.HashMap;
import java.util.Map;

import org.dmfs.jems.function.Function;
import org.dmfs.jems.generator.Generator;
import org.dmfs.jems.single.decorators.DelegatingSingle;
import org.dmfs.jems.single.elementary.Reduced;

/**
 * A {@link Single} that aggregates elements from an {@link Iterable} collecting them into a {@link Map}.
 */
public final class MapCollected<Key, Value> extends DelegatingSingle<Map<Key, Value>>
{

    /**
     * A Single that collects all elements of the given iterable into a {@link HashMap}, using the given
     * function to extract the key from each value.
     */
    public MapCollected(Function<? super Value, ? extends Key> keyFunction, Iterable<Value> iterable)
    {
        // Each element is stored unchanged as the value, keyed by keyFunction.
        this(HashMap::new, keyFunction, v -> v, iterable);
    }



    /**
     * A Single that collects all elements of the given iterable into a {@link HashMap}, using the given
     * key and value function.
     */
    public <V> MapCollected(Function<? super V, ? extends Key> keyFunction, Function<? super V, ? extends Value> valueFunction, Iterable<V> iterable)
    {
        this(HashMap::new, keyFunction, valueFunction, iterable);
    }



    /**
     * A Single that gathers the elements from the given iterable, collecting them into a new {@link Map}.
     *
     * @param mapGenerator
     *         a {@link Generator} to generate the destination {@link Map} implementation
     * @param keyFunction
     *         a {@link Function} to find the key of each value
     * @param iterable
     *         the iterable with all elements
     */
    public <V> MapCollected(Generator<Map<Key, Value>> mapGenerator, Function<? super V, ? extends Key> keyFunction, Function<? super V, ? extends Value> valueFunction, Iterable<V> iterable)
    {
        // An empty iterable yields the freshly generated map with no entries.
        super(
                new Reduced<V, Map<Key, Value>>(
                        mapGenerator,
                        (map, value) -> {
                            // When two elements produce the same key, the later one overwrites the
                            // earlier. The HashMap constructors accept null keys and values.
                            map.put(keyFunction.value(value), valueFunction.value(value));
                            return map;
                        },
                        iterable));
    }
}
