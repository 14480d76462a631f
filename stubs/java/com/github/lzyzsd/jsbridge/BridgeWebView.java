// Stand-in for JsBridge BridgeWebView (not served by any registry): a WebView whose native code calls the page's handlers by name.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages are JSON text. Native to page, through
 * {@code WebViewJavascriptBridge._handleMessageFromNative(json)}, a call:
 * {@code {"handlerName": "...", "data": "...", "callbackId": "..."}} (callbackId only when the caller
 * wants a reply; ids are {@code JAVA_CB_1}, {@code JAVA_CB_2}, ... per view). Page to native, through
 * {@link #response(String)} on the JavaScript interface {@value #INTERFACE_NAME}, the reply:
 * {@code {"responseId": "<the call's callbackId>", "responseData": "..."}}.
 * Messages to the page wait until the first page has finished loading.
 */
public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    /** The page side, added on every finished page; it fires WebViewJavascriptBridgeReady. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={};"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,f){handlers[name]=f;},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);var f=handlers[m.handlerName];"
            + "if(f)f(m.data,function(d){if(m.callbackId)" + INTERFACE_NAME
            + ".response(JSON.stringify({responseId:m.callbackId,responseData:d}));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Calls the page's handler handlerName with data; the page's reply goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String message = "{\"handlerName\":" + JSONObject.quote(handlerName) + ",\"data\":" + JSONObject.quote(data);
        if (responseCallback != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId);
            responseCallbacks.put(callbackId, responseCallback);
            message += ",\"callbackId\":" + JSONObject.quote(callbackId);
        }
        queueMessage(message + "}");
    }

    /** Every reply from the page comes in here (see the class comment for its shape). */
    @JavascriptInterface
    public void response(final String json) {
        // The page calls in on the JavaBridge thread; callbacks run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchMessage(json);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(json);
                }
            });
        }
    }

    private void dispatchMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w("BridgeWebView", "bad bridge message: " + json, e);
            return;
        }
        CallBackFunction function = responseCallbacks.remove(message.optString("responseId"));
        if (function != null) {
            function.onCallBack(message.optString("responseData"));
        }
    }

    private void queueMessage(String json) {
        if (startupMessages != null) {
            startupMessages.add(json);
        } else {
            runJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(json) + ");");
        }
    }

    private void runJavascript(String script) {
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /** Called by BridgeWebViewClient when a page has finished: adds the page side, then sends what waited. */
    void onPageLoaded() {
        runJavascript(BRIDGE_JS);
        if (startupMessages != null) {
            List<String> messages = startupMessages;
            startupMessages = null;
            for (String message : messages) {
                queueMessage(message);
            }
        }
    }
}
