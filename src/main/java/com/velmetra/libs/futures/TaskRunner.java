/*
 * Runs one of nineteen unrelated jobs, chosen by an integer selector and fed by two untyped slots
 * that run() casts to whatever that job needs. The jobs include delivering a finished future to a
 * callback, handing a connection result to an API client, starting or installing a package
 * download, and handling an ad response. They also cover the proxy-server accept loop, reference
 * cleanup, releasing a shared barcode engine, file caching, chaining task continuations, and
 * detaching views. Callers build an instance with one of the constructors and post it to a handler
 * or executor. The instance holds only the selector and the two slots, so if a slot does not match
 * the cast its case expects, run() throws ClassCastException.
 */
package com.velmetra.libs.futures;

import android.app.DownloadManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.velmetra.libs.adconfig.AdConfig;
import com.velmetra.libs.adconfig.AdListener;
import com.velmetra.libs.adlayout.AdContainer;
import com.velmetra.libs.adrequest.AdRequestManager;
import com.velmetra.libs.adrequest.AdResponse;
import com.velmetra.libs.adview.AdViewListener;
import com.velmetra.libs.adview.ImageAdHolder;
import com.velmetra.libs.apiclient.ApiClient;
import com.velmetra.libs.account.IAccountAccessor;
import com.velmetra.libs.apicommon.Checks;
import com.velmetra.libs.apimanager.ClientConnectionCallback;
import com.velmetra.libs.apimanager.ApiMessage;
import com.velmetra.libs.apimanager.ClientConnection;
import com.velmetra.libs.apistatus.ConnectionStatus;
import com.velmetra.libs.async.CancelCallback;
import com.velmetra.libs.async.CompletionSource;
import com.velmetra.libs.async.ContinuationListener;
import com.velmetra.libs.async.FailureListener;
import com.velmetra.libs.async.ImmediateExecutor;
import com.velmetra.libs.async.PendingResult;
import com.velmetra.libs.async.TaskExecutionException;
import com.velmetra.libs.async.TaskExecutors;
import com.velmetra.libs.barcode.BarcodeProcessor;
import com.velmetra.libs.barcode.OptionsMapper;
import com.velmetra.libs.builders.OptionsBuilder;
import com.velmetra.libs.caches.ImageCache;
import com.velmetra.libs.caches.ResultCache;
import com.velmetra.libs.callbacks.TaskContinuation;
import com.velmetra.libs.callbacks.TrackingUrls;
import com.velmetra.libs.cleanup.BackgroundExecutor;
import com.velmetra.libs.cleanup.RefCountedResource;
import com.velmetra.libs.cleanup.TrackedReference;
import com.velmetra.libs.components.DeferredHandler;
import com.velmetra.libs.components.DeferredProvider;
import com.velmetra.libs.components.EmptyProviders;
import com.velmetra.libs.deviceid.OaidAdapter;
import com.velmetra.libs.dispatch.DispatchEvent;
import com.velmetra.libs.dispatch.Dispatcher;
import com.velmetra.libs.download.BitmapRequest;
import com.velmetra.libs.download.DownloadInfo;
import com.velmetra.libs.download.DownloadPrompt;
import com.velmetra.libs.events.EventRecord;
import com.velmetra.libs.futurebase.FailureAware;
import com.velmetra.libs.holders.Holder;
import com.velmetra.libs.inject.ValueProvider;
import com.velmetra.libs.logging.Logger;
import com.velmetra.libs.logging.MessageSink;
import com.velmetra.libs.payloads.EventPayload;
import com.velmetra.libs.proxycache.ProxyCacheServer;
import com.velmetra.libs.runtime.LogEventTask;
import com.velmetra.libs.runtime.ProgressView;
import com.velmetra.libs.structures.Node;
import com.velmetra.libs.support.CacheRequest;
import com.velmetra.libs.support.ToStringBuilder;
import com.velmetra.libs.tasks.EventLogger;
import com.velmetra.libs.tasks.EventName;
import com.velmetra.libs.tasks.Hashing;
import com.velmetra.libs.tasks.ModelType;
import com.velmetra.libs.tasks.ReportWriter;
import com.velmetra.libs.tasks.ScannerOptions;
import com.velmetra.libs.tasks.TaskRunnable;
import com.velmetra.libs.tasks.Formats;
import com.velmetra.libs.tasks.UrlReporter;
import com.velmetra.libs.util.FileCache;
import com.velmetra.libs.util.MainThread;
import com.velmetra.libs.views.LayoutOwner;
import com.octopus.ad.internal.activity.DownloadDialogActivity;
import com.octopus.ad.widget.FlickerProgressBar;
import com.yyh.qwf.R;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Only the selector decides what the slots mean, and each case reads them independently, so one
 * instance only ever does one job.
 */
