/*
 * Per-client connection state that ties an ApiClient to its entry in the ApiManager; failures go
 * to the ClientConnection registered under apiKey.
 */
package com.velmetra.libs.apimanager;

import com.velmetra.libs.account.IAccountAccessor;
import com.velmetra.libs.apiclient.ApiClient;
import com.velmetra.libs.apistatus.ConnectionStatus;

import java.util.Set;

/** Connection state of one client; the account accessor and scopes arrive from sign-in. */
public final class ClientConnectionCallback {
    public final ApiClient client;
    public final ApiManager manager;
    public final ApiKey apiKey;
    /**
     * Volatile, so a change made on one thread is seen by readers on others; the accessor and
     * scopes have no such guarantee.
     */
    public volatile boolean connected;
    public IAccountAccessor accountAccessor;
    public Set scopes;

    public ClientConnectionCallback(ApiClient client, ApiManager manager, ApiKey apiKey) {
        this.client = client;
        this.manager = manager;
        this.apiKey = apiKey;
    }

    public void onConnectionFailed(ConnectionStatus status) {
        // A connection must already be registered under apiKey, otherwise get returns null and
        // this call throws; the exception argument is always null.
        manager.connections.get(apiKey).onConnectionFailed(status, null);
    }
}
