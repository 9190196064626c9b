package com.meltarix.portal.android.cocos

/**
 * A remote configuration request that failed.
 */
class CocosException(message: String?, cause: Throwable? = null) : Exception(message, cause)
