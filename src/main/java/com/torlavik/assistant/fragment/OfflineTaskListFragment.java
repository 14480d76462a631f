/*
 * Lists the logged-in user's running offline tasks in a pull-to-refresh list, and falls back to an
 * intro page read from assets when there are none. loadOfflineTasks sends a GET carrying the login
 * name as JSON plus device and session values, and TaskModelCallback fills the adapter and
 * switches which of the list and the intro web view is visible. Taps on list items go through
 * TaskItemClickListener, and the menu action opens TrainOrderFragment in offline mode. On start,
 * an education dialog appears at most once per instance, and only while the stored preference
 * allows it.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.easy.buy.model.TaskModel;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.torlavik.assistant.LoginActivity;
import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.RecyclerItemTouchListener;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.adapter.TaskAdapter;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.DeviceInfo;
import com.torlavik.assistant.util.Prefs;
import com.torlavik.assistant.view.RefreshRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineTaskListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = OfflineTaskListFragment.class.getSimpleName();
    /**
     * Holds the intro page. TaskModelCallback makes it visible only when the task list comes back
     * empty or null.
     */
    WebView webView;

    /**
     * Package-private so TaskModelCallback and TaskItemClickListener can reach these. The adapter
     * is made in onCreate, so it outlives any recreation of the view.
     */
    RefreshRecyclerView refreshLayout;
    TaskAdapter adapter;
    private boolean educationShown = false;
    private RecyclerView taskRecyclerView;

    /**
     * Requests the running tasks for the logged-in name. With no login name, it opens the login
     * screen, sends nothing and ends the refresh indicator.
     */
    private void loadOfflineTasks() {
        if (TextUtils.isEmpty(SessionState.easyPayLoginName)) {
            getContext().startActivity(new Intent(getContext(), LoginActivity.class));
            refreshLayout.setRefreshing(false);
            return;
        }
        // For example, a login name of abc becomes {"login":"abc"}, and that whole text is sent as
        // the data query parameter.
        JSONObject js = new JSONObject();
        try {
            js.put("login", SessionState.easyPayLoginName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every value travels in the query string of a GET. The token comes from SessionState and
        // uniqueId from the device.
        com.squareup.okhttp.HttpUrl url = new HttpUrl.Builder()
                .scheme("https")
                .host("www.vendor-host.example")
                .port(8443)
                .addPathSegment("12306")
                .addPathSegment("kid_getAgentRunningTask")
                .addEncodedQueryParameter("data", js.toString())
                .addEncodedQueryParameter("os", DeviceInfo.getPlatformName())
                .addEncodedQueryParameter("uniqueId", DeviceInfo.getDeviceUuid(getContext()))
                .addEncodedQueryParameter("token", SessionState.easyPayToken)
                .addEncodedQueryParameter("ver", "1.6.1")
                .build();

        com.squareup.okhttp.Request request = new Request.Builder()
                .url(url)
                .build();

        // The call is asynchronous. TaskModelCallback ends both the refresh spinner and the
        // loading overlay whether the call succeeds or fails.
        HttpManager.getInstance().getClient()
                .newCall(request).enqueue(new TaskModelCallback(this, TaskModel.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_list, container, false);
        webView = (WebView) v.findViewById(R.id.webview);

        refreshLayout = (RefreshRecyclerView) v.findViewById(R.id.refresh_layout);
        // This fragment is the refresh listener, and its onRefresh() reloads the tasks.
        refreshLayout.setOnRefreshListener(this);

        taskRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        // This relies on adapter already being created by onCreate(Bundle). Otherwise the list has no
        // adapter.
        taskRecyclerView.setAdapter(adapter);
        taskRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new TaskItemClickListener(this)));

        // Without a connection, no request is sent and no loading is shown. A later pull to
        // refresh still calls loadOfflineTasks.
        if (CommonUtils.isNetworkConnected(getContext())) {
            showLoading();
            loadOfflineTasks();
        }

        return v;
    }

    @Override
    public void onRefresh() {
        loadOfflineTasks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " onCreate ");
        setHasOptionsMenu(true);
        setTitleRes(R.string.main_menu_offline);
        adapter = new TaskAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.offline_task_menu, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The intro HTML is read from assets each time the view is created and is loaded with an
        // empty base URL.
        String html = CommonUtils.readAssetAsString(getContext(), "introduce.html");
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Records an analytics event, then opens TrainOrderFragment in OfflineActivity with
        // offline_mode set to true.
        if (item.getItemId() == R.id.action_add_buy_task) {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "easy_add_offline_task");
            Bundle bundle = new Bundle();
            bundle.putBoolean("offline_mode", true);
            OfflineActivity.launch(getContext(), OfflineActivity.class, TrainOrderFragment.class, bundle);
        } else {
            // Other items go to the base class, and its return value is passed on.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The preference stops the hint for good once EducationDismissListener clears it.
        // educationShown limits it to once per fragment instance, even if onStart() runs again.
        if (Prefs.getBooleanWithDefault("show_education", true) && !educationShown) {
            educationShown = true;
            showEducationDialog();
        }
    }

    /**
     * The positive button opens the intro web page through EducationOpenListener, and the negative
     * one stores the preference that stops the dialog. The neutral button has no action attached,
     * so the preference stays set and a new fragment instance can show the dialog again.
     */
    private void showEducationDialog() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_title_hint)
                .content(R.string.dialog_content_offline_education)
                .positiveText(R.string.button_learn)
                .negativeText(R.string.button_forget)
                .neutralText(R.string.button_got_it)
                .onPositive(new EducationOpenListener(this))
                .onNegative(new EducationDismissListener(this))
                .show();
    }

}
