package com.meltarix.portal.ui.permissionPlayOut;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.network.responses.NextForcedLayerResponse;
import com.meltarix.portal.service.OperationEnqueuer;
import com.meltarix.portal.ui.preferences.TermsAndConditionsActivity;
import com.meltarix.portal.util.TimeProvider;

import retrofit2.Response;
import timber.log.Timber;

/**
 * Decides when to ask the user again for the permissions the app needs: the consent service names
 * the layer that is due for the account, the permission play-out or the terms and conditions.
 */
public class PermissionPlayOutHelper {

    static final String LAYER_PERMISSION_PLAY_OUT = "ppp";
    static final String LAYER_TERMS_AND_CONDITIONS = "tac";

    private final MailCommunicatorProvider mailCommunicatorProvider;
    private final TimeProvider timeProvider;
    private final OperationEnqueuer operationEnqueuer = new OperationEnqueuer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PermissionPlayOutHelper(MailCommunicatorProvider mailCommunicatorProvider, TimeProvider timeProvider) {
        this.mailCommunicatorProvider = mailCommunicatorProvider;
        this.timeProvider = timeProvider;
    }

    /**
     * Asks the consent service after the mail operations queued so far and shows the layer it
     * names for the account, once its time has come, over the activity.
     */
    public void showWhenAsked(FragmentActivity activity, Account account) {
        String accountUuid = account.getUuid();
        operationEnqueuer.enqueue(() -> {
            String layer = getDueLayer(accountUuid);
            mainHandler.post(() -> {
                if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                if (LAYER_PERMISSION_PLAY_OUT.equals(layer)) {
                    PermissionPlayOutDialogFragment.newInstance(accountUuid)
                            .show(activity.getSupportFragmentManager(), PermissionPlayOutDialogFragment.TAG);
                } else if (LAYER_TERMS_AND_CONDITIONS.equals(layer)) {
                    activity.startActivity(TermsAndConditionsActivity.createIntent(activity, accountUuid));
                }
            });
        });
    }

    /**
     * The layer due now, or null when none is due or the service cannot be asked.
     */
    @Nullable
    String getDueLayer(String accountUuid) {
        try {
            Response<NextForcedLayerResponse> response =
                    mailCommunicatorProvider.getMailCommunicator(accountUuid).getNextShowLayer();
            NextForcedLayerResponse next = response == null || !response.isSuccessful() ? null : response.body();
            if (next == null || next.getShowAt() > timeProvider.getCurrentTimeMillis()) {
                return null;
            }
            return next.getLayer();
        } catch (RequestException e) {
            Timber.w(e, "The next consent layer was not asked for");
            return null;
        }
    }

    /**
     * The play-out page of the account, and the access token it is opened with, valid for at least
     * the given milliseconds.
     */
    String[] loadPage(String accountUuid, long ticketLifetime) throws Exception {
        com.meltarix.portal.network.MailCommunicator communicator =
                mailCommunicatorProvider.getMailCommunicator(accountUuid);
        return new String[]{communicator.getPPPLandingUri(), communicator.getPPPAccessToken(ticketLifetime)};
    }
}
