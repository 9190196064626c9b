/*
 * Holds one Dagger component for the trusted dialog feature in a companion field. init creates the
 * component, and the same object is returned as TrustedDialogComponent publicly or as
 * TrustedDialogInjectionComponent internally. init must run before either getter, because reading
 * the lateinit field earlier throws UninitializedPropertyAccessException. A later init replaces
 * the component.
 */
package com.meltarix.portal.android.mail.trusteddialog

import android.content.Context

import com.meltarix.portal.android.mail.trusteddialog.di.DaggerTrustedDialogInjectionComponent
import com.meltarix.portal.android.mail.trusteddialog.di.TrustedDialogInjectionComponent
import com.meltarix.portal.android.mail.trusteddialog.di.TrustedDialogInjectionModule

class TrustedDialogModule {

    companion object {

        private lateinit var component: TrustedDialogInjectionComponent

        @JvmStatic
        fun getTrustedDialogComponent(): TrustedDialogComponent {
            return component
        }

        @JvmStatic
        internal fun getTrustedDialogInjectionComponent(): TrustedDialogInjectionComponent {
            return component
        }

        @JvmStatic
        fun init(context: Context, moduleAdapter: TrustedDialogModuleAdapter) {
            component = DaggerTrustedDialogInjectionComponent
                .builder()
                .trustedDialogInjectionModule(TrustedDialogInjectionModule(context, moduleAdapter))
                .build()
        }
    }
}
