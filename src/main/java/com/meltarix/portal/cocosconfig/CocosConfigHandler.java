package com.meltarix.portal.cocosconfig;

import com.meltarix.portal.cocosconfig.network.ConfigDocument;

/**
 * Stores a downloaded remote configuration document, block by block.
 */
public interface CocosConfigHandler {

    void persistCocosConfig(ConfigDocument configDocument);
}
