/*
 * Sends a request to the given URIs, with optional string parameters, and reports the result as
 * type R to the handler.
 */
package com.hy.mid.request;

import java.util.Map;

public interface MidRequestBuilder {
    <R> void send(String[] uriArray, Class<R> clz, IMidRequestHandler<R> handler);
    <R> void send(String[] uriArray, Map<String, String> params, Class<R> clz, IMidRequestHandler<R> handler);
}
