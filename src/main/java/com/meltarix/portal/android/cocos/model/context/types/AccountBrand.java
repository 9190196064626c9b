package com.meltarix.portal.android.cocos.model.context.types;

/**
 * The brand of an account as the remote configuration knows it.
 */
public enum AccountBrand {
    GMXNET, GMXCOM, EUE, WEBDE, MAILCOM, UNKNOWN
}
