/*
 * Local HTTP proxy on a loopback port that keeps remote media in per-URL cache files. getProxyUrl
 * records the origin URL as activeUrl and returns a proxy URL whose path is that URL encoded.
 * processRequest on a Clients object, one per URL from getClients, downloads the whole origin body
 * on first use and then writes the file to the socket, in full or from a byte offset. Constructing
 * the server also hands its context to Logger and registers it with ProxyProvider.
 */
package com.velmetra.libs.proxycache;

import android.content.Context;

import com.velmetra.libs.futures.TaskRunner;
import com.velmetra.libs.logging.Logger;
import com.velmetra.libs.manager.ProxyProvider;
import com.velmetra.libs.tasks.UrlCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProxyCacheServer {
    public final ServerSocket serverSocket;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    // The URL that getProxyUrl handed out last; only it is served.
    public volatile String activeUrl;
    final File cacheDir;
    private final Map<String, Clients> clients = new ConcurrentHashMap<>();

    /**
     * The constructor blocks on the latch it hands to the runner, so it returns, and registers
     * with ProxyProvider, only after that runner counts the latch down.
     */
    public ProxyCacheServer(Context context) throws IOException, InterruptedException {
        Logger.contextRef = new SoftReference<>(context);
        cacheDir = new File(context.getCacheDir(), "video-cache");
        cacheDir.mkdirs();
        // Port 0 takes any free port, with backlog 8, bound to loopback so only this device can
        // connect; getProxyUrl reads back the chosen port.
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        CountDownLatch latch = new CountDownLatch(1);
        Thread thread = new Thread(new TaskRunner(10, latch, this));
        // Daemon, so this thread never keeps the process alive.
        thread.setDaemon(true);
        thread.start();
        latch.await();
        ProxyProvider.getInstance().server = this;
    }

    public String getProxyUrl(String url) {
        activeUrl = url;
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + UrlCodec.encode(url);
    }

    public boolean isCached(String url) {
        // True only after a download completed, since fetch moves the part file into place only on
        // success.
        return cacheFile(url).exists();
    }

    public Clients getClients(String url) {
        // computeIfAbsent on the concurrent map is atomic, so concurrent callers for one URL share
        // a single Clients, which the lock in processRequest relies on.
        return clients.computeIfAbsent(url, Clients::new);
    }

    public int getClientsCount() {
        return clients.size();
    }

    public static void releaseSocket(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    File cacheFile(String url) {
        // A name-based UUID of the URL bytes, so the same URL always maps to the same file name.
        return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }

    // Serves one URL: fills its cache file from the origin once, then answers from the file.
    public final class Clients {
        final String url;

        Clients(String url) {
            this.url = url;
        }

        public void processRequest(ProxyRequest request, Socket socket) throws ProxyException, IOException {
            File file = cacheFile(url);
            // Locking the per-URL Clients makes concurrent requests for one URL wait while the
            // first downloads instead of fetching twice; other URLs are not blocked.
            synchronized (this) {
                if (!file.exists()) {
                    fetch(file);
                }
            }
            long length = file.length();
            // Example: a 1000-byte file with Range bytes=400- gives 206, Content-Range bytes
            // 400-999/1000 and Content-Length 600; with no Range the offset is 0 and all 1000
            // bytes go out under 200.
            long offset = Math.max(request.rangeOffset, 0);
            String head = request.rangeOffset >= 0
                    ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + offset + "-" + (length - 1) + "/" + length
                    : "HTTP/1.1 200 OK";
            OutputStream out = socket.getOutputStream();
            out.write((head + "\r\nContent-Length: " + (length - offset) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            try (InputStream in = new FileInputStream(file)) {
                in.skip(offset);
                in.transferTo(out);
            }
            out.flush();
        }

        // Downloads into a part file that becomes the cache file only when complete.
        private void fetch(File file) throws ProxyException, IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // On a non-200 answer nothing is written, so the cache file stays absent and the
                // next request tries the origin again.
                if (connection.getResponseCode() != 200) {
                    throw new ProxyException("Origin answered " + connection.getResponseCode() + " for " + url);
                }
                // Writing to a side file means exists() on the cache file never sees a
                // half-written download.
                File part = new File(file.getPath() + ".download");
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                if (!part.renameTo(file)) {
                    throw new IOException("Cannot complete " + file);
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
