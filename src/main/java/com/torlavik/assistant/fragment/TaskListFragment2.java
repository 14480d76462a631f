package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.content.Intent;
import android.support.v4.widget.ce;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.afollestad.materialdialogs.m;
import com.easy.buy.http.HttpClientHolder;
import com.easy.buy.model.TaskModel;
import com.squareup.a.ah;
import com.squareup.a.ar;
import com.torlavik.assistant.LoginActivity;
import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.RecyclerItemTouchListener;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.adapter.TaskAdapter;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.DeviceInfo;
import com.torlavik.assistant.util.Prefs;
import com.torlavik.assistant.view.RefreshRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's running tasks. When the server returns no tasks, the intro page in the web view
 * is shown instead of the list.
 */
public class TaskListFragment2 extends BaseFragment implements ce {
    private static final String TAG = TaskListFragment2.class.getSimpleName();
    WebView webView;

    RefreshRecyclerView refreshLayout;
    TaskAdapter adapter;
    private boolean educationShown = false;
    private RecyclerView recyclerView4;

    /**
     * Requests the running tasks for the logged-in name. With no login name, it opens the login
     * screen and sends nothing.
     */
    private void loadOfflineTasks() {
        if (TextUtils.isEmpty(SessionState.easyPayLoginName)) {
            k().startActivity(new Intent(k(), LoginActivity.class));
            return;
        }
        // If put throws, the data parameter still goes out, as the empty object "{}".
        JSONObject js = new JSONObject();
        try {
            js.put("login", SessionState.easyPayLoginName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The data parameter carries the JSON body, e.g. {"login":"name"}. The other parameters
        // are sent as plain query values beside it.
        com.squareup.a.af url = new ah()
                .a("https")
                .b("www.vendor-host.example")
                .a(8443)
                .c("12306")
                .c("kid_getAgentRunningTask")
                .b("data", js.toString())
                .b("os", DeviceInfo.getPlatformName())
                .b("uniqueId", DeviceInfo.getDeviceUuid(k()))
                .b("token", SessionState.easyPayToken)
                .b("ver", "1.6.1")
                .c();

        com.squareup.a.ap request = new ar()
                .a(url)
                .a();

        // TaskModelCallback clears the refresh and loading indicators on both success and failure.
        HttpClientHolder.getInstance().getClient()
                .a(request).a(new TaskModelCallback(this, TaskModel.class));
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_list, container, false);
        webView = (WebView) v.findViewById(R.id.webview);

        refreshLayout = (RefreshRecyclerView) v.findViewById(R.id.refresh_layout);
        // This fragment is the refresh listener, and its no-argument a() reloads the tasks.
        refreshLayout.setOnRefreshListener(this);

        recyclerView4 = (RecyclerView) v.findViewById(R.id.recyclerview);
        // This relies on adapter already being created by a(Bundle). Otherwise the list has no
        // adapter.
        recyclerView4.setAdapter(adapter);
        recyclerView4.a(new RecyclerItemTouchListener(k(), new TaskItemClickListener(this)));

        // When offline, no request is sent and no loading indicator is shown. The list stays empty
        // until a refresh.
        if (CommonUtils.isNetworkConnected(k())) {
            showLoading();
            loadOfflineTasks();
        }

        return v;
    }

    @Override
    public void a() {
        loadOfflineTasks();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Log.d(TAG, " onCreate ");
        d(true);
        adapter = new TaskAdapter();
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.offline_task_menu, menu);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // The intro page is read from assets and loaded with an empty base URL.
        String html = CommonUtils.readAssetAsString(k(), "introduce.html");
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
    }

    @Override
    public boolean a(MenuItem item) {
        boolean handled = true;
        // Only the add-task item is handled here. It opens the order screen with offline_mode
        // true. Every other item goes to the superclass.
        if (item.getItemId() == R.id.action_add_buy_task) {
            com.g.a.b_2.a(k(), "easy_add_offline_task");
            Bundle bundle = new Bundle();
            bundle.putBoolean("offline_mode", true);
            OfflineActivity.launch(k(), OfflineActivity.class, TrainOrderFragment.class, bundle);
        } else {
            handled = super.a(item);
        }
        return handled;
    }

    @Override
    public void d() {
        super.d();
        // The preference stops the hint for good once EducationDismissListener clears it.
        // educationShown limits it to once per fragment instance, even if d() runs again.
        if (Prefs.getBooleanWithDefault("show_education", true) && !educationShown) {
            educationShown = true;
            showEducationDialog();
        }
    }

    /**
     * One button's listener opens the offline-ticket help page. The other turns this hint off
     * permanently.
     */
    private void showEducationDialog() {
        new m(k())
                .a(R.string.dialog_title_hint)
                .b(R.string.dialog_content_offline_education)
                .d(R.string.button_learn)
                .f(R.string.button_forget)
                .e(R.string.button_got_it)
                .c(new EducationOpenListener(this))
                .b(new EducationDismissListener(this))
                .c();
    }

}
