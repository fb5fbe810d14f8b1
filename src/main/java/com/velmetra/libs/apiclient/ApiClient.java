/*
 * A remote-service client: whether it needs sign-in, its scopes, getting the service with an
 * accessor and scopes, and disconnecting.
 */
package com.velmetra.libs.apiclient;

import com.velmetra.libs.account.IAccountAccessor;

import java.util.Set;

/** The caller's client of the remote API service. */
public interface ApiClient {
    boolean requiresSignIn();

    void getRemoteService(IAccountAccessor accessor, Set scopes);

    Set getScopes();

    void disconnect(String reason);

    void disconnect();
}
