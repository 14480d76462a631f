/*
 * Holds the one PaySdk instance, created when this class is first loaded and returned by
 * PaySdk.getInstance.
 */
package com.bramelio.plugin.pay;

final class PaySdkHolder {
        static final PaySdk instance = new PaySdk();
}
