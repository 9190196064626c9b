/*
 * Checks that the factory, built on the Robolectric application, returns a
 * JsonAuthorityConfigFactory for a brand listed in the raw authority_config resource and an
 * EmptyAuthorityConfigFactory for any other brand or for null.
 */
package com.meltarix.portal.authorities;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A brand named in res/raw/authority_config gets its configuration; any other brand the empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonAuthorityConfigFactoryFactoryTest {

    /**
     * JUnit creates a new test instance for each method, so each test gets its own factory.
     */
    private final JsonAuthorityConfigFactoryFactory factory =
            new JsonAuthorityConfigFactoryFactory(RuntimeEnvironment.getApplication());

    @Test
    public void aNamedBrandGetsItsConfiguration() {
        assertTrue(factory.authorityConfigFactory("mail") instanceof JsonAuthorityConfigFactory);
    }

    @Test
    public void anUnnamedOrMissingBrandGetsTheEmptyConfiguration() {
        assertTrue(factory.authorityConfigFactory("other") instanceof EmptyAuthorityConfigFactory);
        // A null brand gets the same empty configuration as an unknown one.
        assertTrue(factory.authorityConfigFactory(null) instanceof EmptyAuthorityConfigFactory);
    }
}
