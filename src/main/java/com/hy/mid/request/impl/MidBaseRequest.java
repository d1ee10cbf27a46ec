/*
 * Runs one asynchronous HTTP request and turns its response into a result of the caller's chosen
 * type. send copies the optional params map into a fresh MidRequestData. The subclass's
 * prepareRequest then sets the URL, the method and any extra parameters, and the request goes to a
 * shared MidAsyncRequest. The anonymous MidResponseHandler turns any status other than 200 into
 * MidNetException. Otherwise it hands the response to the subclass's handleResponse, which fills a
 * new classType instance through setField. The caller's handler receives OnFail or OnSuccess,
 * followed by OnFinish.
 */
package com.hy.mid.request.impl;

import com.hy.mid.MidLog;
import com.hy.mid.request.IMidRequestHandler;
import com.hy.mid.request.MidNetException;
import com.hy.mid.request.MidRequestBuilder;
import com.hy.mid.request.MidRequestParameterException;
import com.hy.mid.request.requests.MidAsyncRequest;
import com.hy.mid.request.requests.MidRequestData;
import com.hy.mid.request.requests.MidResponse;
import com.hy.mid.request.requests.MidResponseHandler;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class MidBaseRequest implements MidRequestBuilder {

    /**
     * One requester is shared by every request from every subclass, so requests run concurrently
     * on its cached thread pool.
     */
    private final static MidAsyncRequest asyncRequest = new MidAsyncRequest();

    @Override
    public <R> void send(String[] paras, Class<R> classType, final IMidRequestHandler<R> handler) {
        send(paras, null, classType, handler);
    }

    @Override
    public <R> void send(String[] paras, Map<String, String> params, final Class<R> classType, final IMidRequestHandler<R> handler) {
        try {
            // paras[0] is logged whatever role the subclass gives it. An empty array throws here,
            // before any request is built and outside the catch below.
            MidLog.dumpD("request url:"+paras[0]);
            asyncRequest.send(buildRequest(paras, params), new MidResponseHandler() {
                @Override
                public void onSuccess(MidResponse response) {
                    // Only 200 counts as success. A 204 or a 301 reaches the caller as
                    // MidNetException carrying that status, and handleResponse is skipped, but
                    // OnFinish still follows.
                    if (response.getStatus() != 200) {
                        handler.OnFail(new MidNetException(response.getStatus()));
                        return;
                    }
                    try {
                        handleResponse(response, classType, handler);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        handler.OnFail(e);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        handler.OnFail(e);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    handler.OnFail(e);
                }

                @Override
                public void onFinish() {
                    handler.OnFinish();
                }
            });
        } catch (MidRequestParameterException e) {
            // prepareRequest raises parameter errors synchronously, before anything is queued. No
            // response handler will ever call OnFinish, so it is called here.
            e.printStackTrace();
            handler.OnFail(e);
            handler.OnFinish();
        }
    }

    private MidRequestData buildRequest(String[] paras, Map<String, String> params) throws MidRequestParameterException {
        MidRequestData data = new MidRequestData();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                data.addRequestData(entry.getKey(), entry.getValue());
            }
        }

        // Caller params are added first, so they come before any parameters the subclass appends
        // in the query string or body.
        return prepareRequest(paras, data);
    }

    abstract MidRequestData prepareRequest(String[] paras, MidRequestData seed) throws MidRequestParameterException;

    abstract <R> void handleResponse(MidResponse response, Class<R> classType, IMidRequestHandler<R> handler) throws IllegalAccessException, InstantiationException;

    <R, T> void setField(Class classType, R target, String fieldName, T value) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField looks only at classType itself, not its superclasses, so each named
        // field must be declared directly there. A missing field throws NoSuchFieldException.
        Field field = classType.getDeclaredField(fieldName);
        field.setAccessible(true);
        // Field.set unboxes where needed, so an Integer status can be written into an int field.
        field.set(target, value);
    }
}
