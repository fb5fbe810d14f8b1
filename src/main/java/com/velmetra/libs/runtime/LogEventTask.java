/*
 * Runnable record of one logged event: its payload, event name, session id and code.
 */
package com.velmetra.libs.runtime;

import com.velmetra.libs.payloads.EventPayload;
import com.velmetra.libs.tasks.EventLogger;
import com.velmetra.libs.tasks.EventName;

public class LogEventTask implements Runnable {
    public final EventLogger logger;
    public final EventPayload payload;
    public final EventName eventName;
    public final String sessionId;
    public final int code;

    public LogEventTask(EventLogger logger, EventPayload payload, EventName eventName, String sessionId, int code) {
        this.logger = logger;
        this.payload = payload;
        this.eventName = eventName;
        this.sessionId = sessionId;
        this.code = code;
    }

    @Override
    public void run() {
        // Running stores the whole task in the logger's list rather than sending anything; that
        // list is a CopyOnWriteArrayList, so adds from a worker thread need no extra lock.
        logger.logged.add(this);
    }
}
