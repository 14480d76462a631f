/*
 * Screen listing the user's gold records. It reuses the task-list layout and sets its own title
 * and empty-view text. fetchRecords sends a GET request whose reply GoldRecordListCallback applies
 * to the adapter and the empty view through the package-visible fields. A request goes out only
 * when the network is connected, both on the first view and on each pull-to-refresh.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavik.assistant.network.HttpManager;
import com.easy.buy.model.EasyTask;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.adapter.BuyGoldAdapter;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.DeviceInfo;
import com.torlavik.assistant.view.RefreshRecyclerView;

import org.json.JSONObject;

/**
 * Shows the user's gold records, fetched from the server when the view is created and on
 * pull-to-refresh.
 */
public class GoldRecordListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

  private RecyclerView recordRecyclerView;

  /**
   * Package-visible so GoldRecordListCallback can hand it the records.
   */
  BuyGoldAdapter recordAdapter;

  /**
   * Package-visible: the callback stops its spinner and toggles its visibility.
   */
  RefreshRecyclerView refreshView;

  /**
   * Package-visible: the callback shows it when there are no records.
   */
  RelativeLayout emptyView;

  public GoldRecordListFragment() {
    // Required empty public constructor
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_task_list, group, false);
    setTitleRes(R.string.main_menu_gold_records);
    recordRecyclerView = (RecyclerView) view.findViewById(R.id.station_recycler_view);
    refreshView = (RefreshRecyclerView)view.findViewById(R.id.indexView);
    refreshView.setOnRefreshListener(this);
    emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
    // The layout is shared with the task list, so the empty text is replaced with this screen's
    // message.
    TextView emptyTextView = (TextView) view.findViewById(R.id.about_version);
    emptyTextView.setText(R.string.no_task);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter is created before the request is queued, so it exists when the callback later
    // fills it.
    recordAdapter = new BuyGoldAdapter();
    if (CommonUtils.isNetworkConnected(getContext())) {
      showLoading();
      fetchRecords();
    }
    recordRecyclerView.setAdapter(recordAdapter);
  }

  private void fetchRecords() {
    // The "data" parameter is an empty JSON object, because this request needs no body fields.
    JSONObject jsonObject = new JSONObject();
    com.squareup.okhttp.HttpUrl url = new com.squareup.okhttp.HttpUrl.Builder()
            .scheme("https")
            .host("api.ticket-service.example")
            .port(8443)
            .addPathSegment("12306")
            .addPathSegment("kid_getGolds")
            .addEncodedQueryParameter("data", jsonObject.toString())
            .addEncodedQueryParameter("os", DeviceInfo.getPlatformName())
            .addEncodedQueryParameter("uniqueId", DeviceInfo.getDeviceUuid(getContext()))
            .addEncodedQueryParameter("token", SessionState.easyPayToken)
            .addEncodedQueryParameter("ver", "1.6.1")
            .build();
    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
            .url(url)
            .build();
    // GoldRecordListCallback handles the reply, ending both the refresh indicator and loading.
    HttpManager.getInstance().getClient().newCall(request).enqueue(
            new GoldRecordListCallback(this,EasyTask.class));
  }

  /**
   * When offline, no request is sent and no callback will arrive, so the spinner is stopped here
   * or it would keep spinning.
   */
  @Override public void onRefresh() {
    if (CommonUtils.isNetworkConnected(getContext())) {
      fetchRecords();
    } else {
      refreshView.setRefreshing(false);
    }
  }
}
