/*
 * Routes mail list behaviour by folder type. A folder type that is a key in
 * specialMailListConnectors gets that connector's observer, list getter, delete action, supported
 * actions and click executor. Any other folder type falls back to the database-backed defaults
 * injected here. Every method repeats the same containsKey check, so adding a key to the map
 * switches all five behaviours for that folder type at once.
 */
package com.meltarix.portal.ui.maillist

import android.app.Activity
import android.content.Context
import android.view.View
import com.meltarix.portal.injection.modules.MailListConnector
import com.meltarix.portal.ui.maillist.data.MailListContentItem
import com.meltarix.portal.ui.maillist.viewmodel.MailDbObserver
import com.meltarix.portal.ui.maillist.viewmodel.MailFilter
import com.meltarix.portal.ui.maillist.viewmodel.MailListClickExecutor
import dagger.Reusable

@Reusable
class MailListActionProvider(
        private val context: Context,
        private val mailListItemClickExecutor: MailListClickExecutor,
        private val mailsGetter: MailsGetter,
        private val mailsDeleteActionHandler: MailsDeleteActionHandler,
        private val specialMailListConnectors: Map<Int, @JvmSuppressWildcards MailListConnector>
) {
    /**
     * Both branches return an observer that is already registered, so the caller should not
     * register it again. A connector's observer gets its update target set before register(), so
     * the listener is in place when updates start.
     */
    fun registerFolderUpdateObserver(folderType: Int, mailListUpdateObserver: MailListUpdateObserver): MailListObserver {
        return if (specialMailListConnectors.containsKey(folderType)) {
            val mailListObserver = specialMailListConnectors.getValue(folderType).mailListObserver
            mailListObserver.setMailListUpdateObserver(mailListUpdateObserver)
            mailListObserver.register()
            mailListObserver
        } else {
            MailDbObserver(context, mailListUpdateObserver).also { it.register() }
        }
    }

    /**
     * The default branch always returns the injected MailsGetter, so a null result can only come
     * from a connector.
     */
    fun provideMailListGetter(folderType: Int): MailListGetter? {
        return if (specialMailListConnectors.containsKey(folderType))
            specialMailListConnectors.getValue(folderType).mailListsGetter
        else mailsGetter
    }

    fun provideMailDeleteActionHandler(folderType: Int): DeleteAction? {
        return if (specialMailListConnectors.containsKey(folderType))
            specialMailListConnectors.getValue(folderType).deleteAction
        else mailsDeleteActionHandler
    }

    /**
     * The default branch allows every MailListAction value. A null result can only come from a
     * connector's supportedActions.
     */
    fun getListOfSupportedActions(folderType: Int): List<MailListAction>?{
        return if (specialMailListConnectors.containsKey(folderType))
            specialMailListConnectors.getValue(folderType).supportedActions
        else MailListAction.values().toList()
    }

    /**
     * A null filter set becomes an empty set before dispatch. Only special connectors receive the
     * snackbar container; the default executor gets null in its place.
     */
    fun executeMailItemClickAction(mailListMailItem: MailListContentItem, folderType: Int, activity: Activity,
                                   snackbarContainer: View, mailFilter: Set<MailFilter?>?) {

        if (specialMailListConnectors.containsKey(folderType))
            specialMailListConnectors.getValue(folderType).listItemClickExecutor.openItem(mailListMailItem, activity, mailFilter
                    ?: emptySet(), snackbarContainer, folderType)
        else mailListItemClickExecutor.openItem(mailListMailItem, activity, mailFilter
                ?: emptySet(), null, folderType)
    }
}
