/*
 * Robolectric tests of the PIN lock through PinSettingsActivity, LockScreenActivity and
 * PinLockManager. In the settings flow, clicking the "lock_screen" checkbox opens a
 * PinDialogFragment in the preference fragment's child fragment manager, and enterPin answers each
 * such dialog. A PinLockManager built on the application reads the state the screens stored, which
 * is how the tests check the result. The timeout test calls onAppBackgrounded and
 * onAppForegrounded with explicit millisecond times instead of relying on a clock.
 */
package com.meltarix.portal.ui.pinlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.preferences.PinPreferenceFragment;
import com.meltarix.portal.ui.preferences.PinSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import de.web.mobile.android.mail.R;

/**
 * The PIN lock: switched on in its settings with a PIN entered twice, it locks the app once it comes
 * back from the background, and only the right PIN opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void aPinSetInTheSettingsLocksTheAppAndOnlyThatPinOpensIt() {
        Account account = new Account();
        account.setEmail("pia@example.org");
        ComponentProvider.getApplicationComponent().getPreferences().addNewAccount(account);
        // An account is added first so the host starts on a signed-in state.
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();

        // The host is paused while the settings screen is in front, as when another screen opens
        // over it.
        host.pause();
        ActivityController<PinSettingsActivity> settingsScreen = Robolectric.buildActivity(PinSettingsActivity.class).setup();
        PinPreferenceFragment settings = fragmentOf(settingsScreen.get());
        ((CheckBoxPreference) settings.findPreference("lock_screen")).performClick();
        enterPin(settings, "1234");
        enterPin(settings, "1234");
        assertTrue(((CheckBoxPreference) settings.findPreference("lock_screen")).isChecked());
        settingsScreen.pause().stop().destroy();

        // Resuming and then stopping the host sends the app to the background.
        host.resume().pause().stop();
        // Advances the main looper clock by one second so that background time passes and posted
        // work runs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Bringing the host back to the foreground is what starts the lock screen, recorded as the
        // next started activity.
        host.restart().start().resume();
        Intent lock = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        // A wrong PIN keeps the lock screen open and makes its error view visible.
        unlockWith(lockScreen, "4321");
        assertFalse(lockScreen.isFinishing());
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.lockScreenError).getVisibility());
        unlockWith(lockScreen, "1234");
        assertTrue(lockScreen.isFinishing());
        // The right PIN finishes the lock screen and clears the required lock.
        assertFalse(new PinLockManager(application).isLockRequired());
    }

    @Test
    public void aPinOfAnotherLengthLeavesTheLockOff() {
        PinPreferenceFragment settings = openPinSettings();
        ((CheckBoxPreference) settings.findPreference("lock_screen")).performClick();
        // A three-digit PIN is refused, so the box stays unchecked and locking stays off.
        enterPin(settings, "123");
        assertFalse(((CheckBoxPreference) settings.findPreference("lock_screen")).isChecked());
        assertFalse(new PinLockManager(application).isLockingEnabled());
    }

    @Test
    public void differingConfirmationLeavesTheLockOff() {
        PinPreferenceFragment settings = openPinSettings();
        ((CheckBoxPreference) settings.findPreference("lock_screen")).performClick();
        enterPin(settings, "1234");
        // The confirmation differs from the first entry, so locking is not enabled.
        enterPin(settings, "9999");
        assertFalse(new PinLockManager(application).isLockingEnabled());
    }

    @Test
    public void theAppLocksOnlyAfterTheTimeoutInTheBackground() {
        PinLockManager manager = new PinLockManager(application);
        manager.setLockingEnabled(true);
        manager.setPin("1234");
        // With a delay of 60, backgrounding at 1000 ms and returning at 60999 ms is 59999 ms,
        // which does not lock; 100000 to 160000 ms is exactly 60000 ms, which does.
        manager.setLockDelay(60);

        manager.onAppBackgrounded(1_000L);
        manager.onAppForegrounded(60_999L);
        assertFalse(manager.isLockRequired());
        manager.onAppBackgrounded(100_000L);
        manager.onAppForegrounded(160_000L);
        assertTrue(manager.isLockRequired());
    }

    @Test
    public void withNoPinStoredNoEntryOpensTheLock() {
        PinLockManager manager = new PinLockManager(application);
        manager.setLockingEnabled(true);
        // Locking is on but no PIN is stored; coming back after 1 ms is enough to require the
        // lock, as the assertion below shows.
        manager.onAppBackgrounded(0L);
        manager.onAppForegrounded(1L);

        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // An empty entry does not open the lock, so the screen stays and the lock is still
        // required.
        unlockWith(lockScreen, "");
        assertFalse(lockScreen.isFinishing());
        assertTrue(manager.isLockRequired());

        PinPreferenceFragment settings = openPinSettings();
        // Clicking "lock_screen_pin" opens the PIN dialog, and after one entry of "0000" no child
        // fragment remains.
        settings.findPreference("lock_screen_pin").performClick();
        enterPin(settings, "0000");
        assertEquals(0, settings.getChildFragmentManager().getFragments().size());
    }

    private static PinPreferenceFragment openPinSettings() {
        return fragmentOf(Robolectric.buildActivity(PinSettingsActivity.class).setup().get());
    }

    private static PinPreferenceFragment fragmentOf(PinSettingsActivity activity) {
        return (PinPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Types the PIN into the dialog that is shown and confirms it. */
    private static void enterPin(PinPreferenceFragment settings, String pin) {
        // Idling first commits a dialog shown by the preceding click, so the lookup by tag finds
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("PinDialogFragment");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.pin_dialog_input)).setText(pin);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the confirmation lets its result run, such as checking the box or showing
        // the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the PIN, taps unlock and idles so the result of the check is applied before the caller
     * asserts.
     */
    private static void unlockWith(LockScreenActivity lockScreen, String pin) {
        ((EditText) lockScreen.findViewById(R.id.lockScreenPin)).setText(pin);
        lockScreen.findViewById(R.id.lockScreenUnlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
