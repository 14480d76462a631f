/*
 * Adds a shared payOrder field to the PayPresenter contract for concrete pay requests.
 */
package com.bramelio.plugin.base;

import com.bramelio.plugin.result.model.PayOrder;
import com.bramelio.plugin.presenter.base.PayPresenter;

public abstract class BasePayRequest implements PayPresenter {

    public PayOrder payOrder;
}
