/*
 * Checks that a TimePickerPreference added at run time to the PIN settings screen stores the time
 * picked in its dialog as zero-padded hours and minutes under its key, and that cancelling leaves
 * the stored value as it was. The single test drives the dialog three times through pick, which
 * opens it, sets the picker and presses one button, and reads the default shared preferences after
 * each round.
 */
package com.meltarix.portal.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.web.mobile.android.mail.R;

/**
 * A time preference on a settings screen is edited in the time picker dialog and kept as "HH:mm";
 * cancelling restores the time it had.
 */
@RunWith(RobolectricTestRunner.class)
public class TimePickerPreferenceTest {

    @Test
    public void thePickedTimeIsKeptAsHoursAndMinutesAndCancelRestoresIt() {
        PinSettingsActivity activity = Robolectric.buildActivity(PinSettingsActivity.class).setup().get();
        PinPreferenceFragment screen = (PinPreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // Built in code with no attribute set, so the key set next is its only configuration; the
        // reads of "quiet_from" below check that the value is stored under that key.
        TimePickerPreference time = new TimePickerPreference(screen.getPreferenceManager().getContext(), null);
        time.setKey("quiet_from");
        screen.getPreferenceScreen().addPreference(time);

        // With no time stored, cancel leaves none stored.
        pick(activity, time, 8, 0, AlertDialog.BUTTON_NEGATIVE);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("quiet_from", null));

        pick(activity, time, 7, 5, AlertDialog.BUTTON_POSITIVE);
        // Hour 7 and minute 5 come back as "07:05", so both fields are padded to two digits.
        assertEquals("07:05", PreferenceManager.getDefaultSharedPreferences(activity).getString("quiet_from", null));

        // The picker shows 21:30 when cancel is pressed, yet the value saved in the previous round
        // stays.
        pick(activity, time, 21, 30, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("07:05", PreferenceManager.getDefaultSharedPreferences(activity).getString("quiet_from", null));
    }

    private static void pick(PinSettingsActivity activity, TimePickerPreference time, int hour, int minute, int button) {
        time.performClick();
        // Idling the main looper lets the transaction started by the click run, so the dialog
        // fragment can be found by its tag in the next step.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PreferenceDialog"))
                .getDialog();
        // The picker is taken as the first child of the container view, so a different layout in
        // that container would break this cast.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(R.id.timepicker_preference_container))
                .getChildAt(0);
        picker.setHour(hour);
        picker.setMinute(minute);
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
