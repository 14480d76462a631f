package com.bramelio.plugin.service.pay.result;

import com.bramelio.plugin.constant.request.RequestCode;

import java.util.HashMap;

/**
 * The outcome of one request to the pay server, as ApiTask makes it.
 */
public final class ApiResponse {
    /**
     * 请求的功能码
     */
    public RequestCode requestCode = null;
    /**
     * true when the server answered responseCode=0000
     */
    public boolean success = false;
    /**
     * the server's responseCode, or PE002 when the server could not be reached
     */
    public String errorCode = null;
    /**
     * the server's responseMsg, or PE002's message
     */
    public String errorMsg = null;
    /**
     * every field of the reply, decoded
     */
    public HashMap<String, String> data = new HashMap<String, String>();
}
