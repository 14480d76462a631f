package com.torlavik.assistant;

import android.content.Context;
import android.os.Bundle;

/**
 * Hosts the offline-ticket (easy buy) screens. It is a MainActivity so that GoldFragment can
 * update the user info views of its host; it is always started with a fragment.
 */
public class OfflineActivity extends MainActivity {

    /**
     * Hides TerminalActivity's three-argument launch, which would start TerminalActivity.
     */
    public static void launch(Context context, Class fragmentClass, Bundle args) {
        launch(context, OfflineActivity.class, fragmentClass, args, true);
    }

    @Override
    protected String getScreenName() {
        return OfflineActivity.class.getSimpleName();
    }
}
