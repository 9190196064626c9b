package com.meltarix.portal.android.mail.compose.helper

/**
 * Handed to the compose view model; the screen built here asks nothing of it.
 */
class IdentityFilter
