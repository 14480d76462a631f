/*
 * Host-supplied receiver for the PayResult that ResultNotifier builds for each outcome.
 */
package com.bramelio.plugin.result.callback;

import com.bramelio.plugin.result.model.PayResult;

public interface ResultCallback{
    public void onResult(PayResult result);
}
