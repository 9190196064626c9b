package com.meltarix.portal.authorities;

/**
 * A brand's authority configuration as read from res/raw/authority_config, whose properties are
 * ignored until a caller reads them.
 */
public final class JsonAuthorityConfigFactory implements AuthorityConfigFactory {
}
