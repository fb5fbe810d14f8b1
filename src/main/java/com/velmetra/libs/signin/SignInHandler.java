/*
 * Plain holder; scopes is a raw Set, so its element type is not checked at compile time.
 */
package com.velmetra.libs.signin;

import com.velmetra.libs.apiclient.ApiClient;
import com.velmetra.libs.apimanager.ClientConnectionCallback;

import java.util.Set;

/** One sign-in: the connection waiting for it, the sign-in client and the scopes asked for. */
public final class SignInHandler {
    public final ClientConnectionCallback callback;
    public final ApiClient client;
    public final Set scopes;

    public SignInHandler(ClientConnectionCallback callback, ApiClient client, Set scopes) {
        this.callback = callback;
        this.client = client;
        this.scopes = scopes;
    }
}
