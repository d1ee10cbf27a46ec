/*
 * Collects what one HTTP request needs through chained setters that return this: method, URL,
 * charset, cookie, headers and parameters. Subclasses of MidBaseRequest fill it in prepareRequest
 * and choose the method with get() or post(). MidAsyncRequest then reads Url(), Method(),
 * getHeaders() and getCookie(), and for POST it uses getPara() as the body. The method starts out
 * null, so get() or post() must be called before sending.
 */
package com.hy.mid.request.requests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class MidRequestData {
    private String method;
    private String url;
    /**
     * This charset applies only to the POST body writer. Parameter names and values are always
     * URL-encoded as UTF-8 by MidNameValuePair.
     */
    private String encode = "utf-8";
    private String cookie = null;
    private HashMap<String, String> headers = new HashMap<String, String>();
    private List<MidNameValuePair> paramList = new ArrayList<MidNameValuePair>();

    public String Encode() {
        return this.encode;
    }

    public String Method() {
        return this.method;
    }

    public String Url() {
        // Only GET carries parameters in the URL, after a '?' or, when the URL already has a
        // query, after a '&'. POST sends them as the body.
        if ("GET".equals(this.method) && !this.paramList.isEmpty()) {
            // For example, url "/p?x=1" with the pair a=1 gives "/p?x=1&a=1", and url "/p" gives
            // "/p?a=1".
            return this.url + (this.url.contains("?") ? "&" : "?") + getPara();
        }
        return this.url;
    }

    public MidRequestData addHeader(HashMap<String, String> header) {
        // A header with a name that is already present replaces the earlier value.
        this.headers.putAll(header);
        return this;
    }

    public MidRequestData addRequestData(List<MidNameValuePair> data) {
        // Duplicate names are kept and sent twice, and list order is send order.
        this.paramList.addAll(data);
        return this;
    }

    public MidRequestData get() {
        this.method = "GET";
        return this;
    }

    public String getCookie() {
        return this.cookie;
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public String getPara() {
        // With no parameters this returns an empty string, an empty POST body.
        if (this.paramList.size() < 1) return "";
        StringBuilder para = new StringBuilder();
        ListIterator<MidNameValuePair> paras = this.paramList.listIterator();
        while (paras.hasNext()) {
            para.append(paras.next().toString());
            para.append("&");
        }
        // Each pair is followed by '&' and the final one is removed: a=1 and b=2 give "a=1&b=2".
        para.deleteCharAt(para.length()-1);
        return para.toString();
    }

    public List<MidNameValuePair> getParamList() {
        // Returns the live list, so changes made through it alter what is sent.
        return this.paramList;
    }

    public MidRequestData post() {
        this.method = "POST";
        return this;
    }

    public MidRequestData setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public MidRequestData setEncode(String encode) {
        this.encode = encode;
        return this;
    }

    public MidRequestData setUrl(String url) {
        this.url = url;
        return this;
    }

    public MidRequestData addRequestData(MidNameValuePair data) {
        this.paramList.add(data);
        return this;
    }

    public MidRequestData addRequestData(String key, String value) {
        // A null key throws IllegalArgumentException, and a null value sends the name alone.
        MidNameValuePair data = new MidNameValuePair(key, value);
        this.paramList.add(data);
        return this;
    }

}
