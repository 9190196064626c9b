/*
 * Adapts an ez-vcard birthday property to the Birthday contract. Each accessor first checks
 * whether the property holds a full date; if so, it reads the field from a Calendar set to that
 * date, and otherwise it reads the partial date, whose year may be missing.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.vcard;

import com.meltarix.davsync.syncframework.contracts.contacts.Birthday;

import org.dmfs.jems.optional.Optional;
import org.dmfs.jems.optional.elementary.Absent;
import org.dmfs.jems.optional.elementary.Present;

import java.util.Calendar;


/**
 * The birthday of a vCard: a full date or a partial one without year.
 */
public final class VCardBirthday implements Birthday
{
    private final ezvcard.property.Birthday birthday;


    public VCardBirthday(ezvcard.property.Birthday birthday)
    {
        this.birthday = birthday;
    }


    @Override
    public Optional<Integer> year()
    {
        if (birthday.getDate() != null)
        {
            return new Present<>(calendar().get(Calendar.YEAR));
        }
        Integer year = birthday.getPartialDate().getYear();
        return year == null ? new Absent<>() : new Present<>(year);
    }


    @Override
    public int month()
    {
        // Calendar months count from 0, so a full date in March gives 2 and 3 is returned; a
        // partial date's month is returned as it is.
        return birthday.getDate() != null ? calendar().get(Calendar.MONTH) + 1 : birthday.getPartialDate().getMonth();
    }


    @Override
    public int day()
    {
        return birthday.getDate() != null ? calendar().get(Calendar.DAY_OF_MONTH) : birthday.getPartialDate().getDate();
    }


    private Calendar calendar()
    {
        // Calendar.getInstance uses the default time zone, so the fields are those of the date in
        // that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday.getDate());
        return calendar;
    }
}
