/*
 * Builds a GET request to the URL in paras[0], with any params from send appended as a query
 * string. It then copies the raw bytes, decoded text, status and headers into fields named bytes,
 * msg, status and header of a new classType instance, as declared by MidHttpResult.
 */
package com.hy.mid.request.impl;

import com.hy.mid.request.IMidRequestHandler;
import com.hy.mid.request.MidRequestParameterException;
import com.hy.mid.request.requests.MidRequestData;
import com.hy.mid.request.requests.MidResponse;

import org.json.JSONException;

public class MidGetRegister extends MidBaseRequest{

    @Override
    MidRequestData prepareRequest(String[] paras, MidRequestData seed) throws MidRequestParameterException {
        if(paras.length>0) seed.setUrl(paras[0]);
        return seed.get();
    }

    @Override
    <R> void handleResponse(MidResponse response, Class<R> classType, IMidRequestHandler<R> handler) throws IllegalAccessException, InstantiationException {
        // newInstance needs an accessible no-argument constructor. If there is none, the exception
        // propagates to the base class, which reports it through OnFail.
        R bean = classType.newInstance();
        try {
            setField(classType,bean,"bytes",response.getBytes());
            setField(classType,bean,"msg",response.getStr());
            setField(classType,bean,"status",response.getStatus());
            setField(classType,bean,"header",response.getHeader());
            handler.OnSuccess(bean);
        } catch (NoSuchFieldException|JSONException e) {
            e.printStackTrace();
            handler.OnFail(e);
        }
    }
}
