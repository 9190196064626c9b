package com.meltarix.portal.cocosconfig

/**
 * An account's settings as the remote configuration's device context sends them; pgpEnabled is
 * null where it is not known.
 */
class MailAccountSettings(
    val mailNotificationEnabled: Boolean,
    val usingPush: Boolean,
    val isDefault: Boolean,
    val pgpEnabled: Boolean?
)
