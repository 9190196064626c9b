package com.meltarix.portal.android.mail.emig

/**
 * The "e-mail made in Germany" domains module. Its domain list is not kept here: compose takes the
 * repository and asks it nothing.
 */
class EmigDomainsModule private constructor() {

    class DomainRepo

    class EmigDomainsComponent(val domainRepo: DomainRepo)

    companion object {
        private val emigDomainsComponent = EmigDomainsComponent(DomainRepo())

        @JvmStatic
        fun getEmigDomainsComponent(): EmigDomainsComponent = emigDomainsComponent
    }
}
