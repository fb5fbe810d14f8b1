/*
 * Pairs a model type with scanner options for one event.
 */
package com.velmetra.libs.events;

import com.velmetra.libs.tasks.ModelType;
import com.velmetra.libs.tasks.ScannerOptions;

public class EventRecord {
    public ModelType modelType;
    public ScannerOptions scannerOptions;
}
