package com.meltarix.portal.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import de.web.mobile.android.mail.R;

/**
 * A time of day, kept as "HH:mm" and edited in TimePickerPreferenceMaterialDialogFragment.
 */
public class TimePickerPreference extends DialogPreference {

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_dialog_timepicker);
    }

    /**
     * The stored hour, or -1 while no time is stored.
     */
    public int getHour() {
        String time = getPersistedString(null);
        return time == null ? -1 : Integer.parseInt(time.substring(0, time.indexOf(':')));
    }

    /**
     * The stored minute, or -1 while no time is stored.
     */
    public int getMinute() {
        String time = getPersistedString(null);
        return time == null ? -1 : Integer.parseInt(time.substring(time.indexOf(':') + 1));
    }

    public void persistNewValue(String time) {
        persistString(time);
        setSummary(time);
    }
}
