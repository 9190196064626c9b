/*
 * Builds the AditionTargetingProvider map for a user who has opted out, and checks which keys the
 * map holds and which it leaves out.
 */
package com.meltarix.portal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meltarix.portal.helper.BrandDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The ad targeting keeps the user's ids out where the user opted out of targeted advertising.
 */
@RunWith(RobolectricTestRunner.class)
public class AditionTargetingProviderTest {

    @Test
    public void anOptedOutUserIsSentWithoutIds() {
        // Every argument except the ids carries a value, so the assertions below show the ids
        // dropped while the other targeting keys stay.
        AdTargeting optedOut = new AdTargeting("inbox", null, false, "h-1", null, null, 1,
                BrandDetector.INSTANCE.getAditionBrand(null, null), null, null, "8001", "ch",
                AdTargeting.Gender.FEMALE, "2000-01-01");

        Map<String, String> targeting = new AditionTargetingProvider(
                new DeviceTargetingHelper(RuntimeEnvironment.getApplication()), new ApplicationHelper())
                .provideAditionTargetingMap(optedOut, true);

        // The two id keys must be missing altogether. They must not be present with empty values.
        assertFalse(targeting.containsKey("hid"));
        assertFalse(targeting.containsKey("external_uid"));
        // "uids" and "optout" are present with "0" and "1".
        assertEquals("0", targeting.get("uids"));
        assertEquals("1", targeting.get("optout"));
        // The expected "CH8001" is the "ch" argument, upper-cased, in front of "8001".
        assertEquals("CH8001", targeting.get("pp"));
        assertEquals("w", targeting.get("pg"));
        // Only a non-empty "pa" value is required here; its content is not checked.
        assertFalse(targeting.get("pa").isEmpty());
    }
}
