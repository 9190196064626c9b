package com.meltarix.portal.manager;

import com.meltarix.portal.account.AccountUnavailableException;
import com.meltarix.portal.ads.AdTargeting;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.network.responses.UserDataResponse;

import retrofit2.Response;
import timber.log.Timber;

/**
 * The user data an account's owner gave the provider (profile and ad opt-out), read once from the
 * user data service when first asked for. Each value is null where the service does not answer.
 */
public class MobsiManager {

    private final String accountUuid;
    private UserDataResponse userData;
    private boolean loaded;

    public MobsiManager(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    private synchronized UserDataResponse userData() {
        if (!loaded) {
            loaded = true;
            try {
                Response<UserDataResponse> response = ComponentProvider.getApplicationComponent()
                        .getMailCommunicatorProvider().getMailCommunicator(accountUuid).getUserData();
                if (response != null && response.isSuccessful()) {
                    userData = response.body();
                }
            } catch (AccountUnavailableException e) {
                Timber.w(e, "No account for the user data");
            } catch (RequestException e) {
                Timber.w(e, "User data not loaded");
            }
        }
        return userData;
    }

    public String getHashedAccountId() {
        UserDataResponse data = userData();
        return data == null ? null : data.getHashedAccountId();
    }

    /**
     * 1 when the user opted out of targeted advertising; {@code defaultValue} where the service does
     * not answer.
     */
    public int getTGPOptOut(int defaultValue) {
        UserDataResponse data = userData();
        return data == null ? defaultValue : data.getTgpOptOut();
    }

    public String getAddressCountryIso() {
        UserDataResponse data = userData();
        return data == null ? null : data.getCountryIso();
    }

    public String getZipCode() {
        UserDataResponse data = userData();
        return data == null ? null : data.getZipCode();
    }

    public AdTargeting.Gender getGender() {
        UserDataResponse data = userData();
        return data == null ? null : AdTargeting.Gender.fromUserData(data.getGender());
    }

    /**
     * yyyy-MM-dd.
     */
    public String getBirthdate() {
        UserDataResponse data = userData();
        return data == null ? null : data.getBirthDate();
    }
}
