/*
 * Tests dispatch paths: TaskRunner cases that forward an event, a held message or a bitmap, or
 * write a report file, and BoundedDispatcher. BoundedDispatcher queues tasks and hands at most a
 * fixed number of worker runnables to an underlying dispatcher. Those workers land in events and
 * are run by the test itself, so the test controls when and on which thread queued work executes.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.velmetra.libs.apimanager.ApiMessage;
import com.velmetra.libs.dispatch.*;
import com.velmetra.libs.download.BitmapRequest;
import com.velmetra.libs.futures.TaskRunner;
import com.velmetra.libs.holders.Holder;
import com.velmetra.libs.logging.MessageSink;
import com.velmetra.libs.messaging.MessageHandler;
import com.velmetra.libs.tasks.TaskRunnable;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    final List<Object> got = new ArrayList<>();
    final List<DispatchEvent> events = new ArrayList<>();

    /**
     * Wraps a value in a Holder for the cases whose target is read from Holder.value.
     */
    static Holder hold(Object value) {
        Holder holder = new Holder();
        holder.value = value;
        return holder;
    }

    @Test
    public void eventGoesToDispatcher() {
        DispatchEvent event = () -> { };
        new TaskRunner(1, event, (Dispatcher) events::add).run();
        assertEquals(List.of(event), events);
    }

    @Test
    public void workersRunQueuedTasksWithinLimit() {
        // With a limit of 2, twenty dispatches create only two workers, and the remaining tasks
        // wait in the queue.
        BoundedDispatcher dispatcher = new BoundedDispatcher(events::add, 2);
        for (int i = 0; i < 20; i++) {
            int n = i;
            dispatcher.dispatch(() -> got.add(n));
        }
        assertEquals(2, events.size());
        // An index loop is used instead of for-each so that a worker added during a run is also
        // executed, without a ConcurrentModificationException.
        for (int i = 0; i < events.size(); i++) {
            events.get(i).run();
        }
        assertEquals(20, new HashSet<>(got).size());
        assertEquals(3, events.size()); // one worker handed itself back after 16 tasks
        // Once all queued tasks have finished, no worker is counted as running.
        assertEquals(0, dispatcher.runningWorkers);
    }

    @Test
    public void failingTaskGoesToHandler() throws Exception {
        BoundedDispatcher dispatcher = new BoundedDispatcher(events::add, 1);
        Error boom = new Error();
        // With a limit of 1, the second task waits behind the failing one. The expected order
        // [boom, next] means the error reaches the worker thread's uncaught handler before that
        // same thread runs the next task, and join waits for both.
        dispatcher.dispatch(() -> { throw boom; });
        dispatcher.dispatch(() -> got.add("next"));
        Thread worker = new Thread(events.get(0));
        worker.setUncaughtExceptionHandler((t, e) -> got.add(e));
        worker.start();
        worker.join();
        assertEquals(List.of(boom, "next"), got);
    }

    @Test
    public void heldMessageGoesToSink() {
        ApiMessage message = new ApiMessage();
        new TaskRunner(9, message, hold((MessageSink) got::add)).run();
        assertEquals(List.of(message), got);
    }

    @Test
    public void openHandlerHandlesAndClosedDrops() {
        MessageHandler handler = new MessageHandler(got::add);
        // The open handler passes "a" to its callback; once closed is set, "b" is dropped.
        new TaskRunnable(2, "a", handler).run();
        handler.closed = true;
        new TaskRunnable(2, "b", handler).run();
        assertEquals(List.of("a"), got);
    }

    /**
     * Case 8 writes the message to the given path, and the returned file content is compared as
     * text.
     */
    static String report(String message) throws Exception {
        File file = File.createTempFile("rep", null);
        new TaskRunner(8, message, file.getPath()).run();
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void reportHoldsMessageOrNothing() throws Exception {
        assertEquals("{\"message\":\"disk full\"}", report("disk full"));
        assertEquals("", report(""));
    }

    @Test
    public void bitmapGoesToRequestListener() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new TaskRunner(12, bitmap, hold(new BitmapRequest(got::add))).run();
        assertEquals(List.of(bitmap), got);
    }
}
