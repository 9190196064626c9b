package com.meltarix.portal.ads.inboxad;

/**
 * Loads the inbox ads shown among the inbox's mails from the ad server; without an ad network (see AdNetworkFactory) there are none.
 */
public class UimInboxAdLoader {
}
