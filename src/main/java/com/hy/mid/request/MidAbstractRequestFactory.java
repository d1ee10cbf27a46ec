/*
 * Keeps one request builder per fully qualified class name, created by reflection on first request
 * and reused afterwards; concrete subclasses decide which builder a request name maps to.
 */
package com.hy.mid.request;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class MidAbstractRequestFactory {

    private static final Map<String, MidRequestBuilder> builderCache = new HashMap<>();

    /**
     * Needs a class with an accessible no-argument constructor. On failure the error is logged and
     * null is returned, and nothing is cached, so a later call with the same name tries again.
     */
    public static MidRequestBuilder getInstance(String requestBuilderClass) {
        MidRequestBuilder requestBuilder = builderCache.get(requestBuilderClass);
        if (requestBuilder == null) {
            try {
                requestBuilder = (MidRequestBuilder) Class.forName(requestBuilderClass).newInstance();
                builderCache.put(requestBuilderClass, requestBuilder);
            } catch (InstantiationException e) {
                e.printStackTrace();
                Log.e("MidRequestFactory", "创建RequestBuilder<" + requestBuilderClass + ">失败," + e.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e("MidRequestFactory", "创建RequestBuilder<" + requestBuilderClass + ">失败," + e.toString());
            } catch (ClassNotFoundException e) {
                Log.e("MidRequestFactory", "创建RequestBuilder<" + requestBuilderClass + ">失败," + e.toString());
            }
        }
        return requestBuilder;
    }

    public abstract MidRequestBuilder getRequest(String request);


}
