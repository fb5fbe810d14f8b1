/*
 * Event names for logging; it has a single value.
 */
package com.velmetra.libs.tasks;

public enum EventName {
    ON_DEVICE_BARCODE_CLOSE
}
