/*
 * Checked exception that carries a Response, and uses that Response's toString as its message; the
 * constructors that take no code use code 200.
 */
package com.braneto.internal.hybrid;

import braneto.hybrid.Response;

public class HybridException extends Exception {
    private static final long serialVersionUID = 1L;
    private Response mResponse;

    public HybridException() {
        super(new Response(200).toString());
        mResponse = new Response(200);
    }

    public Response getResponse() {
        return mResponse;
    }

    public HybridException(String message) {
        super(new Response(200, message).toString());
        mResponse = new Response(200, message);
    }

    public HybridException(int code, String message) {
        super(new Response(code, message).toString());
        mResponse = new Response(code, message);
    }

    /**
     * Stores the given response itself, so getResponse returns the same object the caller passed
     * in.
     */
    public HybridException(Response response) {
        super(response.toString());
        mResponse = response;
    }
}
