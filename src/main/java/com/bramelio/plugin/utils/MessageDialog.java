package com.bramelio.plugin.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * 插件的提示框：type 0 为提示，1 为错误
 */
public final class MessageDialog {
    private Context context;
    private String message = null;
    private int type = 0;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setType(int type) {
        this.type = type;
        return this;
    }

    public Dialog build() {
        return new AlertDialog.Builder(context)
                .setTitle(type == 1 ? "错误" : "提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
    }
}
