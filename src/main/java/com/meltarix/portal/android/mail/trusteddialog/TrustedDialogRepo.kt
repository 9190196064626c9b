/*
 * Links the remote trusted dialog configuration to the per-mail display decision. downloadConfig
 * fetches a config document and hands it to the config handler to persist.
 * createTrustedConfiguration looks up a stored entity by the mail's logo id and combines it with
 * the mail's own fields into a TrustedConfiguration.
 */
package com.meltarix.portal.android.mail.trusteddialog

import com.meltarix.portal.android.cocos.CocosCallback
import com.meltarix.portal.android.cocos.CocosException
import com.meltarix.portal.android.mail.trusteddialog.cocosconfig.TrustedDialogConfigDocument
import com.meltarix.portal.android.mail.trusteddialog.cocosconfig.TrustedDialogConfigHandler
import com.meltarix.portal.android.mail.trusteddialog.database.dao.TrustedDialogDao
import com.meltarix.portal.android.mail.trusteddialog.database.entities.TrustedDialogEntity
import com.meltarix.portal.android.mail.trusteddialog.di.TrustedDialogScope

import timber.log.Timber

@TrustedDialogScope
class TrustedDialogRepo(
    private val trustedDialogConfigHandler: TrustedDialogConfigHandler,
    private val trustedDialogDao: TrustedDialogDao,
    private val trustedDialogRequestExecutor: TrustedDialogCocosRequestExecutor
) {

    /**
     * Returns at once and delivers the result through the callback. On error only a log line is
     * written and the handler is not called.
     */
    fun downloadConfig() {
        trustedDialogRequestExecutor.executeCocosRequest(object : CocosCallback<TrustedDialogConfigDocument> {
            override fun onSuccess(result: TrustedDialogConfigDocument) {
                Timber.d("DownloadTrustedDialogConfig Got result: %s", result)

                trustedDialogConfigHandler.persistCocosConfig(result)
            }

            override fun onError(exception: CocosException) {
                Timber.e(exception, "CoCoS DownloadTrustedDialogConfig request failed.")
            }
        })
    }

    fun createTrustedConfiguration(trustedMail: TrustedMail): TrustedConfiguration {
        // The seal depends only on the mail: a null or empty sealUri hides it and sets sealUrl to
        // null, so an empty string never reaches the result.
        val showSeal = !(trustedMail.sealUri.isNullOrEmpty())
        val sealUrl = if (showSeal) trustedMail.sealUri else null

        var showAvatars = false
        var showSenderNameImages = false
        var senderImageUrl: String? = null
        var senderNameImageUrl: String? = null

        val trustedLogoId = trustedMail.trustedLogoId
        // Without a logo id, avatars and name images both stay off and their URLs stay null, so
        // only the seal can show.
        if (trustedLogoId != null) {
            // search db for template with id
            val trustedDialogEntity: TrustedDialogEntity? = trustedDialogDao.findConfigForId(trustedLogoId)
            if (trustedDialogEntity != null) {
                showAvatars = trustedDialogEntity.showAvatars
                showSenderNameImages = trustedDialogEntity.showSenderNameImages
                // Each URL is kept only when its flag is on. For example, an entity with
                // showAvatars true and showSenderNameImages false yields its avatarUrl and a null
                // name image URL. The avatar comes from the stored entity, while the name image
                // comes from the mail.
                senderImageUrl = if (showAvatars) trustedDialogEntity.avatarUrl else null
                senderNameImageUrl = if (showSenderNameImages) trustedMail.trustedLogo else null
            } else {
                // no stored config: show the sender name image only
                showSenderNameImages = true
                senderNameImageUrl = trustedMail.trustedLogo
            }
        }

        return TrustedConfiguration(showAvatars, showSenderNameImages, showSeal, sealUrl, senderImageUrl, senderNameImageUrl)
    }
}
