/*
 * Sends one ad request to the configured server and reports failures to a weakly held listener.
 * The constructor records the app context for Logger and gives the request a hashed random id.
 * load then POSTs a JSON body on a new thread and posts the parsed reply, or null, back to the
 * main thread. attempt and the id are read when load runs, so whatever they hold at that moment is
 * what the server sees.
 */
package com.velmetra.libs.adrequest;

import android.content.Context;

import com.velmetra.libs.adconfig.AdConfig;
import com.velmetra.libs.adconfig.AdListener;
import com.velmetra.libs.futures.TaskRunner;
import com.velmetra.libs.logging.Logger;
import com.velmetra.libs.tasks.Hashing;
import com.velmetra.libs.util.MainThread;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;

public class AdRequestManager {
    public static class Params {
        public String requestId;
    }

    public Params params = new Params();
    public boolean finished;
    public boolean paused;
    /**
     * Wall-clock milliseconds taken when the manager is built, not when load runs.
     */
    public final long startTime = System.currentTimeMillis();
    public int attempt;
    /**
     * Weak, so the manager never keeps the caller's listener alive; once that listener is
     * collected, fail reports to no one.
     */
    public final WeakReference<AdListener> listenerRef;

    public AdRequestManager(Context context, AdListener listener) {
        // Logger reads the app's strings through this context.
        Logger.contextRef = new SoftReference<>(context.getApplicationContext());
        listenerRef = new WeakReference<>(listener);
        // Each manager gets its own id, and every call to load sends that same id.
        params.requestId = Hashing.hash(UUID.randomUUID().toString());
    }

    // POSTs the request to the ad server off the main thread; the reply (null when there is none)
    // goes back to the main thread through TaskRunner 7.
    public void load(String extra) {
        // Each call starts a new thread, so two calls to load send two requests in parallel.
        new Thread(() -> {
            AdResponse response = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(AdConfig.getInstance().serverUrl).openConnection();
                connection.setDoOutput(true);
                // A null extra leaves its key out of the body, since JSONObject.put with a null
                // value removes the key.
                JSONObject request = new JSONObject().put("requestId", params.requestId)
                        .put("attempt", attempt).put("extra", extra);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                // An error status makes getInputStream throw, so that case also ends with a null
                // response.
                try (InputStream in = connection.getInputStream()) {
                    // The \\A delimiter makes next() return the whole stream as one token; an
                    // empty body throws here and also ends with a null response.
                    JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    response = new AdResponse();
                    // Missing keys don't fail the parse: optBoolean gives false when retry is
                    // absent.
                    response.needsRetry = reply.optBoolean("retry");
                    response.statusCode = reply.optString("status");
                }
            } catch (Exception e) {
                // No usable reply: TaskRunner 7 reports it as missing.
            }
            MainThread.post(new TaskRunner(7, response, this));
        }).start();
    }

    /**
     * Sets finished even when the listener is gone, then passes the code on unchanged.
     */
    public void fail(int code) {
        finished = true;
        AdListener listener = listenerRef.get();
        if (listener != null) {
            listener.onFailed(code);
        }
    }

    /**
     * Needs a non-null response because it reads statusCode; it only logs and changes no state.
     */
    public static void handleEmpty(AdResponse response) {
        Logger.info("no ad in reply, status " + response.statusCode);
    }
}
