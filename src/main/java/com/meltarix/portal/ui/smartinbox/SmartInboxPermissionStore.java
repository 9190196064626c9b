package com.meltarix.portal.ui.smartinbox;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.permissions.api.model.Permissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The smart inbox permissions of the accounts, as the permission service holds them. Runs on the
 * caller's thread.
 */
public class SmartInboxPermissionStore {

    private final MailCommunicatorProvider mailCommunicatorProvider;
    private final Preferences preferences;

    public SmartInboxPermissionStore(MailCommunicatorProvider mailCommunicatorProvider, Preferences preferences) {
        this.mailCommunicatorProvider = mailCommunicatorProvider;
        this.preferences = preferences;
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
