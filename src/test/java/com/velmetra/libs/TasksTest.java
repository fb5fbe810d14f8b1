/*
 * Unit tests for the PendingResult task type and TaskExecutors helpers that pin down how results,
 * failures and cancellations reach listeners and chained continuations. Every callback runs on the
 * immediate executor, so each assertion can check its effect right after the task completes. The
 * chain helper builds a two-step pipeline that most continuation tests share.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;

import com.velmetra.libs.async.PendingResult;
import com.velmetra.libs.async.TaskExecutionException;
import com.velmetra.libs.async.TaskExecutors;
import com.velmetra.libs.callbacks.TaskContinuation;
import com.velmetra.libs.mlkit.MlTaskException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TasksTest {
    /**
     * The tests assume this executor runs callbacks synchronously inside setResult, setException
     * and cancel, so no waiting is needed before the assertions.
     */
    private static final Executor NOW = TaskExecutors.IMMEDIATE;

    /**
     * The continuation is attached before the source completes with 2, so it fires during
     * setResult and its returned task drives the state of the task given back.
     */
    private static PendingResult chain(TaskContinuation continuation) {
        PendingResult task = new PendingResult();
        PendingResult out = task.onSuccessTask(NOW, continuation);
        task.setResult(2);
        return out;
    }

    @Test
    public void failureListenerHearsException() {
        PendingResult task = new PendingResult();
        // A one-slot array lets the lambda record a value, since captured locals must be
        // effectively final.
        Exception[] heard = new Exception[1];
        task.addFailureListener(NOW, e -> heard[0] = e);
        Exception boom = new Exception("boom");
        task.setException(boom);
        assertSame(boom, heard[0]);
    }

    @Test
    public void continuationFollowsNextTask() {
        PendingResult next = new PendingResult();
        // The source result is always 2, so the null branch is never taken, and out stays pending
        // until next completes.
        PendingResult out = chain(r -> (Integer) r == 2 ? next : null);
        assertFalse(out.isSuccessful());
        next.setResult("done");
        assertEquals("done", out.getResult());

        // Failure and cancellation of the returned task pass on to out, with the same exception
        // object.
        PendingResult failing = new PendingResult();
        out = chain(r -> failing);
        Exception boom = new Exception();
        failing.setException(boom);
        assertSame(boom, out.getException());

        PendingResult canceled = new PendingResult();
        out = chain(r -> canceled);
        canceled.cancel();
        assertTrue(out.isCanceled());
    }

    @Test
    public void continuationThrowing() {
        Exception cause = new Exception("cause");
        // A thrown TaskExecutionException is unwrapped to its cause, CancellationException cancels
        // out, and any other exception is stored as is.
        assertSame(cause, chain(r -> { throw new TaskExecutionException(cause); }).getException());
        assertTrue(chain(r -> { throw new CancellationException(); }).isCanceled());
        Exception other = new IllegalStateException();
        assertSame(other, chain(r -> { throw other; }).getException());
    }

    @Test
    public void callableCompletesTask() {
        assertEquals("v", TaskExecutors.call(NOW, () -> "v").getResult());
    }

    @Test
    public void callableFailures() {
        // An MlTaskException passes through unchanged, while any other checked exception is
        // wrapped in a new MlTaskException with a fixed message and the original as its cause.
        MlTaskException ml = new MlTaskException("ml", null);
        assertSame(ml, TaskExecutors.call(NOW, () -> { throw ml; }).getException());
        Exception io = new java.io.IOException();
        Exception wrapped = TaskExecutors.call(NOW, () -> { throw io; }).getException();
        assertTrue(wrapped instanceof MlTaskException);
        assertEquals("Internal error has occurred when executing ML Kit tasks", wrapped.getMessage());
        assertSame(io, wrapped.getCause());
    }

    @Test
    public void completeListenerHearsAnyOutcome() {
        PendingResult task = new PendingResult();
        Object[] heard = new Object[1];
        task.addOnCompleteListener(NOW, t -> heard[0] = t);
        // The listener must not fire before completion, and cancellation counts as completion,
        // handing over the task itself.
        assertNull(heard[0]);
        task.cancel();
        assertSame(task, heard[0]);
    }

    @Test
    public void successListenerHearsResult() {
        PendingResult task = new PendingResult();
        task.setResult("r");
        Object[] heard = new Object[1];
        // Added after the task already succeeded, the listener still fires at once with the stored
        // result.
        task.addSuccessListener(NOW, r -> heard[0] = r);
        assertEquals("r", heard[0]);
    }

    @Test
    public void getResultOfFailedOrUnfinishedTask() {
        PendingResult task = new PendingResult();
        // An unfinished task throws IllegalStateException, while a failed one throws
        // TaskExecutionException wrapping the stored exception.
        assertThrows(IllegalStateException.class, task::getResult);
        Exception boom = new Exception();
        task.setException(boom);
        assertSame(boom, assertThrows(TaskExecutionException.class, task::getResult).getCause());
    }
}
