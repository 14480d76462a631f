/* Stand-in for the payment SDK's native library plugin_phone: the SDK only needs it to load
 * (NativeLoader.loadLibrary); its helpers are written in Java. */
int plugin_phone_loaded(void) { return 1; }
