package com.meltarix.portal.authorities;

/**
 * The authority configuration of a brand that res/raw/authority_config does not name.
 */
public final class EmptyAuthorityConfigFactory implements AuthorityConfigFactory {
}
