/*
 * Builds an AuthorityConfigFactory for a brand by parsing the bundled raw JSON resource into a map
 * keyed by brand and returning the matching entry. Nothing is cached, so every call opens the
 * resource and parses the whole map again. A null or unknown brand yields an
 * EmptyAuthorityConfigFactory. Any read or parse failure is rethrown unchecked with the brand
 * named in its message.
 */
package com.meltarix.portal.authorities;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.web.mobile.android.mail.R;

import java.io.InputStream;
import java.util.Map;

public final class JsonAuthorityConfigFactoryFactory implements AuthorityConfigFactoryFactory {

    private final Context context;

    public JsonAuthorityConfigFactoryFactory(final Context context) {
        this.context = context;
    }

    @Override
    public AuthorityConfigFactory authorityConfigFactory(final String brand) {

        ObjectMapper objectMapper = new ObjectMapper();
        // Properties in the JSON that JsonAuthorityConfigFactory doesn't declare are skipped, so
        // extra fields in the resource don't make parsing fail.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        try (
                InputStream inputStream = context.getResources()
                        .openRawResource(R.raw.authority_config)
        ) {
            final Map<String, JsonAuthorityConfigFactory> configFactories =
                    objectMapper.readValue(inputStream,
                            new TypeReference<Map<String, JsonAuthorityConfigFactory>>() {
                            });

            // The null check is needed before the lookup; an empty map or a brand missing from it
            // falls through to the empty factory rather than throwing.
            if (brand != null && configFactories.containsKey(brand)) {
                return configFactories.get(brand);
            }

            return new EmptyAuthorityConfigFactory();

        } catch (Exception e) {
            throw new RuntimeException(String.format("Can't read authority config for brand '%s'.", brand),
                    e);
        }
    }
}
