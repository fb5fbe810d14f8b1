/*
 * Runs one of many unrelated deferred actions, picked by kind, with payload and owner as its two
 * operands. Their runtime types depend on kind, and each branch casts them straight away, so a
 * wrong pairing fails with ClassCastException. The branches cover future completion, a bounded
 * worker loop, sign-in results, lazy value sets, ad rendering and badges, a caching proxy socket,
 * video preloading, serial task execution, listener delivery and, for any other kind, file-picker
 * result handling. Only the worker loop changes state on this object: it replaces payload as it
 * goes. toString describes kind 0 and falls back to Object.toString otherwise.
 */
package com.velmetra.libs.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmetra.libs.account.AccountResolution;
import com.velmetra.libs.account.BinderProxy;
import com.velmetra.libs.apicommon.Checks;
import com.velmetra.libs.account.IAccountAccessor;
import com.velmetra.libs.adview.AdController;
import com.velmetra.libs.adview.AdLoadTask;
import com.velmetra.libs.adview.SplashAdView;
import com.velmetra.libs.anim.AnimatedAdView;
import com.velmetra.libs.apimanager.ClientConnectionCallback;
import com.velmetra.libs.compat.ParcelableListCompat;
import com.velmetra.libs.completion.CompleteListener;
import com.velmetra.libs.completion.ListenerEntry;
import com.velmetra.libs.async.CompletionSource;
import com.velmetra.libs.completion.SuccessListener;
import com.velmetra.libs.completion.TaskResult;
import com.velmetra.libs.components.LazyValueSet;
import com.velmetra.libs.apistatus.ConnectionStatus;
import com.velmetra.libs.context.EmptyContext;
import com.velmetra.libs.coroutines.ExceptionHandling;
import com.velmetra.libs.dispatch.BoundedDispatcher;
import com.velmetra.libs.dispatch.DispatchUtils;
import com.velmetra.libs.filepicker.PickedFile;
import com.velmetra.libs.filepicker.PickerDelegate;
import com.velmetra.libs.image.ImageTarget;
import com.velmetra.libs.imageload.BitmapResult;
import com.velmetra.libs.inject.ValueProvider;
import com.velmetra.libs.structures.Node;
import com.velmetra.libs.listener.AdRenderListener;
import com.velmetra.libs.logging.Logger;
import com.velmetra.libs.manager.AdLoadQueue;
import com.velmetra.libs.manager.ProxyProvider;
import com.velmetra.libs.messaging.MessageHandler;
import com.velmetra.libs.mlkit.MlTaskException;
import com.velmetra.libs.outline.RoundOutlineProvider;
import com.velmetra.libs.overlay.AdBadgeOverlay;
import com.velmetra.libs.ping.PingHandler;
import com.velmetra.libs.player.PlaybackController;
import com.velmetra.libs.player.PreloadCallback;
import com.velmetra.libs.proxycache.ProxyCacheServer;
import com.velmetra.libs.proxycache.ProxyException;
import com.velmetra.libs.proxycache.ProxyRequest;
import com.velmetra.libs.response.SignInResult;
import com.velmetra.libs.serial.SerialTaskRunner;
import com.velmetra.libs.signin.SignInHandler;
import com.velmetra.libs.strings.StringConcat;
import com.velmetra.libs.support.ToStringBuilder;
import com.velmetra.libs.text.StringHelper;
import com.velmetra.libs.textfield.DropdownHelper;
import com.octopus.ad.internal.activity.DownloadDialogActivity;
import com.octopus.ad.utils.OctUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run() and toString(). Values 0 through 17 each have their own case,
     * and any other value falls into the default file-picker branch.
     */
    public final int kind;
    /**
     * Not final because the worker loop in case 1 overwrites it with each next task. An instance
     * that is resubmitted to its dispatcher therefore resumes with the task it had not yet run.
     */
    public Object payload;
    /**
     * The object the branch acts on or reports to. Its expected type is fixed by kind, just like
     * payload's.
     */
    public final Object owner;

    public TaskRunnable(int kind, Object payload, Object owner) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    // Same as the three-argument form, but takes the owner before the payload.
    public TaskRunnable(int kind, Object owner, Object payload, boolean ownerFirst) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run()  {
        switch (kind) {
            // Delivers a finished future's Float to a FloatValueCallback. A failure goes to
            // onFailure, and the controller takes the value only when it is at least 1.
            case 0: {
                Object value = ((BaseResultFuture) payload).value;
                Throwable throwable;
                // A recorded failure is read straight from the future's stored value, so onFailure
                // gets the original exception without calling get().
                if (value instanceof FutureFailure) {
                    throwable = ((FutureFailure) value).exception;
                } else {
                    throwable = null;
                }
                if (throwable != null) {
                    ((FloatValueCallback) owner).onFailure(throwable);
                    return;
                }
                Object result;
                // An ExecutionException is unwrapped so the callback sees the task's own cause.
                // Any other throwable, including the not-done check just below, is passed on as it
                // is.
                try {
                    ResultFuture future = (BaseResultFuture) payload;
                    // get() is only called on a finished future. An unfinished one throws
                    // IllegalStateException, which the catch-all reports through onFailure.
                    if (!future.isDone()) {
                        throw new IllegalStateException(Formats.format("Future was expected to be done: %s", future));
                    }
                    // Keep waiting through interrupts, then restore the interrupt flag.
                    boolean interrupted = false;
                    try {
                        while (true) {
                            try {
                                result = future.get();
                                break;
                            } catch (InterruptedException e) {
                                interrupted = true;
                            }
                        }
                    } finally {
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                } catch (ExecutionException e) {
                    ((FloatValueCallback) owner).onFailure(e.getCause());
                    return;
                } catch (Throwable t) {
                    ((FloatValueCallback) owner).onFailure(t);
                    return;
                }
                FloatValueCallback callback = (FloatValueCallback) owner;
                // The future must hold a non-null Float, because the comparison below unboxes it.
                Float progress = (Float) result;
                // For example, 0.4 changes nothing, while 1.0 or 1.5 is stored, refreshed and then
                // applied.
                if (progress >= 1.0F) {
                    FloatValueController controller = callback.controller;
                    // The value is written and refreshed under the controller's lock, so anyone
                    // holding that lock sees both together. apply runs after the lock is released.
                    synchronized (controller.lock) {
                        controller.value = progress;
                        controller.refresh(false);
                    }
                    callback.controller.apply(callback.request, callback.handle, progress, callback.options);
                }
                // Cleared whether or not the value was applied. The failure returns above leave
                // the flag as it was.
                callback.controller.updating.set(false);
                return;
            }
            case 1: {
                // Worker loop for a BoundedDispatcher: it runs the payload task, then keeps
                // pulling tasks from nextTask() until the queue is empty. runCount counts the
                // tasks run in this pass.
                int runCount = 0;
                try {
                    while (true) {
                        try {
                            ((Runnable) payload).run();
                        } catch (Throwable e) {
                            // A task's exception goes to the handler and the loop carries on, so
                            // one failing task does not stop the worker.
                            ExceptionHandling.handleException(EmptyContext.INSTANCE, e);
                        }

                        Runnable next = ((BoundedDispatcher) owner).nextTask();
                        // An empty queue ends the worker through a normal return, which leaves the
                        // running-worker count alone.
                        if (next == null)
                            return;

                        payload = next;
                        // After 16 tasks in a row, hand the worker back to the dispatcher if it wants it.
                        if (++runCount >= 16) {
                            BoundedDispatcher dispatcher = (BoundedDispatcher) owner;
                            // Example: on the 16th task, if a dispatch is needed, this runnable
                            // (now holding the next task in payload) is resubmitted and the thread
                            // returns. If no dispatch is needed, runCount keeps growing, so the
                            // check is made again after every later task.
                            if (DispatchUtils.isDispatchNeeded(dispatcher.dispatcher, dispatcher)) {
                                DispatchUtils.dispatch(dispatcher.dispatcher, dispatcher, this);
                                return;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Reached only when something outside the per-task catch throws, such as
                    // nextTask or dispatch. The worker is removed from the running count under
                    // workerLock, then the error is rethrown.
                    BoundedDispatcher dispatcher = (BoundedDispatcher) owner;
                    synchronized (dispatcher.workerLock) {
                        BoundedDispatcher.RUNNING_WORKERS.decrementAndGet(dispatcher);
                    }
                    throw e;
                }
            }
            case 2: {
                MessageHandler taskCallback = (MessageHandler) owner;
                // Messages that arrive after the handler is closed are dropped without any notice.
                if (!taskCallback.closed)
                    MessageHandler.handle(taskCallback, (String) payload);
                return;
            }
            case 3: {
                // The popup's visible state is copied to the delegate twice, as the end icon's
                // checked state and as popupShowing, so both agree with the text view.
                boolean popupShowing = ((AutoCompleteTextView) payload).isPopupShowing();
                ((DropdownHelper) owner).delegate.setEndIconChecked(popupShowing);

                ((DropdownHelper) owner).delegate.popupShowing = popupShowing;
                return;
            }
            case 4: {
                // Handles a sign-in result. On status 0 it resolves an account accessor from the
                // returned binder and hands it to the connection callback along with the scopes;
                // otherwise the failure is reported. Every path ends by disconnecting the sign-in
                // client.
                SignInHandler signInHandler = (SignInHandler) owner;
                SignInResult signInResponse = (SignInResult) payload;
                ConnectionStatus connectionResult = signInResponse.connectionResult;
                if (connectionResult.statusCode == 0) {
                    AccountResolution accountResponse = signInResponse.accountResponse;
                    // On success an account response must be present; checkNotNull rejects a
                    // missing one.
                    Checks.checkNotNull(accountResponse);
                    ConnectionStatus resolveAccountResult = accountResponse.status;
                    // A sign-in that succeeds while account resolution fails is logged as an
                    // unexpected state. The failure is then reported and the client disconnected
                    // before returning.
                    if (resolveAccountResult.statusCode != 0) {
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(resolveAccountResult)), new Exception());
                        signInHandler.callback.onConnectionFailed(resolveAccountResult);
                        signInHandler.client.disconnect();
                        return;
                    }
                    ClientConnectionCallback callback = signInHandler.callback;
                    IAccountAccessor iAccountAccessor;
                    IBinder iBinder = accountResponse.accessorBinder;
                    if (iBinder == null) {
                        iAccountAccessor = null;
                    }
                    else {
                        // A binder from the same process yields its local interface directly. A
                        // remote binder is wrapped in a proxy under the same interface descriptor.
                        IInterface queryLocalInterface2 = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        if (queryLocalInterface2 instanceof IAccountAccessor) {
                            iAccountAccessor = (IAccountAccessor) queryLocalInterface2;
                        }
                        else {
                            iAccountAccessor = new BinderProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                        }
                    }
                    Set set = signInHandler.scopes;
                    // Both the accessor and the scopes are required. If either is missing, a
                    // failure status is reported instead.
                    if (iAccountAccessor != null && set != null) {
                        callback.accountAccessor = iAccountAccessor;
                        callback.scopes = set;
                        // When the callback is not yet connected, the accessor and scopes are only
                        // stored on it.
                        if (callback.connected) {
                            callback.client.getRemoteService(iAccountAccessor, set);
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        callback.onConnectionFailed(new ConnectionStatus(4));
                    }
                }
                else {
                    signInHandler.callback.onConnectionFailed(connectionResult);
                }
                signInHandler.client.disconnect();
                return;
            }
            case 5: {
                // Adds a provider's value to a lazily built set. While the set's values list is
                // still null, the provider is queued instead, so get() is not called yet.
                LazyValueSet valueSet = (LazyValueSet) payload;
                ValueProvider provider = (ValueProvider) owner;

                // Locks the set so the null check and the add happen together, as seen by other
                // code that locks the same set.
                synchronized (valueSet) {
                    if (valueSet.values == null)
                        valueSet.pendingProviders.add(provider);
                    else
                        valueSet.values.add(provider.get());
                }
                return;
            }
            case 6:
                // Toast.makeText needs a thread with a Looper, such as the main thread. The
                // payload is the message text.
                Toast.makeText(((DownloadDialogActivity) owner).getApplicationContext(), (String) payload, Toast.LENGTH_SHORT).show();
                return;
            case 7: {
                // The payload is an optional background bitmap. The owner carries the main bitmap
                // and a request that leads to the image view and the splash ad view.
                Bitmap background = (Bitmap) payload;

                BitmapResult result = (BitmapResult) owner;
                try {
                    // A null background leaves the image view's current background unchanged.
                    if (null != background) {
                        BitmapDrawable drawable = new BitmapDrawable(result.request.target.adView.context.getResources(), background);
                        result.request.target.imageView.setBackground(drawable);
                    }
                    result.request.target.imageView.setImageBitmap(result.bitmap);
                    // The skip view, if any, is hidden once the image is set, and only then is the
                    // splash view told that the image is ready.
                    View skipView = result.request.target.adView.skipView;
                    if (null != skipView) {
                        skipView.setVisibility(View.GONE);
                    }
                    SplashAdView.onImageReady(result.request.target.adView);
                } catch (Exception e) {
                    // Any exception while rendering is reported to the render listener and to the
                    // controller, each only if it is set.
                    AdRenderListener renderListener = result.request.target.adView.renderListener;
                    if (null != renderListener) {
                        renderListener.onAdRenderFailed(80101);
                    }
                    AdController errorCallback = result.request.target.adView.controller;
                    if (null != errorCallback) {
                        errorCallback.onRenderFailed(e.getMessage());
                    }
                }
                return;
            }
            case 8: {
                // Throwables from the first two statements are ignored, so pendingCountdown stays
                // unchanged if the call before it throws. The load task is queued only while the
                // controller is not closed.
                AdController ad = ((AdLoadTask) owner).controller;
                try {
                    OctUtil.a().d(6);
                    ad.pendingCountdown = false;
                } catch (Throwable e) {
                }

                if (!ad.closed) {
                    AdLoadQueue.getInstance().enqueue((AdLoadTask) payload);
                }
                return;
            }
            case 9: {
                // Serves one accepted proxy connection. The request is read and its URI decoded,
                // then "ping" is answered by the ping handler. A URI matching the server's active
                // URL goes to that URL's clients, and any other key gets no reply.
                ProxyCacheServer httpProxyCacheServer = (ProxyCacheServer) owner;
                Socket socket = (Socket) payload;

                try {
                    ProxyRequest request = ProxyRequest.read(socket.getInputStream());

                    Logger.debug("Request to cache proxy:" + request);
                    String key = UrlCodec.decode(request.uri);

                    if ("ping".equals(key)) {
                        PingHandler.respondToPing(socket);
                    }
                    else {
                        if (key.equals(httpProxyCacheServer.activeUrl)) {
                            httpProxyCacheServer.getClients(key).processRequest(request, socket);
                        }
                    }

                } catch (SocketException e) {
                    // Listed before the IOException catch because SocketException is a subclass of
                    // it. This catch treats the case as the client closing the socket.
                    Logger.warn("Closing socket… Socket is closed by client.");
                } catch (ProxyException | IOException e) {
                    Logger.error("HttpProxyCacheServer error");
                }
                finally {
                    // The finally block releases the socket on every path, whether the request
                    // succeeded, failed or was ignored, and then logs how many client connections
                    // are open.
                    ProxyCacheServer.releaseSocket(socket);
                    Logger.debug("Opened connections: " + httpProxyCacheServer.getClientsCount());
                }

                return;
            }
            case 10: {
                // Preloads a video by reading its whole proxied URL and throwing the bytes away,
                // so the content passes through the proxy server. Nothing happens when no server
                // exists or the URL is already cached.
                String videoUrl = (String) payload;
                ProxyCacheServer server = ProxyProvider.getInstance().getProxyServer();
                if (null != server) {
                    if (server.isCached(videoUrl)) {
                        // 当前预加载有效，不需要预加载
                        return;
                    }
                    InputStream inputStream = null;
                    try {
                        String url = server.getProxyUrl(videoUrl);
                        URL u = new URL(url);
                        inputStream = u.openStream();
                        // A 1 KB buffer is reused for every read. Only reaching the end of the
                        // stream matters; the data is never looked at.
                        byte[] buffer = new byte[1024];
                        while (inputStream.read(buffer) != -1) {
                        }
                        inputStream.close();
                    } catch (Exception e) {
                        // Any failure while opening or reading marks the player as not preloaded,
                        // provided a callback was given.
                        PreloadCallback callback = (PreloadCallback) owner;
                        if (null != callback) {
                            callback.player.setPreloaded(false);
                        }
                        Logger.info("preload fail:" + videoUrl);
                    } finally {
                        // Closing in finally also covers the exception path. Errors from close are
                        // ignored.
                        if (null != inputStream) {
                            try {
                                inputStream.close();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                return;
            }
            case 11: {
                // Order of steps: the view's animation is cleared, playback is finished, and only
                // then is the view released.
                AnimatedAdView adView = (AnimatedAdView) payload;
                adView.clearAnimation();
                PlaybackController playback = (PlaybackController) owner;
                playback.finish();
                adView.release();
                return;
            }
            case 12: {
                ImageView imageView = (ImageView) ((ImageTarget) owner).view;
                // The target may no longer hold a view; in that case the bitmap is dropped.
                if (imageView != null) {
                    imageView.setImageBitmap((Bitmap) payload);
                }
                return;
            }
            case 13: {
                // Runs a callable and completes the completion source's task with its result. A
                // domain exception is stored as it is, and any other Exception is wrapped in one.
                // Errors are not caught here and leave the task uncompleted.
                Callable callable = (Callable) payload;
                CompletionSource callableTask = ((CompletionSource) owner);
                Object result;
                try {
                    result = callable.call();
                } catch (MlTaskException e) {
                    callableTask.task.setException(e);
                    return;
                } catch (Exception e2) {
                    callableTask.task.setException(new MlTaskException("Internal error has occurred when executing ML Kit tasks", e2));
                    return;
                }
                callableTask.task.setResult(result);
                return;
            }
            case 14: {
                SerialTaskRunner taskRunner = (SerialTaskRunner) payload;
                Runnable taskToExecute = (Runnable) owner;

                // runningThread marks the single task allowed to run at a time. A non-null
                // previous value means another task is marked as running, which throws.
                AtomicReference<Thread> ref = taskRunner.runningThread;
                Thread currentThread = Thread.currentThread();
                if (ref.getAndSet(currentThread) != null) {
                    throw new IllegalStateException();
                }
                try {
                    taskToExecute.run();
                } catch (Throwable th) {
                    // On failure the slot is cleared and the next task scheduled before
                    // rethrowing. Any error from that cleanup is attached as suppressed, so the
                    // task's own throwable is the one that propagates.
                    try {
                        ref.set(null);
                        taskRunner.scheduleNext();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                // The normal path takes the same two steps, clearing the marker first so that
                // scheduleNext can start the next task.
                ref.set(null);
                taskRunner.scheduleNext();
                return;
            }
            case 15:
                // The complete listener is called while holding the entry's lock, so calls made
                // under that lock do not overlap.
                synchronized (((ListenerEntry) owner).lock) {
                    ((CompleteListener) ((ListenerEntry) owner).listener).onComplete((TaskResult) payload);
                }
                return;
            case 16:
                // The success counterpart of the case above; the helper passes the unwrapped
                // result under the same lock.
                notifySuccess();
                return;
            case 17: {
                // Builds an overlay badge. Any existing badge is removed first, then a horizontal
                // row is made of an optional app icon, the app name and a fixed ad label, and it
                // is added to the window's decor view at the top start corner below the status
                // bar.
                AdBadgeOverlay overlay = (AdBadgeOverlay) owner;
                overlay.remove();
                Activity activity = (Activity) payload;
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

                int statusBarHeight = 0;
                // The status bar height is looked up from a platform dimension resource by name.
                // If it is missing, the id is 0, the height stays 0 and the offset is just 16 dp.
                // For example, if 16 dp converts to 48 px and the status bar is 72 px, the top
                // margin is 120 px.
                int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0) {
                    statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
                }
                final int detailsOffsetPx = statusBarHeight + AdBadgeOverlay.dpToPx(overlay, activity, 16);

                LinearLayout container = new LinearLayout(activity);
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setGravity(Gravity.CENTER_VERTICAL);
                // The row takes no clicks or focus, and accessibility services skip it.
                container.setClickable(false);
                container.setFocusable(false);
                container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                container.setPadding(0, 0, 0, 0);
    
                int iconResId = activity.getApplicationInfo().icon;
                // An icon id of 0 means the application declares no icon. The icon view is then
                // skipped and the name starts the row.
                if (iconResId != 0) {
                    ImageView icon = new ImageView(activity);
                    icon.setImageResource(iconResId);
                    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    icon.setClipToOutline(true);
                    // Clipping to the outline makes the icon take the shape the outline provider
                    // gives it.
                    icon.setOutlineProvider(new RoundOutlineProvider(this, 1));
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AdBadgeOverlay.dpToPx(overlay, activity, 20), AdBadgeOverlay.dpToPx(overlay, activity, 20));
                    iconParams.rightMargin = AdBadgeOverlay.dpToPx(overlay, activity, 6); // 将间距直接应用在 icon 的 LayoutParams 上
                    container.addView(icon, iconParams);
                }
    
                TextView appName = new TextView(activity);
                CharSequence rawAppName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
                // A fixed placeholder label is used if loadLabel returns null.
                appName.setText(rawAppName != null ? rawAppName : "示例应用");
                appName.setTextColor(Color.WHITE); // 将 Alpha 设置为 100%
                appName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                appName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                appName.setIncludeFontPadding(false);
                appName.setGravity(Gravity.CENTER_VERTICAL);
                // Shadow with a 2 dp radius, no x offset, a 1 dp y offset and translucent black
                // (alpha 0x99), so white text stays readable on light content.
                appName.setShadowLayer(AdBadgeOverlay.dpToPx(overlay,
                        activity, 2), 0, AdBadgeOverlay.dpToPx(overlay,
                        activity, 1), 0x99000000);
                container.addView(appName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView adSign = new TextView(activity);
                adSign.setText("互动广告");
                adSign.setTextColor(0xCCFFFFFF); // 广告标识的颜色（白色，约80%不透明度）
                adSign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                adSign.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                adSign.setIncludeFontPadding(false);
                adSign.setGravity(Gravity.CENTER);
                adSign.setShadowLayer(AdBadgeOverlay.dpToPx(overlay,
                        activity, 2), 0, AdBadgeOverlay.dpToPx(overlay,
                        activity, 1), 0x99000000);
                adSign.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams adSignParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adSignParams.leftMargin = AdBadgeOverlay.dpToPx(overlay,
                        activity, 8); // 通过 leftMargin 实现与左侧元素的间距
                adSignParams.gravity = Gravity.CENTER_VERTICAL; // 确保广告标识在容器中垂直居中
                container.addView(adSign, adSignParams);
    
                // Placement inside the decor frame: start and top gravity, a 16 dp start margin,
                // and the status-bar-based top margin worked out above.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.START | Gravity.TOP;
                params.leftMargin = AdBadgeOverlay.dpToPx(overlay,
                        activity, 16); // 固定左侧边距
                params.topMargin = detailsOffsetPx; // 应用动态顶部边距
    
                decorView.addView(container, params);
    
                // Both views are kept on the overlay, which the next run of this case begins by
                // calling remove() on.
                overlay.badgeView = container;
                overlay.labelView = adSign;
                return;
            }
            default: {
                // Turns a file-picker result intent into a result in one of three forms: ClipData
                // for a multi-pick, a single data URI (a file or a directory tree), or a
                // "selectedItems" list in the extras. A null intent, or one with none of these,
                // ends with an unknown_activity error.
                PickerDelegate mFilePickerDelegate = (PickerDelegate) owner;
                Context context = mFilePickerDelegate.context;
                Intent data = (Intent) payload;
                if (data != null) {
                    ArrayList<PickedFile> files = new ArrayList<>();
                    Uri uri;
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        int i = 0;
                        while (i < count) {
                            uri = data.getClipData().getItemAt(i).getUri();
                            if (Objects.equals(mFilePickerDelegate.type, "image/*") && mFilePickerDelegate.compressImages && mFilePickerDelegate.compressionQuality > 0) {
                                uri = FilePickerUtils.compressImage(context.getApplicationContext(), uri, mFilePickerDelegate.compressionQuality);
                            }
                            PickedFile file = FilePickerUtils.readFileInfo(context, uri, mFilePickerDelegate.loadToMemory);
                            // Items for which readFileInfo returns null are skipped, but i still
                            // counts them, so logged indexes match positions in the ClipData.
                            if (file != null) {
                                files.add(file);
                                Log.d("FilePickerDelegate", "[MultiFilePick] File #" + i + " - URI: " + uri.getPath());
                            }
                            i++;
                        }
                        // A multi-pick reports success even when every item was skipped and the
                        // list is empty.
                        mFilePickerDelegate.finishWithSuccess(files);
                    } else if (data.getData() != null) {
                        uri = data.getData();
                        if (Objects.equals(mFilePickerDelegate.type, "image/*") && mFilePickerDelegate.compressImages && mFilePickerDelegate.compressionQuality > 0) {
                            uri = FilePickerUtils.compressImage(context.getApplicationContext(), uri, mFilePickerDelegate.compressionQuality);
                        }

                        // The "dir" type treats the URI as a document tree and reports a
                        // filesystem path string rather than file info.
                        if (mFilePickerDelegate.type.equals("dir")) {
                            int sdkInt = Build.VERSION.SDK_INT;
                            Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                            Log.d("FilePickerDelegate", "[SingleFilePick] File URI:" + fileUri.toString());
                            String path = null;
                            // Below API 30, ids from the downloads provider are mapped as follows:
                            // "downloads" becomes the public Downloads folder, "msd:" or "msf:"
                            // ids become Downloads plus the file name, and "raw:" ids keep the
                            // text after the colon (for example "raw:/storage/x" gives
                            // "/storage/x"). Any other id leaves the path null.
                            if (sdkInt < Build.VERSION_CODES.R && "com.android.providers.downloads.documents".equals(fileUri.getAuthority())) {
                                String id = DocumentsContract.getDocumentId(fileUri);
                                String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                                if (id.equals("downloads")) {
                                    path = downloadsPath;
                                } else if (id.matches("^ms[df]\\:.*")) {
                                    path = StringHelper.join(downloadsPath, "/", FilePickerUtils.getFileName(context, fileUri));
                                } else if (id.startsWith("raw:")) {
                                    path = id.split(":")[1];
                                }
                            } else {
                                // Otherwise the tree id has the form "volume:relative". The volume
                                // part is matched against the storage volumes by reflection:
                                // "primary" matches the primary volume, and any other id must
                                // equal a volume's UUID.
                                String[] split = DocumentsContract.getTreeDocumentId(fileUri).split(":");
                                String volumeId = split.length > 0 ? split[0] : null;
                                try {
                                    StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                                    Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                                    Method getVolumeList = sm.getClass().getMethod("getVolumeList");
                                    Method getUuid = storageVolumeClazz.getMethod("getUuid");
                                    Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
                                    Object result = getVolumeList.invoke(sm);
                                    if (result != null) {
                                        int length = Array.getLength(result);
                                        for (int j = 0; j < length; j++) {
                                            Object storageVolumeElement = Array.get(result, j);
                                            String uuid = (String) getUuid.invoke(storageVolumeElement);
                                            Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);
                                            if (Boolean.TRUE.equals(primary) && "primary".equals(volumeId)) {
                                                path = FilePickerUtils.getVolumePath(storageVolumeClazz, storageVolumeElement);
                                                break;
                                            }
                                            if (uuid != null && uuid.equals(volumeId)) {
                                                path = FilePickerUtils.getVolumePath(storageVolumeClazz, storageVolumeElement);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                }

                                if (path == null) {
                                    // Example: if the matched volume's path is
                                    // /storage/emulated/0, the id "primary:Music/Pop" yields
                                    // /storage/emulated/0/Music/Pop.
                                    path = File.separator;
                                } else {
                                    if (path.endsWith(File.separator)) {
                                        path = StringHelper.trimEnd(1, 0, path);
                                    }
                                    String[] split2 = DocumentsContract.getTreeDocumentId(fileUri).split(":");
                                    // A missing relative part falls back to the separator. For
                                    // example, "primary:" splits to a single element, because
                                    // split drops trailing empty strings.
                                    String relativePath = (split2.length < 2 || split2[1] == null) ? File.separator : split2[1];
                                    if (relativePath.endsWith(File.separator)) {
                                        relativePath = StringHelper.trimEnd(1, 0, relativePath);
                                    }
                                    // When the relative part is empty after trimming, the volume
                                    // path alone is returned. A relative part that already starts
                                    // with a separator is appended directly; otherwise a separator
                                    // is inserted between the two.
                                    if (relativePath.length() > 0) {
                                        if (relativePath.startsWith(File.separator)) {
                                            path = StringConcat.concat(path, relativePath);
                                        } else {
                                            path = StringHelper.join(path, File.separator, relativePath);
                                        }
                                    }
                                }
                            }
                            // A null path can only come from the downloads-provider mapping under
                            // API 30, when the id matches none of its forms.
                            if (path != null) {
                                mFilePickerDelegate.finishWithSuccess(path);
                            } else {
                                mFilePickerDelegate.finishWithError("unknown_path", "Failed to retrieve directory path.");
                            }
                        } else {
                            // A single file succeeds only if readFileInfo produces an entry;
                            // otherwise an unknown_path error is reported.
                            PickedFile file2 = FilePickerUtils.readFileInfo(context, uri, mFilePickerDelegate.loadToMemory);
                            if (file2 != null) {
                                files.add(file2);
                            }
                            if (!files.isEmpty()) {
                                Log.d("FilePickerDelegate", "File path:" + files.toString());
                                mFilePickerDelegate.finishWithSuccess(files);
                            } else {
                                mFilePickerDelegate.finishWithError("unknown_path", "Failed to retrieve path.");
                            }
                        }
                    } else if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        // Needs the "selectedItems" key. On API 33 and above it is read through
                        // the compat helper, and on earlier versions through the untyped getter.
                        if (bundle.keySet().contains("selectedItems")) {
                            ArrayList<?> selectedItems;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                selectedItems = ParcelableListCompat.readSelectedItems(bundle);
                            } else {
                                selectedItems = bundle.getParcelableArrayList("selectedItems");
                            }
                            if (selectedItems != null) {
                                Iterator<?> it = selectedItems.iterator();
                                int i2 = 0;
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    Parcelable parcelable = (Parcelable) it.next();
                                    // Entries that are not a Uri are skipped, but i2 still counts
                                    // them, so logged indexes match list positions.
                                    if (parcelable instanceof Uri) {
                                        Uri fileUri2 = (Uri) parcelable;
                                        PickedFile file3 = FilePickerUtils.readFileInfo(context, fileUri2, mFilePickerDelegate.loadToMemory);
                                        if (file3 != null) {
                                            files.add(file3);
                                            Log.d("FilePickerDelegate", "[MultiFilePick] File #" + i2 + " - URI: " + fileUri2.getPath());
                                        }
                                    }
                                    i2++;
                                }
                            }
                            // Succeeds even when the list is null or empty, reporting an empty
                            // file list.
                            mFilePickerDelegate.finishWithSuccess(files);
                        } else {
                            mFilePickerDelegate.finishWithError("unknown_path", "Failed to retrieve path from bundle.");
                        }
                    } else {
                        mFilePickerDelegate.finishWithError("unknown_activity", "Unknown activity error, please fill an issue.");
                    }
                } else {
                    // A null intent is reported with the same code and message as an intent
                    // carrying no recognised data.
                    mFilePickerDelegate.finishWithError("unknown_activity", "Unknown activity error, please fill an issue.");
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            // For kind 0 the description names this class and records the callback as one value
            // node. Every other kind uses Object's default.
            case 0: {
                ToStringBuilder builder = new ToStringBuilder(TaskRunnable.class.getSimpleName());
                FloatValueCallback callback = (FloatValueCallback) owner;
                // The node is linked after the builder's current tail and then becomes the new
                // tail, holding the callback as its value.
                Node entry = new Node(15);
                ((Node) builder.tail).next = entry;
                builder.tail = entry;
                entry.value = callback;
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Unwraps the task result with getResult() and hands it to the success listener while holding
     * the entry's lock, the same lock the completion case uses.
     */
    private void notifySuccess() {
        synchronized (((ListenerEntry) owner).lock) {
            ((SuccessListener) ((ListenerEntry) owner).listener).onSuccess(((TaskResult) payload).getResult());
        }
    }
}
