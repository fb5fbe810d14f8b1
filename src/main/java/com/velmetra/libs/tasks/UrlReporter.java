/*
 * Sends a GET to each URL in turn, on a new thread per call, ignoring bodies and unreachable
 * hosts.
 */
package com.velmetra.libs.tasks;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class UrlReporter {
    public static void report(ArrayList<String> urls) {
        new Thread(() -> {
            for (String url : urls) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode sends the request and waits for the status, which alone
                    // completes the hit.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    // A tracker that cannot be reached is skipped.
                }
            }
        }).start();
    }
}
