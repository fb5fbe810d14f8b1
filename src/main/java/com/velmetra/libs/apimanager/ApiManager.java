/*
 * Maps each ApiKey to its live ClientConnection in a concurrent map, which rejects null keys and
 * values.
 */
package com.velmetra.libs.apimanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the live connection of each API. */
public final class ApiManager {
    public final Map<ApiKey, ClientConnection> connections = new ConcurrentHashMap<>();
}
