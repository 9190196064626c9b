package com.meltarix.portal.ui.post;

import com.meltarix.portal.account.PostAviseUserState;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.network.responses.PostAviseUserStateResponse;

import retrofit2.Response;

/**
 * Asks the post notice service where an account stands with it.
 */
public class PostAviseRequestManager {

    private final MailCommunicatorProvider mailCommunicatorProvider;

    public PostAviseRequestManager(MailCommunicatorProvider mailCommunicatorProvider) {
        this.mailCommunicatorProvider = mailCommunicatorProvider;
    }

    /**
     * @throws RequestException when the service cannot be asked or does not answer
     */
    public PostAviseUserState getPostAviseStatus(String accountUuid) throws RequestException {
        Response<PostAviseUserStateResponse> response = mailCommunicatorProvider.getMailCommunicator(accountUuid)
                .getPostAviseStatus();
        if (response == null || !response.isSuccessful() || response.body() == null) {
            throw new RequestException("Post notice state not answered");
        }
        return new PostAviseUserState(response.body().getUserState());
    }
}
