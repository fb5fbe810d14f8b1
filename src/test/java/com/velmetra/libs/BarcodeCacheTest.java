/*
 * Tests reference-counted closing of BarcodeProcessor and the file copy run for a CacheRequest.
 * close runs case 14 into a CompletionSource, then waits for a marker job on BackgroundExecutor
 * before reading logger.logged, so any logged close event is present when it returns. copy writes
 * a temporary file, runs case 15 and hands back the expected target file for checks against the
 * SharedPreferences file.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmetra.libs.async.CompletionSource;
import com.velmetra.libs.barcode.BarcodeProcessor;
import com.velmetra.libs.caches.ImageCache;
import com.velmetra.libs.cleanup.BackgroundExecutor;
import com.velmetra.libs.futures.TaskRunner;
import com.velmetra.libs.runtime.LogEventTask;
import com.velmetra.libs.support.CacheRequest;
import com.velmetra.libs.tasks.EventLogger;
import com.velmetra.libs.tasks.EventName;
import com.velmetra.libs.tasks.ModelType;
import com.velmetra.libs.util.FileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BarcodeCacheTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The copy step records path.<key> and registered.<key> in this preferences file.
     */
    private final SharedPreferences prefs = ctx.getSharedPreferences("file_cache", 0);
    private final EventLogger logger = new EventLogger();
    /**
     * Counts calls to the release callback passed to the processor.
     */
    private int releases;

    private LogEventTask close(BarcodeProcessor p) throws Exception {
        CompletionSource c = new CompletionSource();
        new TaskRunner(14, p, c).run();
        // Every close must complete successfully with a null result.
        assertTrue(c.task.isSuccessful() && c.task.getResult() == null);
        CountDownLatch latch = new CountDownLatch(1);
        BackgroundExecutor.INSTANCE.execute(latch::countDown);
        latch.await();
        return logger.logged.isEmpty() ? null : logger.logged.get(0);
    }

    @Test
    public void lastCloseReleasesEngineAndLogs() throws Exception {
        // The flags 1 | 256 make 257, and the logged formats list splits this back into [1, 256].
        BarcodeProcessor p = new BarcodeProcessor(() -> releases++, true, logger, 1 | 256);
        p.open();
        p.open();
        ImageCache.entries.put("img", 1);
        // Two opens need two closes. The first close only empties ImageCache, keeping active true
        // without releasing or logging.
        assertNull(close(p));
        assertTrue(releases == 0 && p.active.get() && ImageCache.entries.isEmpty());

        LogEventTask e = close(p);
        assertTrue(releases == 1 && !p.active.get() && BarcodeProcessor.released);
        assertEquals(List.of(EventName.ON_DEVICE_BARCODE_CLOSE, logger.getSessionId(), ModelType.TYPE_THICK, List.of(1, 256)),
                List.of(e.eventName, e.sessionId, e.payload.record.modelType, e.payload.record.scannerOptions.formats));
        // A third close, after the count has reached zero, throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> close(p));
    }

    private File copy(String key, String content) throws Exception {
        // Both the cache directory and the tmp file inside it act as the source, and the source
        // directory must be gone after the run.
        File src = ctx.getCacheDir(), in = new File(src, "tmp");
        Files.writeString(in.toPath(), content);
        CacheRequest r = new CacheRequest();
        r.sourceDir = src;
        r.targetDir = ctx.getFilesDir();
        r.key = key;
        r.context = ctx;
        new TaskRunner(15, in, r).run();
        assertFalse(src.exists());
        return new File(r.targetDir, key);
    }

    @Test
    public void copiesIntoTargetUnlessValidOrPending() throws Exception {
        File f = copy("m1", "data");
        assertEquals(List.of("data", f.getPath(), f.getPath()), List.of(Files.readString(f.toPath()),
                prefs.getString("path.m1", ""), prefs.getString("registered.m1", "")));
        assertEquals("data", Files.readString(copy("m1", "DATA").toPath())); // valid copy kept

        // A key in pendingKeys still gets path.m2 recorded but not registered.m2. The static set
        // is cleared right after so it cannot affect other tests.
        FileCache.pendingKeys.add("m2");
        String path = copy("m2", "data").getPath();
        FileCache.pendingKeys.clear();
        assertEquals(path, prefs.getString("path.m2", null));
        assertNull(prefs.getString("registered.m2", null));
    }
}
