/*
 * Checks the line cap ColoredSnackbar.make puts on a Snackbar's message, read from the text view
 * found through the merged R id.
 */
package com.meltarix.portal.android.onlinestorage.looksmigration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.meltarix.portal.android.onlinestorage.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Snackbar comes from Material's layouts in the merged resource package, its text view found by the merged R. */
@RunWith(RobolectricTestRunner.class)
public class ColoredSnackbarTest {

    /**
     * Builds a started activity with an AppCompat theme, which Material's Snackbar layouts need,
     * and a FrameLayout content view for the Snackbar to attach to.
     */
    private FrameLayout parent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        return parent;
    }

    private static int maxLines(Snackbar snackbar) {
        return ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).getMaxLines();
    }

    @Test
    public void capsTheMessageAtTheGivenLines() {
        Snackbar snackbar = ColoredSnackbar.make(parent(), "Upload finished", Snackbar.LENGTH_SHORT, 2);
        assertEquals(2, maxLines(snackbar));
        assertEquals("Upload finished", ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).getText().toString());
    }

    /**
     * The overload without a count gives 4. A count of 0 must leave the limit as Snackbar sets it,
     * so the expected value is read from a plain Snackbar on the same parent rather than written
     * as a number.
     */
    @Test
    public void defaultsToFourLinesAndKeepsTheSnackbarsOwnLimitForZero() {
        FrameLayout parent = parent();
        assertEquals(4, maxLines(ColoredSnackbar.make(parent, "Upload finished", Snackbar.LENGTH_SHORT)));
        int own = maxLines(Snackbar.make(parent, "Upload finished", Snackbar.LENGTH_SHORT));
        assertEquals(own, maxLines(ColoredSnackbar.make(parent, "Upload finished", Snackbar.LENGTH_SHORT, 0)));
    }
}
