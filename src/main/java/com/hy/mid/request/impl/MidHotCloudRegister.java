/*
 * Builds a POST to the fixed HOT_CLOUD_REGISTER URL, sending the three leading paras as form
 * parameters, and maps the text reply into a result with ret and msg fields.
 */
package com.hy.mid.request.impl;

import com.hy.mid.request.IMidRequestHandler;
import com.hy.mid.request.MidRequestParameterException;
import com.hy.mid.request.MidRequestUrls;
import com.hy.mid.request.requests.MidRequestData;
import com.hy.mid.request.requests.MidResponse;

import org.json.JSONException;

public class MidHotCloudRegister extends MidBaseRequest {
    @Override
    MidRequestData prepareRequest(String[] paras, MidRequestData seed) throws MidRequestParameterException {
        // Fewer than three paras fails synchronously, and the base send then calls OnFail and
        // OnFinish without queuing anything.
        if (paras.length < 3)
            throw new MidRequestParameterException("该请求至少需要3个参数");

        // These are appended after any params passed to send, so they come last in the form body.
        seed.addRequestData("AdSrc", paras[0]);
        seed.addRequestData("AppId", paras[1]);
        seed.addRequestData("MAC", paras[2]);
        // paras[2] is sent under three names, MAC, IDFA and DeviceId, so all three carry the same
        // value.
        seed.addRequestData("IDFA", paras[2]);
        seed.addRequestData("DeviceId", paras[2]);
        return seed.setUrl(MidRequestUrls.HOT_CLOUD_REGISTER.Url()).post();
    }

    @Override
    <R> void handleResponse(MidResponse response, Class<R> classType, IMidRequestHandler<R> handler) throws IllegalAccessException, InstantiationException {
        R bean = classType.newInstance();
        try {
            // Only a body of exactly "success" gives ret 0; any other text, for example "ok",
            // gives -1. The raw text is also kept in msg.
            setField(classType, bean, "ret", response.getStr().equals("success") ? 0 : -1);
            setField(classType, bean, "msg", response.getStr());
            handler.OnSuccess(bean);
        } catch (NoSuchFieldException | JSONException e) {
            e.printStackTrace();
            handler.OnFail(e);
        }
    }
}
