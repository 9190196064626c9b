/*
 * Reads a birthday from a contacts Data row's data1 text, using a pattern that accepts a full date
 * or a date without a year. One matcher is built lazily and shared by year, month and day; each
 * accessor reruns matches() so the whole text must fit before any group is read. The year is
 * optional, while month and day are expected to be present.
 */
package com.meltarix.davsync.syncframework.android.contacts.data.entities;

import android.provider.ContactsContract;

import com.meltarix.davsync.syncframework.contracts.contacts.Birthday;
import com.meltarix.davsync.syncframework.model.Id;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dmfs.android.contentpal.RowDataSnapshot;
import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.adapters.Conditional;
import org.dmfs.jems.optional.decorators.Mapped;
import org.dmfs.jems.optional.decorators.Sieved;
import org.dmfs.jems.predicate.composite.Not;
import org.dmfs.jems.single.Single;
import org.dmfs.jems.single.elementary.Frozen;

public final class AndroidBirthday implements Birthday {

    // yyyy-MM-dd, or --MM-dd if no year is given
    private final static Pattern BDAY_PATTERN = Pattern.compile("(-|\\d\\d\\d\\d)-(\\d\\d)-(\\d\\d)");

    /**
     * Frozen creates the matcher on first use and reuses it afterwards.
     */
    private final Single<Matcher> matcher;

    public AndroidBirthday(RowDataSnapshot<ContactsContract.Data> rowDataSnapshot) {
        // The data1 column is read only when an accessor first needs the matcher, not when the
        // object is built.
        matcher = new Frozen<>(() -> BDAY_PATTERN.matcher(rowDataSnapshot.data("data1", String::valueOf).value()));
    }

    @Override
    public Id<Birthday> id() {
        return TYPE.idOf(this);
    }

    @Override
    public Optional<Integer> year() {
        // For "1990-05-17" group 1 is "1990" and the result is 1990; for "--05-17" group 1 is "-",
        // which the sieve drops, so the year is absent; text that does not match also gives an
        // absent year.
        return new Mapped<>(
                Integer::parseInt,
                new Sieved<>(
                        new Not<String>("-"::equals),
                        new Mapped<>(
                                matcher -> matcher.group(1),
                                new Conditional<>(
                                        Matcher::matches,
                                        matcher)
                        )
                )
        );
    }

    @Override
    public int month() {
        // For "--05-17" group 2 is "05", giving 5; if the text does not match, the optional is
        // empty and value() has no number to return.
        return new Mapped<>(
                Integer::parseInt,
                new Mapped<>(
                        matcher -> matcher.group(2),
                        new Conditional<>(
                                Matcher::matches,
                                matcher))).value();
    }

    @Override
    public int day() {
        // Same path as month using group 3, so "1990-05-17" gives 17.
        return new Mapped<>(
                Integer::parseInt,
                new Mapped<>(
                        matcher -> matcher.group(3),
                        new Conditional<>(
                                Matcher::matches,
                                matcher))).value();
    }
}
