/*
 * Shows the four smart inbox category cards for the account whose uuid came in the intent. Each
 * card is drawn from the view model's state map, and check changes are sent back to the view
 * model. A card's link instead ends the screen with a result naming the account, the category's
 * folder type and the card's title. Each error from the view model appears as one toast, after
 * which the activity clears the flag.
 */
package com.meltarix.portal.ui.smartinbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.injection.ComponentProvider
import de.web.mobile.android.mail.R

/**
 * The account's smart inbox categories, each a card that turns the category on or off. A card's
 * link opens its category in the mail tab that started this screen.
 */
class SmartInboxSettingsActivity : AppCompatActivity(), SmartInboxSettingsView.OnSettingsViewClicked {

    private lateinit var viewModel: SmartInboxSettingsViewModel
    /**
     * Maps each card's view id to its category; both click handlers look the category up here by
     * the clicked view's id.
     */
    private lateinit var cards: Map<Int, PermissionType>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_inbox_settings)
        // A missing extra becomes an empty uuid instead of stopping the screen.
        val accountUuid = intent.getStringExtra(EXTRA_ACCOUNT_UUID) ?: ""
        viewModel = ViewModelProvider(this, SmartInboxSettingsViewModelFactory(accountUuid, null))
            .get(SmartInboxSettingsViewModel::class.java)
        cards = mapOf(
            R.id.smartInboxSettingsNewsletter to PermissionType.NEWSLETTER_CATEGORY,
            R.id.smartInboxSettingsOrders to PermissionType.ORDERS_CATEGORY,
            R.id.smartInboxSettingsSocialMedia to PermissionType.SOCIAL_MEDIA_CATEGORY,
            R.id.smartInboxSettingsConversations to PermissionType.CONVERSATION_CATEGORY
        )
        cards.keys.forEach { findViewById<SmartInboxSettingsView>(it).onSettingsViewClicked = this }
        // A card whose category is absent from the map keeps what it showed before.
        viewModel.states.observe(this) { states ->
            cards.forEach { (id, type) -> states[type]?.let { findViewById<SmartInboxSettingsView>(id).applyState(it) } }
        }
        viewModel.error.observe(this) {
            if (it) {
                Toast.makeText(this, R.string.smart_inbox_settings_error, Toast.LENGTH_LONG).show()
                // Resetting to false keeps the toast from showing again when the observer is
                // attached again, for example after rotation.
                viewModel.error.value = false
            }
        }
    }

    override fun onCheckClicked(view: View, isChecked: Boolean) {
        // getValue throws for an id not in cards; only the four card ids register this listener.
        viewModel.setCategoryEnabled(cards.getValue(view.id), isChecked)
    }

    /**
     * Hands the category's folder type to the mail tab: 10 newsletters, 11 orders, 14 social
     * media, 13 conversations; and the card's title, which the mail tab shows.
     */
    override fun onLinkClicked(view: View) {
        // Only four types can come from cards, so else stands for CONVERSATION_CATEGORY and gives
        // 13.
        val folderType = when (cards.getValue(view.id)) {
            PermissionType.NEWSLETTER_CATEGORY -> 10
            PermissionType.ORDERS_CATEGORY -> 11
            PermissionType.SOCIAL_MEDIA_CATEGORY -> 14
            else -> 13
        }
        // An unknown or missing uuid sends -333 as the account id.
        val accountId = ComponentProvider.getApplicationComponent().preferences
            .getAccount(intent.getStringExtra(EXTRA_ACCOUNT_UUID))?.id ?: -333L
        val title = view.findViewById<TextView>(R.id.smartInboxSettingsTitleTextView).text.toString()
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("SmartViewAccountId", accountId)
            .putExtra("SmartViewFolderType", folderType)
            .putExtra("SmartViewTitle", title))
        finish()
    }

    companion object {
        private const val EXTRA_ACCOUNT_UUID = "accountUuid"

        @JvmStatic
        fun intent(context: Context, accountUuid: String): Intent =
            Intent(context, SmartInboxSettingsActivity::class.java).putExtra(EXTRA_ACCOUNT_UUID, accountUuid)
    }
}
