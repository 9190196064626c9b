package com.meltarix.portal.commands.login;

import android.content.Context;

import com.meltarix.portal.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import de.web.mobile.android.mail.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks that the account signed in at the browser is the one the user asked to add: the sign-in
 * service names the address of the account's token.
 */
public class CorrectLoginIdentityVerifier {

    private final Context context;
    private final OkHttpClient okHttpClient;

    public CorrectLoginIdentityVerifier(Context context, OkHttpClient okHttpClient) {
        this.context = context;
        this.okHttpClient = okHttpClient;
    }

    /**
     * @throws AutomaticAccountSetupException of type 9 when the token belongs to another address,
     *                                        of type 3 when the service does not name it
     */
    public void verifyCorrectIdentity(Account account) throws IOException, AutomaticAccountSetupException {
        Request request = new Request.Builder()
                .url(context.getString(R.string.sign_in_url) + "userinfo")
                .header("Authorization", "Bearer " + account.getAccessToken())
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new AutomaticAccountSetupException(3);
            }
            String address = new JSONObject(response.body().string()).getString("address");
            if (!address.equalsIgnoreCase(account.getEmail())) {
                throw new AutomaticAccountSetupException(9);
            }
        } catch (JSONException e) {
            throw new AutomaticAccountSetupException(3);
        }
    }
}