public final class TaskRunner implements Runnable {
    /**
     * Final payload; its type depends on the selector.
     */
    public final Object second;
    /**
     * Left non-final so constructors that set only the other slot, such as the ProgressView one,
     * can leave it null.
     */
    public Object first;
    /**
     * Picks the case in run(); any value without its own case falls to the default branch.
     */
    public final int type;

    /**
     * Stores the slots in argument order; compare the four-argument overload, which takes them the
     * other way round.
     */
    public TaskRunner(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Every case returns on its own, so no case falls through into the next one.
        switch (this.type) {
            case 0: {
                // Case 0 reports a future's outcome to a callback, exactly once, as either
                // onSuccess or onFailure.
                ResultCallback callback = (ResultCallback) second;
                Future future = (Future) first;
                // A recorded failure is reported straight away without calling get(), which avoids
                // unwrapping an ExecutionException.
                if (future instanceof FailureAware) {
                    Throwable failure = ((FailureAware) future).getFailure();
                    if (failure != null) {
                        callback.onFailure(failure);
                        return;
                    }
                }

                Object result;
                try {
                    // The future must already be complete. If it is not, the IllegalStateException
                    // is caught by the Throwable handler below and passed to onFailure, so it is
                    // never thrown to the caller.
                    if (!future.isDone()) {
                        throw new IllegalStateException(Formats.format(
                                "Future was expected to be done: %s", future));
                    }

                    // Waits without giving up on interrupts, then restores the interrupt flag.
                    boolean interrupted = false;
                    // Because the future is done, get() does not block. The loop only retries
                    // after an interrupt, remembering it so the flag can be put back once a value
                    // or error is obtained.
                    while (true) {
                        try {
                            result = future.get();
                        } catch (InterruptedException e) {
                            interrupted = true;
                            continue;
                        } catch (Throwable e) {
                            // Restores the interrupt before rethrowing, so code further up still
                            // sees that the thread was interrupted.
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }

                            throw e;
                        }
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        break;
                    }
                } catch (ExecutionException e) {
                    // The ExecutionException wrapper is removed, so the callback sees the task's
                    // own error. For example, a task that threw an IOException produces
                    // onFailure(IOException).
                    callback.onFailure(e.getCause());
                    return;
                } catch (Throwable e) {
                    // Catches cancellation, the not-done precondition failure and any other error
                    // from get().
                    callback.onFailure(e);
                    return;
                }
                // Reached only when get() returned; the result may be null.
                callback.onSuccess(result);
                return;
            }
            case 1: {
                ((Dispatcher) second).dispatch((DispatchEvent) first);
                return;
            }
            case 2: {
                ProgressView progressView = (ProgressView) second;
                // Acts only while progress is below 100; at 100 or more the run does nothing.
                if (progressView.getProgress() < 100) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = (String) first;
                    // Sends message code 1 with the string from the first slot, which is null when
                    // the ProgressView constructor was used.
                    progressView.handler.sendMessage(message);
                    // Removes any further posts of this same runnable from the handler, so
                    // repeated scheduling fires the message once.
                    progressView.handler.removeCallbacks(this);
                }

                return;
            }
            case 3: {
                JobService service = (JobInfoSchedulerService) first;
                JobParameters parameters = (JobParameters) second;
                // Passing false to jobFinished tells the scheduler that the job needs no
                // reschedule.
                service.jobFinished(parameters, false);
                return;
            }
            case 4: {
                ConnectionStatus status = (ConnectionStatus) first;
                ClientConnectionCallback connector = (ClientConnectionCallback) second;
                ApiClient client = connector.client;
                // The result is dropped when no connection is registered under this API key any
                // more.
                ClientConnection connection = connector.manager.connections
                        .get(connector.apiKey);
                if (connection != null) {
                    // A zero status code takes the connected path; any other code is handed to
                    // onConnectionFailed unchanged.
                    if (status.statusCode == 0) {
                        connector.connected = true;
                        if (client.requiresSignIn()) {
                            if (connector.connected) {
                                IAccountAccessor accessor = connector.accountAccessor;
                                // When the client needs sign-in but no account accessor is set,
                                // the remote service is not requested.
                                if (accessor != null) {
                                    client.getRemoteService(accessor, connector.scopes);
                                }
                            }
                        } else {
                            try {
                                client.getRemoteService(null, client.getScopes());
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                client.disconnect("Failed to get service from broker.");
                                connection.onConnectionFailed(new ConnectionStatus(10), null);
                            }
                        }
                    } else {
                        connection.onConnectionFailed(status, null);
                    }
                }

                return;
            }
            case 5: {
                DeferredProvider deferred = (DeferredProvider) first;
                ValueProvider provider = (ValueProvider) second;
                // The delegate starts as the EMPTY sentinel. Once a provider has replaced it, any
                // later run throws instead of replacing it again.
                if (deferred.delegate != EmptyProviders.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }

                DeferredHandler handler;
                // The handler is taken and cleared, and the delegate is set, under the object's
                // lock, so both changes are seen together. The handler is then called outside the
                // lock.
                synchronized (deferred) {
                    handler = deferred.handler;
                    deferred.handler = null;
                    deferred.delegate = provider;
                }

                handler.handle(provider);
                return;
            }

