/*
 * Holds one HTTP response as public fields, which request classes fill by reflection: raw bytes,
 * text, status code and header map. getStr lazily decodes the bytes with the platform default
 * charset and caches the text in msg. The JSON getters parse that text.
 */
package com.hy.mid.request.model;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidHttpResult {
    public byte[] bytes;

    public String msg;

    public int status;

    public Map<String, List<String>> header;

    public byte[] getBytes(){
        return this.bytes;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    /**
     * Throws JSONException when the text is not a JSON array, for example when it is an object.
     */
    public JSONArray getJSONArray() throws JSONException {
        return new JSONArray(getStr());
    }

    public JSONObject getJSONObject() throws JSONException {
        return new JSONObject(getStr());
    }

    public String getMsg(){
        return this.msg;
    }

    public int getStatus(){
        return this.status;
    }

    public String getStr(){
        // A msg that was set earlier wins over bytes, so whatever fills msg decides what getStr
        // and both JSON getters see.
        if(msg != null) return msg;
        if (this.bytes != null) {
            msg = new String(this.bytes);

            return this.msg;
        }
        return null;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setHeader(Map<String, List<String>> header) {
        this.header = header;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
