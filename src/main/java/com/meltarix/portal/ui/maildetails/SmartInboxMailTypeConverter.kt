/*
 * Reduces a Mail's category flags to one SmartInboxMailType.
 */
package com.meltarix.portal.ui.maildetails

import com.meltarix.portal.database.orm.Mail
import com.meltarix.portal.ui.maildetails.viewitem.SmartInboxMailType

object SmartInboxMailTypeConverter {

    @JvmStatic
    fun Mail.getSmartInboxMailType(): SmartInboxMailType = when {
        isConversationMail -> SmartInboxMailType.CONVERSATION
        isShoppingMail -> SmartInboxMailType.TNT
        isSocialMediaMail || isDatingMail -> SmartInboxMailType.SOCIAL_MEDIA
        isNewsletter -> SmartInboxMailType.NEWSLETTER
        isEnergyMail -> SmartInboxMailType.ENERGY
        else -> SmartInboxMailType.NONE
    }
}