            case 6: {
                DownloadDialogActivity activity = (DownloadDialogActivity) this.second;
                DownloadInfo info = (DownloadInfo) this.first;
                HashMap downloading = activity.h;
                // A key mapped to Boolean.TRUE counts as already started, so this run only posts a
                // message and neither downloads nor installs.
                if (downloading != null && downloading.get(info.downloadKey) != null
                        && Boolean.TRUE.equals(activity.h.get(info.downloadKey))) {
                    MainThread.post(new TaskRunnable(6, activity, "正在下载…请勿重复点击", false));
                } else {
                    String directory = info.directory;
                    String downloadKey = info.downloadKey;
                    String url = info.url;
                    String fileName = info.fileName;
                    // The same directory and file name are used both to check for the package and
                    // as the download destination. A later run for a finished download therefore
                    // takes the install branch.
                    File file = new File(directory, fileName);
                    if (file.exists()) {
                        // Already downloaded: hand the package to the installer.
                        try {
                            DownloadPrompt.getInstance(activity).setVisible(false);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The file is shared through a FileProvider content Uri with
                            // read/write grants so the package installer can open it.
                            Uri uriForFile = FileProvider.getUriForFile(activity, info.authority, file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The installer is launched and the install trackers reported only
                            // when a Uri was obtained; any exception in this branch is silently
                            // ignored.
                            if (uriForFile != null) {
                                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                                activity.startActivity(intent);
                                TrackingUrls trackers = info.trackers;
                                if (trackers != null) {
                                    UrlReporter.report((ArrayList) trackers.installUrls);
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            if (activity.l) {
                                // A download is running: cancel it and reset the button.
                                activity.c(activity.a);
                                FlickerProgressBar progressBar = activity.f;
                                progressBar.setStop(true);
                                progressBar.n = 0.0F;
                                progressBar.j = false;
                                progressBar.q = progressBar.o;
                                progressBar.f = "立即下载";
                                progressBar.a();
                                activity.l = false;
                                MainThread.post(new TaskRunnable(6, activity, "已取消下载", false));
                            } else {
                                activity.l = true;
                                // Builds a DownloadManager request whose notification stays
                                // visible while running and after completion, typed as an Android
                                // package.
                                Uri uri = Uri.parse(url);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.setTitle(info.title);
                                request.setDescription(info.description);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationUri(Uri.fromFile(file));
                                request.setMimeType("application/vnd.android.package-archive");
                                // The enqueue id is kept on the activity and also mapped to the
                                // download key, so a finished download id can be traced back to
                                // its key.
                                long downloadId = activity.a = activity.c_4.enqueue(request);
                                HashMap downloadIds = activity.i;
                                if (downloadIds != null) {
                                    downloadIds.put(downloadId, downloadKey);
                                }

                                HashMap started = activity.h;
                                if (started != null) {
                                    // Marking the key here is what lets the check above reject a
                                    // second click for the same key.
                                    started.put(downloadKey, Boolean.TRUE);
                                }

                                MainThread.post(new TaskRunnable(6, activity, "已开始下载…", false));
                                TrackingUrls trackers = info.trackers;
                                if (trackers != null) {
                                    UrlReporter.report((ArrayList) trackers.startUrls);
                                }
                            }
                        } catch (Exception e) {
                            // Falls back to opening the link in a browser.
                            try {
                                // The browser fallback is used only for a non-empty url containing
                                // "http". It also marks the key as started, so a retry click is
                                // refused.
                                if (!TextUtils.isEmpty(url) && url.contains("http")) {
                                    HashMap started = activity.h;
                                    if (started != null) {
                                        started.put(downloadKey, Boolean.TRUE);
                                    }

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
                return;
            }

            case 7: {
                AdRequestManager manager = (AdRequestManager) second;
                AdResponse response = (AdResponse) first;
                // A missing response or missing request params logs a warning and fails the
                // request with code 80100.
                if (response != null && manager.params != null) {
                    if (response.needsRetry) {
                        int retryWindow = AdConfig.getInstance().retryWindow;
                        // A retry happens only if the manager has not finished, the window is
                        // non-zero, and the time since start is within the window. For example,
                        // with a window of 3000 ms, a request started 2500 ms ago retries and one
                        // started 3500 ms ago fails with 80003. A zero window always fails.
                        if (!manager.finished && retryWindow != 0
                                && System.currentTimeMillis() - manager.startTime <= retryWindow) {
                            Log.i("OctopusAd", "80003重试");
                            // Each retry gets a new request id, made by hashing a random UUID, and
                            // the attempt counter is reset to 1.
                            String requestId = Hashing.hash(UUID.randomUUID().toString());
                            manager.params.requestId = requestId;
                            manager.attempt = 1;
                            // While paused, only the id and attempt are refreshed and no load is
                            // issued.
                            if (!manager.paused) {
                                manager.load("");
                            }
                        } else {
                            manager.fail(80003);
                        }
                    } else if ("204".equals(response.statusCode)) {
                        AdRequestManager.handleEmpty(response);
                        manager.fail(80100);
                    } else {
                        AdListener listener = manager.listenerRef.get();
                        // The response reaches a listener only if the reference still returns one;
                        // otherwise the request fails with 80100.
                        if (listener != null) {
                            listener.onResponse(response);
                        } else {
                            manager.fail(80100);
                        }
                    }
                } else {
                    Logger.warn(Logger.getString(R.string.no_response));
                    manager.fail(80100);
                }

                return;
            }
            case 8: {
                String message = (String) first;
                try {
                    byte[] bytes;
                    // A non-empty message is wrapped as a one-key JSON object, {"message": ...}. A
                    // null or empty message writes zero bytes to the same path.
                    if (!TextUtils.isEmpty(message)) {
                        JSONObject object = new JSONObject();
                        object.put("message", message);
                        bytes = object.toString().getBytes();
                    } else {
                        bytes = new byte[0];
                    }

                    // getBytes() uses the platform default charset. Any failure while building or
                    // writing is ignored.
                    ReportWriter.write((String) second, bytes);
                } catch (Exception e) {
                }

                return;
            }
            case 9: {
                ((MessageSink) ((Holder) second).value).deliver((ApiMessage) first);
                return;
            }
            case 10: {
                ((CountDownLatch) first).countDown();
                ProxyCacheServer server = (ProxyCacheServer) second;
                try {
                    // Each accepted socket goes to the server's executor as a separate type-9
                    // task, so the loop returns to accept() at once.
                    while (!Thread.currentThread().isInterrupted()) {
                        Socket socket = server.serverSocket.accept();
                        Logger.debug("Accept new socket " + socket);
                        server.executor.submit(new TaskRunnable(9, server, socket, false));
                    }
                } catch (Exception e) {
                    Logger.error("HttpProxyCacheServer error");
                }

                return;
            }
            case 11: {
                Bitmap background = (Bitmap) first;
                OaidAdapter adapter = (OaidAdapter) second;
                // The node's value is the target ImageView and its next field is the ImageAdHolder
                // that supplies the context and the listener.
                Node node = adapter.payload;
                try {
                    // The background is optional; the foreground bitmap from the adapter is always
                    // set.
                    if (background != null) {
                        Resources resources = ((ImageAdHolder) node.next).context.getResources();
                        BitmapDrawable drawable = new BitmapDrawable(resources, background);
                        ((ImageView) node.value).setBackground(drawable);
                    }

                    ((ImageView) node.value).setImageBitmap(adapter.target);
                    AdViewListener listener = ((ImageAdHolder) node.next).listener;
                    if (listener != null) {
                        // A successful bind marks the listener loaded and notifies it. Any
                        // exception instead marks it not loaded, so the listener always hears one
                        // result.
                        listener.setLoaded(true);
                        ((ImageAdHolder) node.next).listener.notifyChanged();
                    }
                } catch (Exception e) {
                    AdViewListener listener = ((ImageAdHolder) node.next).listener;
                    if (listener != null) {
                        listener.setLoaded(false);
                        ((ImageAdHolder) node.next).listener.notifyChanged();
                    }
                }
                return;
            }
            case 12: {
                ((BitmapRequest) ((Holder) this.second).value).listener
                        .onBitmapLoaded((Bitmap) this.first);
                return;
            }
            case 13: {
                ReferenceQueue queue = (ReferenceQueue) this.first;
                // Drains collected references until none are tracked any more.
                while (!((Set) this.second).isEmpty()) {
                    try {
                        TrackedReference reference = (TrackedReference) queue.remove();
                        // Only references still in their tracking set are handled, so each cleanup
                        // action runs at most once even if a reference is seen again.
                        if (!reference.references.remove(reference)) {
                            continue;
                        }
                        // The reference is cleared before its action runs.
                        reference.clear();
                        reference.action.run();
                    } catch (InterruptedException e) {
                    }
                }
                return;
            }
            case 14: {
                RefCountedResource resource = (RefCountedResource) first;
                CompletionSource completion = (CompletionSource) second;
                // Each run gives up one reference. A count below zero means more releases than
                // acquires and throws, and the completion is then never set.
                int remaining = resource.refCount.decrementAndGet();
                if (remaining < 0) {
                    throw new IllegalStateException();
                }
                // Only the last release, the one that brings the count to zero, frees the engine.
                if (remaining == 0) {
                    // Last user gone: release the engine and log the close event.
                    BarcodeProcessor processor = (BarcodeProcessor) resource;
                    synchronized (processor) {
                        processor.engine.release();
                        BarcodeProcessor.released = true;
                        EventRecord record = new EventRecord();
                        // The close event records whether the thick or thin model was in use,
                        // along with the configured formats, and is logged on the background
                        // executor.
                        ModelType modelType = processor.thickModel ? ModelType.TYPE_THICK : ModelType.TYPE_THIN;
                        EventLogger logger = processor.eventLogger;
                        record.modelType = modelType;
                        OptionsBuilder builder = new OptionsBuilder(5);
                        builder.formats = OptionsMapper.convert(processor.options);
                        record.scannerOptions = new ScannerOptions(builder);
                        EventPayload payload = new EventPayload(record, 0);
                        EventName eventName = EventName.ON_DEVICE_BARCODE_CLOSE;
                        String sessionId = logger.getSessionId();
                        BackgroundExecutor.INSTANCE.execute(new LogEventTask(logger, payload, eventName, sessionId, 1));
                    }

                    // The resource is marked inactive only after the engine has been released
                    // under the processor's lock.
                    resource.active.set(false);
                }

                // Both caches are cleared on every run, not only the last one, and then the
                // completion is set to a null result.
                ImageCache.entries.clear();
                ResultCache.entries.clear();
                completion.task.setResult(null);
                return;
            }
            case 15: {
                // Copies the source into the cache unless a valid cached copy already exists.
                try {
                    CacheRequest request = (CacheRequest) this.second;
                    // The source file is first copied into the source directory under the key; the
                    // target copy and the saved path are made only when that copy is not valid.
                    File cached = FileCache.copyTo((File) first, request.sourceDir, request.key);
                    if (!FileCache.isValid(request.context, cached)) {
                        File file = FileCache.copyTo((File) first, request.targetDir, request.key);
                        FileCache.savePath(request.context, request.key, file.getAbsolutePath());
                        FileCache.setFlag(request.context, request.key, false);
                        String key = request.key;
                        boolean queued = true;
                        // The pending and active key sets are read together under the shared lock.
                        // The path is registered only when the key is in neither set.
                        synchronized (FileCache.LOCK) {
                            if (!FileCache.pendingKeys.contains(key) && !FileCache.activeKeys.contains(key)) {
                                queued = false;
                            }
                        }
                        if (!queued) {
                            FileCache.registerPath(request.context, request.key, file.getAbsolutePath());
                        }
                    }
                } catch (Throwable e) {
                }

                // The source directory is always deleted, even when copying or validation threw.
                FileCache.delete(((CacheRequest) this.second).sourceDir);
                return;
            }
            case 16: {
                // The failure listener is called while holding the callback's lock.
                synchronized (((ContinuationListener) second).callback) {
                    FailureListener listener = (FailureListener) ((ContinuationListener) second).listener;
                    Exception exception = ((PendingResult) this.first).getException();
                    // A failed task must carry an exception; a null one fails the check instead of
                    // reaching the listener.
                    Checks.checkNotNull(exception);
                    listener.onFailure(exception);
                }
                return;
            }
            case 17: {
                ContinuationListener listener = (ContinuationListener) this.second;
                PendingResult next;
                try {
                    // Runs the continuation on the previous task's result. If that task failed,
                    // getResult() throws.
                    next = ((TaskContinuation) listener.callback).then(((PendingResult) this.first).getResult());
                } catch (TaskExecutionException e) {
                    // A wrapped checked failure is unwrapped, so the listener sees the original
                    // exception, for example an IOException rather than its wrapper.
                    if (e.getCause() instanceof Exception) {
                        listener.onFailure((Exception) e.getCause());
                        return;
                    }
                    listener.onFailure(e);
                    return;
                } catch (CancellationException e) {
                    // Cancellation is reported as onCanceled, not as a failure.
                    listener.onCanceled();
                    return;
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }

                // The listener is subscribed to the returned task for success, failure and cancel,
                // using the immediate executor, so the outcome is passed on from the thread that
                // completes it.
                ImmediateExecutor executor = TaskExecutors.IMMEDIATE;
                next.addSuccessListener(executor, listener);
                next.addFailureListener(executor, listener);
                ContinuationListener cancelListener = new ContinuationListener((Executor) executor, (CancelCallback) listener);
                next.listenerQueue.enqueue(cancelListener);
                // Notifying after subscribing means a task that has already completed still
                // delivers its result to the listener right away.
                next.notifyListeners();
                return;
            }
            case 18: {
                View view = (View) first;
                // Each view is detached only if it is non-null and its parent is a ViewGroup;
                // views without a parent are left alone.
                if (view != null && (view.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                View otherView = (View) second;
                if (otherView != null && (otherView.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) otherView.getParent()).removeView(otherView);
                }

                return;
            }
            default: {
                // Attaches the container only when both the listener and the container are
                // non-null; otherwise the run does nothing.
                AdViewListener listener = ((AdContainer) second).listener;
                if (listener != null) {
                    ViewGroup container = (ViewGroup) first;
                    if (container != null) {
                        listener.attach(container);
                    }
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 0: {
                // Only selector 0 has a labelled form. It links a new node of kind 6 holding the
                // callback to the end of the builder's chain before rendering.
                ToStringBuilder builder = new ToStringBuilder(TaskRunner.class.getSimpleName());
                ResultCallback callback = (ResultCallback) this.second;
                Node node = new Node(6);
                ((Node) builder.tail).next = node;
                builder.tail = node;
                node.value = callback;
                return builder.toString();
            }

            default: {
                // Every other selector uses Object's default string.
                return super.toString();
            }
        }
    }

    // Takes the two values in reverse order; the flag only selects this overload.
    public TaskRunner(int type, Object second, Object first, boolean reversed) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    /**
     * Sets up the progress job with an empty first slot, which can be assigned later because it is
     * not final.
     */
    public TaskRunner(ProgressView progressView) {
        this.type = 2;
        this.second = progressView;
    }

    /**
     * The layout goes in the first slot and the text view in the second; the type-18 job later
     * detaches both from their parents.
     */
    public TaskRunner(LayoutOwner owner, LinearLayout layout, TextView textView) {
        this.type = 18;
        this.first = layout;
        this.second = textView;
    }
}
