// Stand-in for JsBridge BridgeHandler (not served by any registry): native handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
