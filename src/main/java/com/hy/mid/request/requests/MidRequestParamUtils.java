/*
 * Joins the map entries with "&" in the map's iteration order, one MidNameValuePair per entry.
 */
package com.hy.mid.request.requests;

import java.util.Map;

/**
 * Writes request parameters for the log the way they go on the wire: "a=1&b=2", a null value as
 * the bare name.
 */
public class MidRequestParamUtils {
    public static String getParamString(Map<?, ?> params) {
        if (params == null) {
            return "";
        }
        StringBuilder para = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (para.length() > 0) {
                para.append("&");
            }
            // Keys and non-null values go through String.valueOf, while a null value stays null
            // for MidNameValuePair to render.
            para.append(new MidNameValuePair(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue())));
        }
        return para.toString();
    }
}
