/*
 * Holds the single RequestBuilder, created when this class is first initialized.
 */
package com.bramelio.plugin.request;

final class RequestBuilderHolder {
	static RequestBuilder INSTANCE = new RequestBuilder();
}
