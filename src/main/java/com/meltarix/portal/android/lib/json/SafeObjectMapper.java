package com.meltarix.portal.android.lib.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

/**
 * An object mapper that reads Kotlin classes and skips the fields it does not know.
 */
public class SafeObjectMapper extends ObjectMapper {

    public SafeObjectMapper() {
        registerModule(new KotlinModule());
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
