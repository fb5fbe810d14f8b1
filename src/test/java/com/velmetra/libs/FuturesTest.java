/*
 * Plain JUnit tests for TaskRunner and TaskRunnable cases that complete futures, feed providers,
 * clean up references and serialize tasks. rc records whatever result or failure it receives in
 * got, and ctl records refresh and apply calls in calls. cb is a FloatValueCallback bound to ctl
 * with the fixed arguments r, h and o.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;

import com.velmetra.libs.cleanup.TrackedReference;
import com.velmetra.libs.components.*;
import com.velmetra.libs.futurebase.FailureAware;
import com.velmetra.libs.futures.*;
import com.velmetra.libs.inject.ValueProvider;
import com.velmetra.libs.serial.SerialTaskRunner;
import com.velmetra.libs.tasks.*;

import java.lang.ref.ReferenceQueue;
import java.util.*;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class FuturesTest {
    Object got;
    List<Object> calls = new ArrayList<>();
    ResultCallback rc = new ResultCallback() {
        public void onSuccess(Object r) { got = r; }
        public void onFailure(Throwable t) { got = t; }
    };
    FloatValueController ctl = new FloatValueController() {
        public void refresh(boolean b) { calls.add(b); }
        public void apply(Object r, Object h, Float v, Object o) { calls.addAll(List.of(r, h, v, o)); }
    };
    FloatValueCallback cb = new FloatValueCallback(ctl, "r", "h", "o") {
        public void onFailure(Throwable t) { got = t; }
    };

    /**
     * Returns an already-set BaseResultFuture, so running a case on it never has to wait.
     */
    static BaseResultFuture done(Object v) {
        BaseResultFuture f = new BaseResultFuture();
        f.set(v);
        return f;
    }

    @Test
    public void runner0() {
        TaskRunner r = new TaskRunner(0, CompletableFuture.completedFuture("ok"), rc);
        r.run();
        assertEquals("ok", got);
        assertEquals("TaskRunner{" + rc + "}", r.toString());
    }

    @Test
    public void runner0Errors() {
        Exception e = new Exception();
        // F is never completed, yet the runner reports e, so a FailureAware failure is read before
        // the completion check.
        class F extends CompletableFuture<Object> implements FailureAware {
            public Throwable getFailure() { return e; }
        }
        new TaskRunner(0, new F(), rc).run();
        assertSame(e, got);
        Error e2 = new Error();
        new TaskRunner(0, CompletableFuture.failedFuture(e2), rc).run();
        assertSame(e2, got);
        // An incomplete future with no failure makes the runner pass an IllegalStateException
        // whose message names the future.
        var p = new CompletableFuture<>();
        new TaskRunner(0, p, rc).run();
        assertEquals("Future was expected to be done: " + p, ((IllegalStateException) got).getMessage());
    }

    @Test
    public void runnable0() {
        // updating starts as true. A successful run stores the value, calls refresh(false),
        // applies (r, h, value, o) and clears updating.
        ctl.updating.set(true);
        TaskRunnable t = new TaskRunnable(0, done(2.5f), cb);
        t.run();
        assertEquals(2.5f, ctl.value, 0f);
        assertEquals(List.of(false, "r", "h", 2.5f, "o"), calls);
        assertFalse(ctl.updating.get());
        assertEquals("TaskRunnable{" + cb + "}", t.toString());
    }

    @Test
    public void runnable0Errors() {
        ctl.updating.set(true);
        // A value of 0.5 produces no refresh or apply call but still clears updating.
        new TaskRunnable(0, done(0.5f), cb).run();
        assertTrue(calls.isEmpty() && !ctl.updating.get());
        Exception e = new Exception();
        // A FutureFailure value is unwrapped, and its cause goes to onFailure.
        new TaskRunnable(0, done(new FutureFailure(e)), cb).run();
        assertSame(e, got);
    }

    @Test
    public void runner5() {
        // The callback reads the provider when it is supplied. Supplying a second time, even with
        // EmptyProviders.EMPTY, throws.
        DeferredProvider d = new DeferredProvider(p -> got = p.get());
        new TaskRunner(5, d, (ValueProvider) () -> "v").run();
        assertEquals("v", d.get());
        assertEquals("v", got);
        var e = assertThrows(IllegalStateException.class, () -> new TaskRunner(5, d, EmptyProviders.EMPTY).run());
        assertEquals("provide() can be called only once.", e.getMessage());
    }

    @Test
    public void runnable5() {
        // Case 5 adds providers to the set. resolve returns their values, and a provider added
        // after resolve still adds to values.
        LazyValueSet s = new LazyValueSet();
        new TaskRunnable(5, s, (ValueProvider) () -> "a").run();
        assertEquals(Set.of("a"), s.resolve());
        new TaskRunnable(5, s, (ValueProvider) () -> "b").run();
        assertEquals(Set.of("a", "b"), s.values);
    }

    @Test
    public void runner13() {
        Set<TrackedReference> set = new HashSet<>();
        var q = new ReferenceQueue<>();
        Object o = new Object();
        TrackedReference ref = new TrackedReference(o, q, set, () -> got = "cleaned");
        // Enqueueing by hand puts ref on q without collecting o. The run drains q, removes ref
        // from the set, clears it and runs its cleanup.
        ref.enqueue();
        new TaskRunner(13, q, set).run();
        assertTrue(set.isEmpty() && ref.refersTo(null) && o != null);
        assertEquals("cleaned", got);
    }

    @Test
    public void runnable14() {
        List<Runnable> qd = new ArrayList<>();
        // Only one runnable reaches the executor while a task is pending. The second is handed
        // over once the first finishes, even by throwing, and runningThread is cleared at that
        // point.
        SerialTaskRunner s = new SerialTaskRunner(qd::add);
        s.execute(() -> {
            calls.add(s.runningThread.get());
            throw new RuntimeException();
        });
        s.execute(() -> calls.add("b"));
        assertEquals(1, qd.size());
        assertThrows(RuntimeException.class, () -> qd.get(0).run());
        assertNull(s.runningThread.get());
        qd.get(1).run();
        assertEquals(List.of(Thread.currentThread(), "b"), calls);
        // With runningThread set to a different thread, case 14 throws IllegalStateException
        // before running the runnable, so got stays null.
        s.runningThread.set(new Thread());
        assertThrows(IllegalStateException.class, () -> new TaskRunnable(14, s, (Runnable) () -> got = s).run());
        assertNull(got);
    }
}
