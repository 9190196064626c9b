package com.meltarix.portal.ui.smartinbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.evernotejob.PacsRequestJob;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.permissions.api.model.Permissions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
     * Asks the permission service for all of the account's permissions and keeps them, and the
     * state of the newsletter opt-in's permission with the opt-in's answers; once kept, the account's
     * server configuration is reloaded, as the services it names follow the permissions.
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
                ComponentProvider.getApplicationComponent().getNewsletterOptInShowHelper()
                        .storeNewsletterOptInState(account.getId(), response.body().getPermissions());
                PacsRequestJob.scheduleNow(account.getId());
            }
            return true;
        });
    }

    /**
     * @return the states of the permissions, in the order asked; null when the service did not answer
     */
    public List<PermissionData> loadPermissions(String accountUuid, List<PermissionType> types) {
        List<String> names = new ArrayList<>();
        for (PermissionType type : types) {
            names.add(type.toJsonRepresentation());
        }
        try {
            Response<Permissions> response = mailCommunicatorProvider.getMailCommunicator(accountUuid)
                    .getPermissions(String.join(",", names));
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            Map<String, String> states = response.body().getPermissions();
            List<PermissionData> permissions = new ArrayList<>();
            for (PermissionType type : types) {
                String state = states.get(type.toJsonRepresentation());
                permissions.add(new PermissionData(state == null ? PermissionStatus.UNKNOWN
                        : PermissionStatus.valueOf(state), type));
            }
            return permissions;
        } catch (RequestException e) {
            return null;
        }
    }

    /**
     * Gives or withdraws the permission; once the service took it, the account's category follows.
     *
     * @return whether the service took it
     */
    public boolean setPermission(String accountUuid, PermissionData permission) {
        try {
            Response<?> response = mailCommunicatorProvider.getMailCommunicator(accountUuid).setPermissions(
                    new Permissions(Collections.singletonMap(permission.getType().toJsonRepresentation(),
                            permission.getState().name())));
            if (!response.isSuccessful()) {
                return false;
            }
        } catch (RequestException e) {
            return false;
        }
        Account account = preferences.getAccount(accountUuid);
        if (account != null) {
            boolean active = permission.getState() == PermissionStatus.VALID;
            switch (permission.getType()) {
                case NEWSLETTER_CATEGORY:
                    account.setSmartInboxNewsletterActive(active);
                    break;
                case ORDERS_CATEGORY:
                    account.setOrdersCategoryActive(active);
                    break;
                case SOCIAL_MEDIA_CATEGORY:
                    account.setSocialMediaCategoryActive(active);
                    break;
                case CONVERSATION_CATEGORY:
                    account.setConversationCategoryActive(active);
                    break;
                default:
                    return true;
            }
            account.save(preferences);
        }
        return true;
    }
}
