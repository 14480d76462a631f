// Stand-in for JsBridge CallBackFunction (not served by any registry): receives the data of a bridge reply.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
