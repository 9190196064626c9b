package com.meltarix.portal.android.cocos;

/**
 * A remote configuration request that failed: not sent, refused, or answered with a document that
 * cannot be read. The cause names the failure beneath.
 */
public class CocosException extends Exception {

    public CocosException(String message, Throwable cause) {
        super(message, cause);
    }
}
