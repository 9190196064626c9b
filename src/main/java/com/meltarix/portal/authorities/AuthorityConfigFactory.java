package com.meltarix.portal.authorities;

/**
 * The sync authority configuration of one account brand.
 */
public interface AuthorityConfigFactory {
}
