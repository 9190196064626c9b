/*
 * Writes a contact's birthday into a vCard as a partial date, so a birthday without a year is
 * still stored with only its day and month.
 */
package com.meltarix.davsync.syncframework.carddav.contacts.procedures;

import com.meltarix.davsync.syncframework.contracts.contacts.Birthday;

import ezvcard.VCard;
import ezvcard.util.PartialDate;

import java.util.NoSuchElementException;

import org.dmfs.jems.procedure.Procedure;

import timber.log.Timber;

public final class PutBirthday implements Procedure<VCard>
{
    private final Birthday birthday;

    public PutBirthday(Birthday birthday)
    {
        this.birthday = birthday;
    }

    @Override
    public void process(VCard card)
    {
        // If reading any part of the birthday throws NoSuchElementException, setBirthday is never
        // reached, so the card keeps its previous birthday and the failure is only logged.
        try
        {
            PartialDate.Builder builder = PartialDate.builder();
            builder.date(this.birthday.day());
            builder.month(this.birthday.month());
            // A missing year becomes null, which leaves the year out of the partial date.
            builder.year(this.birthday.year().isPresent() ? this.birthday.year().value() : null);
            PartialDate partialDate = builder.build();
            card.setBirthday(new ezvcard.property.Birthday(partialDate));
        }
        catch (NoSuchElementException e)
        {
            Timber.i(e, "Unable to parse birthday");
        }
    }
}
