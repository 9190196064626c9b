/*
 * Two tests over the mail-details smart header. The first feeds flag combinations of a Mail
 * through SmartInboxMailTypeConverter and checks the resulting type. The second builds
 * SmartInboxViewFragmentFactory over a FeatureManager of fake features that are enabled only by
 * config, according to a chosen set. It then checks which fragment, if any, the factory creates
 * for each type and onboarding flag.
 */
package com.meltarix.portal.ui.maildetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid;
import com.meltarix.portal.database.orm.Mail;
import com.meltarix.portal.featuretoggle.Feature;
import com.meltarix.portal.featuretoggle.FeatureEnum;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.smartinbox.energy.EnergySmartViewFragment;
import com.meltarix.portal.smartinbox.newsletter.NewsletterSmartViewFragment;
import com.meltarix.portal.smartinbox.newsletter.teaser.NewsletterTeaserSmartViewFragment;
import com.meltarix.portal.trackandtrace.ui.TnTSmartViewFragment;
import com.meltarix.portal.ui.maildetails.viewitem.MailViewItem;
import com.meltarix.portal.ui.maildetails.viewitem.SmartInboxMailType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The mail-details header follows the opened mail's smart inbox type, each behind its feature
 * toggle for the mail's account.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartInboxHeaderTest {

    /**
     * The cases fix the precedence: conversation beats shopping and newsletter, shopping with
     * newsletter gives TNT, and newsletter beats energy. The socialMedia argument is false in
     * every case; SOCIAL_MEDIA comes from the dating flag even with newsletter set.
     */
    @Test
    public void theMailsFlagsGiveItsType() {
        assertEquals(SmartInboxMailType.CONVERSATION, SmartInboxMailTypeConverter.getSmartInboxMailType(
                mail(true, true, false, false, true, false)));
        assertEquals(SmartInboxMailType.TNT, SmartInboxMailTypeConverter.getSmartInboxMailType(
                mail(false, true, false, false, true, false)));
        assertEquals(SmartInboxMailType.SOCIAL_MEDIA, SmartInboxMailTypeConverter.getSmartInboxMailType(
                mail(false, false, false, true, true, false)));
        assertEquals(SmartInboxMailType.NEWSLETTER, SmartInboxMailTypeConverter.getSmartInboxMailType(
                mail(false, false, false, false, true, true)));
        assertEquals(SmartInboxMailType.ENERGY, SmartInboxMailTypeConverter.getSmartInboxMailType(
                mail(false, false, false, false, false, true)));
        assertEquals(SmartInboxMailType.NONE, SmartInboxMailTypeConverter.getSmartInboxMailType(
                mail(false, false, false, false, false, false)));
    }

    @Test
    public void eachHeaderIsBehindItsToggle() {
        Account account = new Account();
        account.setEmail("fritz@example.org");
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);

        // With every feature off, the factory must return null for every type, even when
        // onboarding is required.
        SmartInboxViewFragmentFactory none = factory(preferences, EnumSet.noneOf(FeatureEnum.class));
        for (SmartInboxMailType type : SmartInboxMailType.values()) {
            assertNull(none.createFragment(data(account, type, true)));
        }

        SmartInboxViewFragmentFactory all = factory(preferences, EnumSet.allOf(FeatureEnum.class));
        assertTrue(all.createFragment(data(account, SmartInboxMailType.NEWSLETTER, true)) instanceof NewsletterSmartViewFragment);
        assertTrue(all.createFragment(data(account, SmartInboxMailType.ENERGY, false)) instanceof EnergySmartViewFragment);
        assertTrue(all.createFragment(data(account, SmartInboxMailType.TNT, false)) instanceof TnTSmartViewFragment);
        // A TNT header built with all features on must carry a true parcelTracking argument.
        assertTrue(all.createFragment(data(account, SmartInboxMailType.TNT, false)).requireArguments().getBoolean("parcelTracking"));
        // NONE gets no fragment even with every feature on.
        assertNull(all.createFragment(data(account, SmartInboxMailType.NONE, true)));

        // With only the teaser feature on, a newsletter mail gets the teaser fragment only while
        // onboarding is required; otherwise it gets no fragment.
        SmartInboxViewFragmentFactory teaserOnly = factory(preferences, EnumSet.of(FeatureEnum.NEWSLETTER_SMART_VIEW_TEASER));
        assertTrue(teaserOnly.createFragment(data(account, SmartInboxMailType.NEWSLETTER, true))
                instanceof NewsletterTeaserSmartViewFragment);
        assertNull(teaserOnly.createFragment(data(account, SmartInboxMailType.NEWSLETTER, false)));
    }

    /**
     * Builds one anonymous Feature for each FeatureEnum. Each is enabled by config only when the
     * enum is in the given set, is never enabled by override, and is available for any account, so
     * the set alone decides what the FeatureManager turns on.
     */
    private static SmartInboxViewFragmentFactory factory(Preferences preferences, Set<FeatureEnum> on) {
        Map<FeatureEnum, Feature> features = new EnumMap<>(FeatureEnum.class);
        for (FeatureEnum featureEnum : FeatureEnum.values()) {
            // This is read once per iteration into a local, so each anonymous Feature keeps its
            // own value.
            boolean enabled = on.contains(featureEnum);
            features.put(featureEnum, new Feature() {
                @Override
                public boolean isEnabledByConfig() {
                    return enabled;
                }

                @Override
                public boolean isEnabledByOverride() {
                    return false;
                }

                @Override
                public boolean isAvailableForAccount(Account account) {
                    return true;
                }
            });
        }
        return new SmartInboxViewFragmentFactory(new FeatureManager(preferences, features));
    }

    /**
     * Every header in these tests shares the account's id, the uid "m1", the same unsubscribe URL
     * and the string "power"; only the type and the onboarding flag vary.
     */
    private static SmartHeaderFragmentData data(Account account, SmartInboxMailType type, boolean onBoardingRequired) {
        return new SmartHeaderFragmentData(new MailViewItem(account.getId(), new MailUid("m1"), type,
                "https://news.example.org/unsubscribe", "power"), onBoardingRequired, true);
    }

    private static Mail mail(boolean conversation, boolean shopping, boolean socialMedia, boolean dating,
                             boolean newsletter, boolean energy) {
        // Mail's constructor takes the flags in a different order from this helper (newsletter,
        // shopping, conversation, socialMedia, dating, then energy after the string), so the
        // helper reorders them.
        return new Mail(1L, 0, false, newsletter, shopping, conversation, socialMedia, dating, "", energy);
    }
}
