package com.meltarix.portal.ui.login.reenter;

import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;

/**
 * Signs an account in again with a new password and keeps the token it gets.
 */
public interface ChangePasswordCommand {

    /**
     * @throws LoginException   when the sign-in refuses the password
     * @throws RequestException when the sign-in cannot be reached or answers with an error
     */
    void doCommand() throws LoginException, RequestException;
}
