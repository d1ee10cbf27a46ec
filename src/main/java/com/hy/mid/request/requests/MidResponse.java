/*
 * The constructor does all the work: it takes the status and headers, reads the body fully and
 * always disconnects. The result is immutable, and its getters touch no network.
 */
package com.hy.mid.request.requests;

import com.hy.mid.MidUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The transport side of MidHttpResult: status, headers and body, read whole on the worker thread
 * that made the request, so the callbacks on the looper thread touch no connection.
 */
public class MidResponse {
    private final int status;
    private final Map<String, List<String>> header;
    private final byte[] bytes;

    public MidResponse(HttpURLConnection conn) throws IOException {
        try {
            // getResponseCode sends the request if it has not gone yet, and throws when no
            // response arrives.
            status = conn.getResponseCode();
            header = conn.getHeaderFields();
            InputStream input;
            try {
                input = conn.getInputStream();
            } catch (IOException e) {
                // 4xx and 5xx answers carry their body on the error stream.
                input = conn.getErrorStream();
            }
            // With neither stream available the body is empty, so getBytes never returns null.
            bytes = input == null ? new byte[0] : MidUtils.toByteArray(input);
            if (input != null) {
                input.close();
            }
        } finally {
            // Runs even when reading throws, so a failed construction still releases the
            // connection.
            conn.disconnect();
        }
    }

    public int getStatus() {
        return status;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getStr() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
