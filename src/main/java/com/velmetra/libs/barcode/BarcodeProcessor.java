/*
 * A ref-counted scanner resource that bundles the native engine, the model choice, an event logger
 * and a format mask.
 */
package com.velmetra.libs.barcode;

import com.velmetra.libs.cleanup.RefCountedResource;
import com.velmetra.libs.tasks.EventLogger;

public class BarcodeProcessor extends RefCountedResource {
    // The scanner's native detector.
    public interface Engine {
        void release();
    }

    /**
     * Static, so one flag is shared by every processor and seen across threads.
     */
    public static volatile boolean released;
    public final Engine engine;
    public final boolean thickModel;
    public final EventLogger eventLogger;
    // Bitmask of the barcode formats to scan for.
    public final int options;

    public BarcodeProcessor(Engine engine, boolean thickModel, EventLogger eventLogger, int options) {
        this.engine = engine;
        this.thickModel = thickModel;
        this.eventLogger = eventLogger;
        // OptionsMapper.convert splits this mask into single format flags.
        this.options = options;
    }
}
