package com.meltarix.portal.android.mail.login;

/**
 * The brand of an account, as the login module shows it.
 */
public enum AccountBrand {
    GMX, WEB_DE, MAIL_COM, ONE_AND_ONE, UNKNOWN
}
