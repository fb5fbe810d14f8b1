/*
 * Process-wide holder of the most recently started ProxyCacheServer, so other code can reach it
 * without a reference.
 */
package com.velmetra.libs.manager;

import com.velmetra.libs.proxycache.ProxyCacheServer;

public final class ProxyProvider {
    private static final ProxyProvider INSTANCE = new ProxyProvider();

    // Set by each ProxyCacheServer when it starts.
    public volatile ProxyCacheServer server;

    public static ProxyProvider getInstance() {
        return INSTANCE;
    }

    public ProxyCacheServer getProxyServer() {
        return server;
    }
}
