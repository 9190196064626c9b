package com.meltarix.portal.authorities;

/**
 * Gives the sync authority configuration of an account brand.
 */
public interface AuthorityConfigFactoryFactory {

    AuthorityConfigFactory authorityConfigFactory(String brand);
}
