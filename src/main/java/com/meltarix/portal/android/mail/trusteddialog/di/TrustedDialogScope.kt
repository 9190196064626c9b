package com.meltarix.portal.android.mail.trusteddialog.di

import javax.inject.Scope

/**
 * One instance per trusted dialog component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class TrustedDialogScope
