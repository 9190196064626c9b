/*
 * Builds the settings screen from a SettingsViewModel, which supplies LiveData for the accounts,
 * the ad-free row's visibility, update availability and one-time Events. The activity turns clicks
 * into view model calls or starts other screens. One-time events (purchase, no connection,
 * feedback mail, deletion progress) are read with getContentIfNotHandled, so each is acted on once
 * even when observers are attached again. The store's purchases are checked before the view model
 * is obtained. Deleting the last account restarts at HostActivity in a fresh task.
 */
package com.meltarix.portal.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.billing.BillingProduct;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.billing.PlayBillingStandIn;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.ui.HostActivity;
import com.meltarix.portal.ui.compose.FeedbackBuilder;
import com.meltarix.portal.ui.post.PostAviseWebviewActivity;
import com.meltarix.portal.helpandfeedback.ui.HelpAndFeedbackActivity;
import com.meltarix.portal.ui.preferences.BaseMaterialSettingsActivity;
import com.meltarix.portal.ui.preferences.PinSettingsActivity;
import com.meltarix.portal.ui.settings.viewModel.SettingsViewModel;
import com.meltarix.portal.util.viewmodel.Event;

import de.web.mobile.android.mail.R;
import kotlin.Unit;

/**
 * The settings, reached from the host's menu: the accounts with their mail quota (each can be
 * deleted), the PIN lock, the ad-free purchase where it is offered, an app update where one is
 * offered, a feedback mail, the post-notice page of the default account, and help and feedback.
 */
public class SettingsActivity extends BaseMaterialSettingsActivity {

    /**
     * Used both to ask which purchases the store holds and to launch the ad-free purchase flow.
     */
    private final PlayBillingStandIn billing = new PlayBillingStandIn();
    private SettingsViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        refreshPurchases();
        viewModel = new ViewModelProvider(this, ComponentProvider.getApplicationComponent()
                .getSettingsViewModelFactory()).get(SettingsViewModel.class);

        SettingsAccountAdapter adapter = new SettingsAccountAdapter(item -> {
            // Deletion goes by the account's uid, not its numeric id; returning Unit satisfies the
            // Kotlin function type.
            viewModel.deleteAccount(item.getUid());
            return Unit.INSTANCE;
        });
        RecyclerView accountList = findViewById(R.id.settingsAccountList);
        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountList.setAdapter(adapter);
        viewModel.getAccounts().observe(this, adapter::setItems);
        viewModel.getAccountDeletionProgress().observe(this, event -> {
            // Acts only on a false progress value, and only when no account is left; deleting one
            // of several accounts keeps the user here.
            if (Boolean.FALSE.equals(event.getContentIfNotHandled()) && ComponentProvider.getApplicationComponent().getPreferences().getAccounts().length == 0) {
                // NEW_TASK with CLEAR_TASK drops this screen and the rest of the old task, so back
                // cannot return to settings without an account.
                startActivity(new Intent(this, HostActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });

        findViewById(R.id.settingsPinLock).setOnClickListener(
                v -> startActivity(new Intent(this, PinSettingsActivity.class)));

        View adFree = findViewById(R.id.settingsAdFree);
        viewModel.getAdFreeSubscriptionVisibility().observe(this,
                visible -> adFree.setVisibility(visible ? View.VISIBLE : View.GONE));
        adFree.setOnClickListener(v -> viewModel.onAdFreeSubscriptionClicked());
        viewModel.getOpenIAPPurchase().observe(this, event -> {
            // A purchase flow that could not be launched is reported with a toast; a launched one
            // shows nothing here.
            if (event.getContentIfNotHandled() != null && !billing.launchPurchase(this, BillingProduct.ADFREE)) {
                Toast.makeText(this, R.string.settings_ad_free_not_paid, Toast.LENGTH_LONG).show();
            }
        });

        View update = findViewById(R.id.settingsUpdate);
        viewModel.getInAppUpdateAvailability().observe(this,
                state -> update.setVisibility(state.isAvailable() ? View.VISIBLE : View.GONE));
        update.setOnClickListener(v -> viewModel.startFlexibleUpdateIfAvailable(this));
        viewModel.getNetworkConnectionError().observe(this, event -> {
            if (event.getContentIfNotHandled() != null) {
                Toast.makeText(this, R.string.toast_no_connection, Toast.LENGTH_LONG).show();
            }
        });

        findViewById(R.id.settingsFeedback).setOnClickListener(v -> viewModel.onFeedbackClicked());
        // Opens the post-notice page for the default account, whichever accounts the list shows,
        // and passes this screen's name along.
        findViewById(R.id.settingsPostNotice).setOnClickListener(v -> startActivity(PostAviseWebviewActivity
                .createIntent(this, ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount().getId(),
                        getScreenName())));
        findViewById(R.id.settingsHelp).setOnClickListener(
                v -> startActivity(new Intent(this, HelpAndFeedbackActivity.class)));
        viewModel.getOpenMailCompose().observe(this, this::composeFeedback);
    }

    /**
     * The ad-free purchase is owned only while the store says so.
     */
    private void refreshPurchases() {
        BillingUserInventory inventory = ComponentProvider.getApplicationComponent().getBillingUserInventory();
        // The store is queried only when the inventory says it is due. An ad-free product missing
        // from the store's list is removed, but one the store lists is never added here. The
        // update time is stamped even when nothing changed.
        if (inventory.needsUpdate()) {
            if (!billing.queryPurchasedSkus().contains(BillingProduct.ADFREE.getIdentifier())) {
                inventory.removeProduct(BillingProduct.ADFREE);
            }
            inventory.setUpdatedNow();
        }
    }

    private void composeFeedback(Event<String> event) {
        String text = event.getContentIfNotHandled();
        // A handled event yields null text, and the builder may yield no intent; in either case
        // nothing is started.
        Intent compose = text == null ? null : new FeedbackBuilder(this,
                ComponentProvider.getApplicationComponent().getPreferences()).createFeedbackMailIntent(text);
        if (compose != null) {
            startActivity(compose);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        // Also sent to the post-notice page when it is opened.
        return "settings";
    }
}
