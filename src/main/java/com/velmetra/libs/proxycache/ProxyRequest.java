/*
 * Parses the request line and headers of one proxied HTTP request into the encoded origin path and
 * the start of a byte range.
 */
package com.velmetra.libs.proxycache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class ProxyRequest {
    public final String uri;
    // Start of the "Range: bytes=N-" header, or -1 when the request has none.
    public final long rangeOffset;

    ProxyRequest(String uri, long rangeOffset) {
        this.uri = uri;
        this.rangeOffset = rangeOffset;
    }

    public static ProxyRequest read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        // "GET /<encoded url> HTTP/1.1": the uri is the path without its leading slash.
        String uri = reader.readLine().split(" ")[1].substring(1);
        long offset = -1;
        String line;
        // Headers end at the first empty line or at end of stream; no body is read.
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("range: bytes=")) {
                // Only the start is read, e.g. Range: bytes=400-999 gives 400; the check ignores
                // case, and the substring begins after the 13 characters of range: bytes=.
                offset = Long.parseLong(line.substring(13, line.indexOf('-')).trim());
            }
        }
        return new ProxyRequest(uri, offset);
    }
}
