/*
 * Tests ProxyCacheServer against a local HttpServer origin that counts requests in hits, along
 * with a preload callback and the cleanup of an animated view. Each test gets a fresh origin on an
 * ephemeral port. The hit count shows whether a request reached the origin or was served from the
 * cache.
 */
package com.velmetra.libs;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.velmetra.libs.anim.AnimatedAdView;
import com.velmetra.libs.logging.Logger;
import com.velmetra.libs.manager.ProxyProvider;
import com.velmetra.libs.player.PlaybackController;
import com.velmetra.libs.player.PreloadCallback;
import com.velmetra.libs.proxycache.ProxyCacheServer;
import com.velmetra.libs.tasks.TaskRunnable;
import com.velmetra.libs.tasks.UrlCodec;
import com.yyh.qwf.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyCacheTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer origin;
    private String video;

    @Before
    public void startOrigin() throws IOException {
        // Port 0 lets the OS choose a free port, and the video URL is built from the assigned
        // port.
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/video.mp4", exchange -> {
            hits.incrementAndGet();
            byte[] body = "video bytes".getBytes(StandardCharsets.UTF_8);
            // Declares the exact body length, so the response is sent with a fixed content length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        origin.start();
        video = "http://127.0.0.1:" + origin.getAddress().getPort() + "/video.mp4";
    }

    @After
    public void stopOrigin() {
        origin.stop(0);
    }

    private static String get(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    @Test
    public void proxyServesActiveUrlThroughCacheAndAnswersPing() throws Exception {
        ProxyCacheServer server = new ProxyCacheServer(app);
        String proxy = "http://127.0.0.1:" + server.serverSocket.getLocalPort() + "/";

        // The first fetch through the proxy fills the cache. The ranged request is then answered
        // with 206, and origin still shows one hit. For example, bytes=6- skips the six bytes
        // "video " and leaves "bytes".
        assertEquals("video bytes", get(open(server.getProxyUrl(video))));
        assertTrue(server.isCached(video));
        HttpURLConnection ranged = open(server.getProxyUrl(video));
        ranged.setRequestProperty("Range", "bytes=6-");
        assertEquals("bytes", get(ranged));
        assertEquals(206, ranged.getResponseCode());
        assertEquals(1, hits.get());

        assertEquals("ping ok", get(open(proxy + "ping")));
        // A URL never made active through getProxyUrl gets no reply, so reading it raises
        // IOException.
        try {
            get(open(proxy + UrlCodec.encode(video + "?other")));
            fail("a URL that is not active gets no reply");
        } catch (IOException expected) {
        }
    }

    @Test
    public void preloadFillsCacheOrMarksPlayerNotPreloaded() throws Exception {
        PlaybackController player = new PlaybackController();
        player.setPreloaded(true);
        PreloadCallback callback = new PreloadCallback(player);

        // With no server set, the preload makes no request, so hits stays 0.
        ProxyProvider.getInstance().server = null;
        new TaskRunnable(10, video, callback).run();
        assertEquals(0, hits.get());

        ProxyCacheServer server = new ProxyCacheServer(app);
        new TaskRunnable(10, video, callback).run();
        assertTrue(server.isCached(video));
        // Preloading a URL that is already cached does not fetch again, so hits stays at 1 and
        // preloaded stays true.
        new TaskRunnable(10, video, callback).run();
        assertEquals(1, hits.get());
        assertTrue(player.preloaded);

        // An origin path with no handler fails, and preloaded becomes false.
        new TaskRunnable(10, video.replace("video.mp4", "missing"), callback).run();
        assertFalse(player.preloaded);
    }

    @Test
    public void animatedViewIsClearedAndReleased() {
        FrameLayout parent = new FrameLayout(app);
        AnimatedAdView view = new AnimatedAdView(app);
        parent.addView(view);
        view.startAnimation(new AlphaAnimation(0f, 1f));
        PlaybackController controller = new PlaybackController();

        // Case 11 clears the animation, marks the controller finished, releases the view and
        // removes it from its parent.
        new TaskRunnable(11, view, controller).run();

        assertNull(view.getAnimation());
        assertTrue(controller.finished);
        assertTrue(view.released);
        assertNull(view.getParent());
    }

    @Test
    public void loggerReadsAppStringThroughServerContext() throws Exception {
        // The test relies on constructing ProxyCacheServer for Logger.getString to resolve
        // R.string.no_response.
        new ProxyCacheServer(app);
        assertEquals("广告请求无响应", Logger.getString(R.string.no_response));
    }
}
