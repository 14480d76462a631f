// Stand-in for JsBridge BridgeWebView (not served by any registry): a WebView whose page and native code call each other's handlers by name.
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
 * {@code WebViewJavascriptBridge._handleMessageFromNative(json)}, and page to native, through
 * {@link #response(String)} on the JavaScript interface {@value #INTERFACE_NAME}:
 * <ul>
 * <li>a call: {@code {"handlerName": "...", "data": "...", "callbackId": "..."}} (callbackId only
 * when the caller wants a reply; native ids are {@code JAVA_CB_1}, {@code JAVA_CB_2}, ... per view);</li>
 * <li>a reply: {@code {"responseId": "<the call's callbackId>", "responseData": "..."}}.</li>
 * </ul>
 * Messages to the page wait until the first page has finished loading.
 */
public class BridgeWebView extends WebView {

    public static final String INTERFACE_NAME = "WebViewJavascriptBridgeNative";

    /** The page side, added on every finished page; it fires WebViewJavascriptBridgeReady. */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0,defaultHandler;"
            + "function send(m){" + INTERFACE_NAME + ".response(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(f){defaultHandler=f;},"
            + "registerHandler:function(name,f){handlers[name]=f;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){m.callbackId='JS_CB_'+(++seq);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var f=handlers[m.handlerName]||defaultHandler;"
            + "if(f)f(m.data,function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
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

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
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

    /** Every message from the page comes in here (see the class comment for its shape). */
    @JavascriptInterface
    public void response(final String json) {
        // The page calls in on the JavaBridge thread; handlers and callbacks run on the main thread.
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
        String responseId = message.optString("responseId");
        if (responseId.length() > 0) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.optString("responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId");
        BridgeHandler handler = messageHandlers.get(message.optString("handlerName"));
        if (handler != null) {
            handler.handler(message.optString("data"), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId.length() > 0) {
                        queueMessage("{\"responseId\":" + JSONObject.quote(callbackId)
                                + ",\"responseData\":" + JSONObject.quote(data) + "}");
                    }
                }
            });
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
