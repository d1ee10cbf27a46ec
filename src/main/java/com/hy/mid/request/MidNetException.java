/*
 * Checked exception for a failed HTTP request; the int form puts the status in the message, so 404
 * gives "HTTP request error: status=404".
 */
package com.hy.mid.request;

public class MidNetException extends Exception {

    private static final long serialVersionUID = 9000000000000000001L;

    public MidNetException(){}
    public MidNetException(int http_code) {
        super("HTTP request error: status="+http_code);
    }
}
