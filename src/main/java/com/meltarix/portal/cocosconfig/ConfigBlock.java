package com.meltarix.portal.cocosconfig;

/**
 * One block of the remote configuration: it stores its part of a downloaded document and acts on
 * what it stored once the whole document was stored.
 *
 * @param <T> the document the block reads from
 */
public interface ConfigBlock<T> {

    void persistConfiguration(T configDocument);

    void postConfigHook();
}
