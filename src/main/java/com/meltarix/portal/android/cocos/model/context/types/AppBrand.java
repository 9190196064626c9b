package com.meltarix.portal.android.cocos.model.context.types;

/**
 * The brand of the installed app as the remote configuration knows it.
 */
public enum AppBrand {
    GMX, WEBDE, MAILCOM, EUE, UNKNOWN
}
