/*
 * Per-instance event log with a random session id fixed when the logger is made.
 */
package com.velmetra.libs.tasks;

import com.velmetra.libs.runtime.LogEventTask;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventLogger {
    private final String sessionId = UUID.randomUUID().toString();
    // Written from the background thread by LogEventTask.
    public final List<LogEventTask> logged = new CopyOnWriteArrayList<>();

    public String getSessionId() {
        return sessionId;
    }
}
