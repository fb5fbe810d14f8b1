/*
 * Robolectric tests that run TaskRunner and TaskRunnable jobs against a download dialog, ad
 * requests, a progress view and a job service, checking toasts, logs, shadows and listener
 * callbacks. The class is its own AdListener, so replies and fail codes land in its fields.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.octopus.ad.internal.activity.DownloadDialogActivity;
import com.sun.net.httpserver.HttpServer;
import com.velmetra.libs.adconfig.AdConfig;
import com.velmetra.libs.adconfig.AdListener;
import com.velmetra.libs.adrequest.AdRequestManager;
import com.velmetra.libs.adrequest.AdResponse;
import com.velmetra.libs.download.DownloadInfo;
import com.velmetra.libs.futures.TaskRunner;
import com.velmetra.libs.runtime.ProgressView;
import com.velmetra.libs.tasks.TaskRunnable;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsRequestTest implements AdListener {
    private AdResponse reply;
    private int failCode;

    @Override
    public void onResponse(AdResponse response) {
        reply = response;
    }

    @Override
    public void onFailed(int code) {
        failCode = code;
    }

    /**
     * Idling the main looper runs whatever the job posted there, such as a toast, before its text
     * is read.
     */
    private String toastAfter(Runnable job) {
        job.run();
        idleMainLooper();
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static DownloadDialogActivity activity() {
        // setup drives the activity to a resumed, visible state.
        return Robolectric.buildActivity(DownloadDialogActivity.class).setup().get();
    }

    private static DownloadInfo info(DownloadDialogActivity activity) {
        DownloadInfo info = new DownloadInfo();
        info.downloadKey = "k";
        // The target file sits in the activity's files dir and the URL points at loopback.
        info.directory = activity.getFilesDir().getPath();
        info.fileName = "a.apk";
        info.url = "http://127.0.0.1/a.apk";
        info.authority = "com.yyh.qwf.fileprovider";
        return info;
    }

    @Test
    public void downloadButtonStartsRepeatsAndCancels() {
        DownloadDialogActivity activity = activity();
        TaskRunner click = new TaskRunner(6, info(activity), activity);
        assertEquals("已开始下载…", toastAfter(click));
        // The first click queues one request on the shadow of c_4 and records the key in i and h.
        assertEquals(1, shadowOf(activity.c_4).getRequestCount());
        assertEquals("k", activity.i.get(activity.a));
        assertEquals(Boolean.TRUE, activity.h.get("k"));

        // A second click while h still holds the key gets the repeat toast.
        assertEquals("正在下载…请勿重复点击", toastAfter(click));

        // With h emptied and a progress text in f.f, the third click takes the cancel path, which
        // drops the request and resets f.f.
        activity.h.clear();
        activity.f.f = "50%";
        assertEquals("已取消下载", toastAfter(click));
        assertEquals(0, shadowOf(activity.c_4).getRequestCount());
        assertFalse(activity.l);
        assertEquals("立即下载", activity.f.f);
    }

    @Test
    public void downloadButtonInstallsExistingFile() throws Exception {
        DownloadDialogActivity activity = activity();
        DownloadInfo info = info(activity);
        // With the file already present, the click opens it through the file provider instead of
        // downloading.
        new File(info.directory, info.fileName).createNewFile();
        new TaskRunner(6, info, activity).run();
        assertEquals("content://com.yyh.qwf.fileprovider/files/a.apk",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void toastShowsText() {
        assertEquals("hi", toastAfter(new TaskRunnable(6, activity(), "hi", false)));
    }

    @Test
    public void loadHandsReplyToListener() throws Exception {
        // Port 0 picks a free loopback port; the handler answers every path with a JSON status of
        // 200.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"status\":\"200\"}".getBytes());
            exchange.close();
        });
        server.start();
        try {
            AdConfig.getInstance().serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            new AdRequestManager(RuntimeEnvironment.getApplication(), this).load("");
            // Polls for up to about 5 s, 500 rounds of 10 ms, idling the main looper each round so
            // anything posted there runs.
            for (int i = 0; i < 500 && reply == null; i++) {
                Thread.sleep(10);
                idleMainLooper();
            }
            assertEquals("200", reply.statusCode);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void replyBranchesFail() throws Exception {
        // A null reply ends in fail code 80100 and a first log entry under the Logger tag.
        new TaskRunner(7, null, new AdRequestManager(RuntimeEnvironment.getApplication(), this)).run();
        assertEquals(80100, failCode);
        assertEquals("广告请求无响应", ShadowLog.getLogsForTag("Logger").get(0).msg);

        AdResponse retry = new AdResponse();
        retry.needsRetry = true;
        AdConfig.getInstance().retryWindow = 60000;
        AdRequestManager again = new AdRequestManager(RuntimeEnvironment.getApplication(), this);
        String firstId = again.params.requestId;
        // With paused set and a 60 s window, the retry reply starts attempt 1 under a new request
        // id instead of finishing.
        again.paused = true;
        new TaskRunner(7, retry, again).run();
        assertTrue(again.attempt == 1 && !firstId.equals(again.params.requestId) && !again.finished);
        AdConfig.getInstance().retryWindow = 1;
        AdRequestManager late = new AdRequestManager(RuntimeEnvironment.getApplication(), this);
        // Sleeping 5 ms outlasts the 1 ms window, so the same retry reply now fails with 80003.
        Thread.sleep(5);
        new TaskRunner(7, retry, late).run();
        assertEquals(80003, failCode);

        AdResponse empty = new AdResponse();
        empty.statusCode = "204";
        // A 204 status gets the same fail code as a missing reply.
        new TaskRunner(7, empty, new AdRequestManager(RuntimeEnvironment.getApplication(), this)).run();
        assertEquals(80100, failCode);

        AdRequestManager orphan = new AdRequestManager(RuntimeEnvironment.getApplication(), null);
        // With no listener the request still ends, marked finished.
        new TaskRunner(7, new AdResponse(), orphan).run();
        assertTrue(orphan.finished);
    }

    @Test
    public void progressTextShownUnder100() {
        ProgressView view = new ProgressView(RuntimeEnvironment.getApplication());
        new TaskRunner(2, "50%", view).run();
        idleMainLooper();
        assertEquals("50%", view.getText().toString());
        // At progress 100 the job leaves the text unchanged.
        view.progress = 100;
        new TaskRunner(2, "done", view).run();
        idleMainLooper();
        assertEquals("50%", view.getText().toString());
    }

    @Test
    public void jobIsFinished() {
        JobInfoSchedulerService service = Robolectric.buildService(JobInfoSchedulerService.class).create().get();
        // The service's job is marked finished on its shadow.
        new TaskRunner(3, service, null).run();
        assertTrue(shadowOf(service).getIsJobFinished());
    }
}
