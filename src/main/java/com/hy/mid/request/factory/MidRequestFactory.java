/*
 * Resolves a request type name to a class in com.hy.mid.request.impl by passing its fully
 * qualified name to the inherited getInstance.
 */
package com.hy.mid.request.factory;

import com.hy.mid.request.MidAbstractRequestFactory;
import com.hy.mid.request.MidRequestBuilder;

public class MidRequestFactory extends MidAbstractRequestFactory {
    @Override
    public MidRequestBuilder getRequest(String type) {
        return MidAbstractRequestFactory.getInstance("com.hy.mid.request.impl." + type);
    }
}
