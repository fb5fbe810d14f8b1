/*
 * Immutable pair of the connection status and the account resolution from one sign-in attempt.
 */
package com.velmetra.libs.response;

import com.velmetra.libs.account.AccountResolution;
import com.velmetra.libs.apistatus.ConnectionStatus;

public final class SignInResult {
    public final ConnectionStatus connectionResult;
    public final AccountResolution accountResponse;

    public SignInResult(ConnectionStatus connectionResult, AccountResolution accountResponse) {
        this.connectionResult = connectionResult;
        this.accountResponse = accountResponse;
    }
}
