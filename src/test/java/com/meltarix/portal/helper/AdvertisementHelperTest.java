/*
 * Checks AdvertisementHelper against an account signed in on a StandInServer mailbox. signIn
 * registers a random address, stores the value server.accounts.add returns as the access token on
 * a new Account, and adds the account to the component's Preferences. Each test then writes user
 * data on the mailbox or builds an activity. It asks a helper made from the account's uuid, and
 * compares the AdTargeting or AdConfiguration returned with the values it set.
 */
package com.meltarix.portal.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.ads.AdConfiguration;
import com.meltarix.portal.ads.AdPlacement;
import com.meltarix.portal.ads.AdTargeting;
import com.meltarix.portal.injection.ComponentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import standin.Mailbox;
import standin.StandInServer;

/**
 * The targeting AdvertisementHelper builds for an account comes from the account's user data on
 * the mail stand-in; no advertising id, consent string or ad network is made up.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementHelperTest {

    private Account account;
    private Mailbox mailbox;

    @Before
    public void signIn() throws Exception {
        StandInServer server = StandInServer.start();
        // A random uuid in the address gives each sign-in a mailbox of its own, so user data set
        // for one test's account belongs to that account only.
        String address = "ben." + UUID.randomUUID() + "@example.org";
        mailbox = server.mail.mailbox(address);
        account = new Account();
        account.setEmail(address);
        account.setLoginName(address);
        account.setAccessToken(server.accounts.add(address, "secret"));
        Preferences preferences = ComponentProvider.getApplicationComponent().getPreferences();
        preferences.addNewAccount(account);
    }

    @Test
    public void targetingCarriesTheAccountsUserData() {
        // The hashed id is built from the account's uuid, so the assertion can tell that the value
        // came from this mailbox's user data.
        mailbox.setUserData("hashedAccountId", "h-" + account.getUuid());
        mailbox.setUserData("zipCode", "12345");
        mailbox.setUserData("countryIso", "at");
        mailbox.setUserData("gender", "female");
        mailbox.setUserData("tgpOptOut", 1);

        AdTargeting targeting = new AdvertisementHelper(account.getUuid()).getAdTargeting("mail", "tag");

        assertEquals("mail", targeting.getSection());
        assertEquals("tag", targeting.getTagId());
        assertEquals("h-" + account.getUuid(), targeting.getHashedAccountId());
        assertEquals("12345", targeting.getPostalCode());
        // Country and postal code are joined with no separator: "at" and "12345" give "at12345".
        assertEquals("at12345", targeting.getCountryAndPostalCode());
        assertEquals(AdTargeting.Gender.FEMALE, targeting.getGender());
        assertEquals(1, targeting.getOptOut());
        // The expected brand is computed by BrandDetector from the same account and the country
        // "at" that was set on the mailbox.
        assertEquals(BrandDetector.INSTANCE.getAditionBrand(account, "at"), targeting.getAccountBrand());
        // No ad services answer, no consent was given and nothing was bought.
        assertNull(targeting.getAdvertisingId());
        assertNull(targeting.getTcString());
        assertNull(targeting.getAcString());
        assertFalse(targeting.isAdFree());
    }

    @Test
    public void noAdNetworkServesAPlacement() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        // The placement's 30 is expected to come back unchanged as the configuration's
        // probability.
        AdConfiguration configuration = new AdvertisementHelper(account.getUuid())
                .createAdConfiguration(activity, new AdPlacement(30));

        // With no network the configuration still keeps the placement's probability.
        assertNull(configuration.getNetwork());
        assertEquals(30, configuration.getProbability());
    }
}
