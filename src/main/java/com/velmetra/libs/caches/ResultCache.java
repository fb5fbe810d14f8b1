/*
 * A process-wide static concurrent map that rejects null keys and values.
 */
package com.velmetra.libs.caches;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResultCache {
    public static final Map<Object, Object> entries = new ConcurrentHashMap<>();
}
