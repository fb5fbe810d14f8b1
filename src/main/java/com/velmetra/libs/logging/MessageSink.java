/*
 * Callback that takes one ApiMessage for delivery.
 */
package com.velmetra.libs.logging;

import com.velmetra.libs.apimanager.ApiMessage;

public interface MessageSink {
    void deliver(ApiMessage message);
}
