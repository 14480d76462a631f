/*
 * A TerminalActivity that differs only in reporting its own class name as screen name.
 */
package com.torlavik.assistant;

public class MoreActivity extends TerminalActivity {

    @Override
    protected String getScreenName() {
        return MoreActivity.class.getSimpleName();
    }
}
