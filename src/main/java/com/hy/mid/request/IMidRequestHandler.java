/*
 * Receives a request's outcome: the parsed result of type R, a failure, and a finish notice.
 */
package com.hy.mid.request;

import org.json.JSONException;

public interface IMidRequestHandler<R> {
    void OnFinish();

    void OnSuccess(R obj) throws JSONException;

    void OnFail(Exception e);
}
