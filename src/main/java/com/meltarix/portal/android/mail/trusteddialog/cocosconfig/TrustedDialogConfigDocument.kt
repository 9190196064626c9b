package com.meltarix.portal.android.mail.trusteddialog.cocosconfig

import com.meltarix.portal.android.mail.trusteddialog.database.entities.TrustedDialogEntity

/**
 * The trusted senders' display settings as the remote configuration sends them.
 */
class TrustedDialogConfigDocument(val configs: List<TrustedDialogEntity> = emptyList())
