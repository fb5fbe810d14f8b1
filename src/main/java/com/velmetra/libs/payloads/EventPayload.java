/*
 * Immutable pairing of an EventRecord with an int code.
 */
package com.velmetra.libs.payloads;

import com.velmetra.libs.events.EventRecord;

public class EventPayload {
    public final EventRecord record;
    public final int code;

    public EventPayload(EventRecord record, int code) {
        this.record = record;
        this.code = code;
    }
}
