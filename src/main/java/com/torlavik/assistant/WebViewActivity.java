/*
 * TerminalActivity variant that reports its own class name as the analytics page name.
 */
package com.torlavik.assistant;

public class WebViewActivity extends TerminalActivity {

        protected String getScreenName() {
                return WebViewActivity.class.getSimpleName();
        }
}
