package com.torlavik.assistant.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages in the system browser. init sets the context to start from, and the enter
 * animation played when open is asked to animate.
 */
public class PageNavigator {

    private static PageNavigator instance;

    private Context context;
    private int animRes;
    private boolean newTask;

    public static synchronized PageNavigator getInstance() {
        if (instance == null) {
            instance = new PageNavigator();
        }
        return instance;
    }

    public void init(Context context, boolean newTask) {
        init(context, 0, newTask);
    }

    public void init(Context context, int animRes, boolean newTask) {
        this.context = context;
        this.animRes = animRes;
        this.newTask = newTask;
    }

    public void open(String url) {
        open(url, false);
    }

    /**
     * A context that is not an Activity can only start the page in a new task.
     */
    public void open(String url, boolean animate) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (animate && animRes != 0 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(animRes, 0);
        }
    }
}
