/*
 * Checked exception for a bad request parameter; its message is the given text after "HTTP request
 * error: ".
 */
package com.hy.mid.request;

public class MidRequestParameterException extends Exception {

    private static final long serialVersionUID = 9000000000000000001L;

    public MidRequestParameterException(){}
    public MidRequestParameterException(String error) {
        super("HTTP request error: "+error);
    }
}
