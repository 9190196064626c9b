/*
 * Stand-in for org.dmfs.iterables.CsvIterable of the dmfs "iterables" library, which the registry
 * does not serve: the values of a separated list, in order. Only what the app uses.
 */
package org.dmfs.iterables;

import java.util.Arrays;
import java.util.Iterator;

public final class CsvIterable implements Iterable<String> {

    private final String csv;
    private final char separator;

    public CsvIterable(String csv, char separator) {
        this.csv = csv;
        this.separator = separator;
    }

    @Override
    public Iterator<String> iterator() {
        return Arrays.asList(csv.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)).iterator();
    }
}
