/*
 * Non-cancelable AlertDialog base; subclasses define how setMessage shows its text.
 */
package com.bramelio.plugin.ui;

import android.app.AlertDialog;
import android.content.Context;

public abstract class BaseDialog extends AlertDialog {
    protected BaseDialog(Context context) {
        super(context);
        setCancelable(false);
    }
    public abstract void setMessage(String msg);
}
