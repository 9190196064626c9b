/*
 * Shows a time picker inside a preference dialog and writes each picked time to the bound
 * TimePickerPreference as an "HH:mm" string while the picker moves. When the dialog view is bound,
 * the stored hour and minute are read once, kept as the original values and applied to a new
 * picker placed in the layout's container. On close, a positive result saves the picker's time,
 * and a negative one restores the remembered original or clears the value.
 */
package com.meltarix.portal.ui.preferences.dialog;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TimePicker;

import com.meltarix.portal.ui.preferences.TimePickerPreference;

import de.web.mobile.android.mail.R;

import java.util.Locale;

public class TimePickerPreferenceMaterialDialogFragment extends PreferenceDialogFragmentMaterial implements TimePicker.OnTimeChangedListener {

    private static final String PREF_KEY = "key";

    private static final String TIME_FORMAT = "%02d:%02d";

    private TimePicker timePicker;

    private int originalHour = 0;
    private int originalMinute = 0;

    /**
     * Passes the preference key in the arguments bundle under PREF_KEY, so the key is kept with
     * the fragment.
     */
    public static TimePickerPreferenceMaterialDialogFragment newInstance(String key) {
        final TimePickerPreferenceMaterialDialogFragment
                fragment = new TimePickerPreferenceMaterialDialogFragment();
        final Bundle bundle = new Bundle(1);
        bundle.putString(PREF_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // A new picker is built on every bind and follows the system 12/24-hour setting. The
        // listener is set before the stored time is applied, so any change callback raised here
        // writes that same time back.
        timePicker = new TimePicker(view.getContext());
        timePicker.setOnTimeChangedListener(this);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));

        originalHour = getTimePickerPreference().getHour();
        originalMinute = getTimePickerPreference().getMinute();
        // A negative hour or minute means no time is stored, and the picker then keeps its own
        // starting time.
        if(originalHour >= 0 && originalMinute >= 0) {
            timePicker.setCurrentHour(originalHour);
            timePicker.setCurrentMinute(originalMinute);
        }

        final ViewParent oldParent = timePicker.getParent();
        if (!view.equals(oldParent)) {
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(timePicker);
            }
            onAddTimePickerView(view, timePicker);
        }
    }

    private TimePickerPreference getTimePickerPreference() {
        return (TimePickerPreference) getPreference();
    }

    protected void onAddTimePickerView(View view, TimePicker timePickerView) {
        final ViewGroup container = view.findViewById(R.id.timepicker_preference_container);
        // Without this container the picker is never shown.
        if (container != null) {
            container.addView(timePickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * getHour and getMinute need API level 23, hence the target annotation.
     */
    @Override
    @TargetApi(23)
    public void onDialogClosed(boolean positiveResult) {

        if (positiveResult) {
            saveTime(timePicker.getHour(), timePicker.getMinute());
        } else {
            // Changes are saved while the picker moves, so a cancel restores the original time, or
            // no time where none was stored
            if (originalHour >= 0 && originalMinute >= 0) {
                saveTime(originalHour, originalMinute);
            } else {
                getTimePickerPreference().persistNewValue(null);
            }
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        saveTime(hour, minute);
    }

    /**
     * For hour 7 and minute 5 this stores and reports "07:05". Locale.US keeps the digits ASCII
     * whatever the device language.
     */
    public void saveTime(int hour, int minute) {
        getTimePickerPreference().persistNewValue(String.format(Locale.US, TIME_FORMAT, hour, minute));
        getTimePickerPreference().callChangeListener(String.format(Locale.US, TIME_FORMAT, hour, minute));
    }

}
