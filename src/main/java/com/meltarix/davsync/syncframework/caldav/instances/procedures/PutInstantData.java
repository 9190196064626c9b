/*
 * Writes the timing of an InstantData into a VEvent: DTSTART, a DURATION in place of any DTEND,
 * the RRULE, and the EXDATE and RDATE lists, replacing what the event held. Each date property
 * written is also registered in the calendar's TimezoneInfo under every zone assignment derived
 * from the start. That way all dates are tied to the start's zone.
 */
package com.meltarix.davsync.syncframework.caldav.instances.procedures;

import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.ParseContext;
import biweekly.io.TimezoneAssignment;
import biweekly.io.scribe.property.ICalPropertyScribe;
import biweekly.io.scribe.property.RecurrenceRuleScribe;
import biweekly.parameter.ICalParameters;
import biweekly.property.DateStart;
import biweekly.property.ExceptionDates;
import biweekly.property.ICalProperty;
import biweekly.property.RecurrenceDates;
import biweekly.property.RecurrenceRule;
import biweekly.util.Duration;

import com.meltarix.davsync.syncframework.contracts.calendars.entities.InstantData;
import com.meltarix.davsync.syncframework.defaults.DateTimeICalDate;
import com.meltarix.davsync.syncframework.defaults.DatetimeTimezoneAssignment;

import org.dmfs.jems.procedure.BiProcedure;
import org.dmfs.jems.procedure.Procedure;
import org.dmfs.jems.procedure.composite.ForEach;
import org.dmfs.jems.single.elementary.Frozen;

public final class PutInstantData implements BiProcedure<ICalendar, VEvent> {

    private final InstantData instantData;

    public PutInstantData(InstantData instantData) {
        this.instantData = instantData;
    }

    @Override
    public void process(ICalendar iCalendar, VEvent event) {
        event.setDateStart(new DateStart(new DateTimeICalDate(instantData.dtStart()).value()));
        // the length of the event is given by the duration, so any DTEND is removed
        event.setDateEnd((biweekly.property.DateEnd) null);
        // The duration goes through its text form, which biweekly's Duration.parse must accept.
        // DTEND was cleared just above, so the event never carries both.
        event.setDuration(Duration.parse(instantData.duration().toString()));
        // Built once and reused for DTSTART, EXDATE and RDATE. Each assignment it yields binds the
        // given property to that zone.
        DatetimeTimezoneAssignment assignment = new DatetimeTimezoneAssignment(instantData.dtStart());
        new ForEach<>(assignment).process(assignTimeZone(iCalendar, event.getDateStart()));

        // The rule text is parsed as iCalendar 2.0 RRULE syntax through biweekly's scribe. When
        // there is no rule, null removes any existing one.
        event.setRecurrenceRule(
                instantData.rRule().isPresent() ?
                        new Frozen<>(() -> {
                            ICalPropertyScribe<RecurrenceRule> scribe = new RecurrenceRuleScribe();
                            ParseContext context = new ParseContext();
                            context.setVersion(ICalVersion.V2_0);
                            return scribe.parseText(instantData.rRule().value().toString(), null, new ICalParameters(), context);
                        }).value() :
                        null);

        // Old EXDATEs are always dropped. A new property is only added when at least one date
        // exists, so an empty list leaves the event without EXDATE; the RDATE block below follows
        // the same rule.
        event.getExceptionDates().clear();
        if (instantData.exDates().iterator().hasNext()) {
            ExceptionDates exceptionDatesProperty = new ExceptionDates();
            new ForEach<>(instantData.exDates()).process((exDate) -> exceptionDatesProperty.getValues().add(new DateTimeICalDate(exDate).value()));
            event.addExceptionDates(exceptionDatesProperty);
            new ForEach<>(assignment).process(assignTimeZone(iCalendar, exceptionDatesProperty));
        }

        event.getRecurrenceDates().clear();
        if (instantData.rDates().iterator().hasNext()) {
            RecurrenceDates recurrenceDatesProperty = new RecurrenceDates();
            new ForEach<>(instantData.rDates()).process((rDate) -> recurrenceDatesProperty.getDates().add(new DateTimeICalDate(rDate).value()));
            event.addRecurrenceDates(recurrenceDatesProperty);
            new ForEach<>(assignment).process(assignTimeZone(iCalendar, recurrenceDatesProperty));
        }
    }

    /**
     * Returns a step that records the assignment for this exact property object, so it is given
     * the instance that was added to the event.
     */
    private static Procedure<? super TimezoneAssignment> assignTimeZone(ICalendar iCalendar, ICalProperty iCalProperty) {
        return (timezoneAssignment) -> iCalendar.getTimezoneInfo().setTimezone(iCalProperty, timezoneAssignment);
    }
}
