package com.meltarix.portal.ui.smartinbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.evernotejob.PacsRequestJob;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.permissions.api.model.Permissions;

import org.json.JSONObject;

import io.reactivex.Single;
import retrofit2.Response;

/**
 * The permissions each account gave for the smart inbox, as the permission service last answered
 * them, kept per account.
 */
public class SmartInboxPermissionStore {

    private static final String FILE = "smart_inbox_permissions";

    private final SharedPreferences storage;
    private final MailCommunicatorProvider mailCommunicatorProvider;
    private final Preferences preferences;

    public SmartInboxPermissionStore(Context context, MailCommunicatorProvider mailCommunicatorProvider,
                                     Preferences preferences) {
        this.storage = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        this.mailCommunicatorProvider = mailCommunicatorProvider;
        this.preferences = preferences;
    }

    /**
     * Asks the permission service for all of the account's permissions and keeps them; once kept,
     * the account's server configuration is reloaded, as the services it names follow the
     * permissions.
     *
     * @return whether the service answered
     */
    public Single<Boolean> reloadPermissions(String accountUuid) {
        return Single.fromCallable(() -> {
            Response<Permissions> response = mailCommunicatorProvider.getMailCommunicator(accountUuid)
                    .getPermissions(null);
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            storage.edit().putString(accountUuid, new JSONObject(response.body().getPermissions()).toString()).apply();
            Account account = preferences.getAccount(accountUuid);
            if (account != null) {
                PacsRequestJob.scheduleNow(account.getId());
            }
            return true;
        });
    }
}
