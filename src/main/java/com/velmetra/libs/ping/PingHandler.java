/*
 * Answers a health check by writing a fixed HTTP 200 reply with body ping ok; closing the socket
 * is left to the caller.
 */
package com.velmetra.libs.ping;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class PingHandler {

    public static void respondToPing(Socket socket) throws IOException {
        socket.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\nping ok".getBytes(StandardCharsets.US_ASCII));
    }
}
