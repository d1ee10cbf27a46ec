/*
 * Builds a POST to the URL in paras[0], sending the params from send as a URL-encoded form body.
 * It copies the response's bytes, text, status and headers into a new classType instance.
 */
package com.hy.mid.request.impl;

import com.hy.mid.request.IMidRequestHandler;
import com.hy.mid.request.MidRequestParameterException;
import com.hy.mid.request.requests.MidRequestData;
import com.hy.mid.request.requests.MidResponse;

import org.json.JSONException;

public class MidPostRegister extends MidBaseRequest{
    @Override
    MidRequestData prepareRequest(String[] paras, MidRequestData seed) throws MidRequestParameterException {
        // paras[0] is the full URL. Params passed to send become form parameters in the POST
        // body.
        if(paras.length>0) seed.setUrl(paras[0]);
        // The base send has already read paras[0] for logging, so an empty paras never reaches
        // this point.
        return seed.post();
    }

    @Override
    <R> void handleResponse(MidResponse response, Class<R> classType, IMidRequestHandler<R> handler) throws IllegalAccessException, InstantiationException {
        // Fields are written in order. For example, a classType without status already has bytes
        // and msg set when NoSuchFieldException sends the caller to OnFail, and that instance is
        // discarded.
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
