/*
 * Receives a connection failure; the exception may be null.
 */
package com.velmetra.libs.apimanager;

import com.velmetra.libs.apistatus.ConnectionStatus;

public interface ClientConnection {
    void onConnectionFailed(ConnectionStatus status, Exception e);
}
