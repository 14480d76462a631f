/*
 * Lists the user's ticket orders under two tabs, 0 for history and 1 for unpaid, each loaded by an
 * asynchronous POST whose callback (PaidOrderCallback or UncompletedOrderCallback) fills
 * orderAdapter and switches between the list and the empty view. currentTab remembers the open tab
 * so pull-to-refresh reloads it. Row buttons lead through PayClickListener to continuePay, or
 * through CancelClickListener, confirmCancel and CancelConfirmCallback to cancelOrder, whose
 * CancelOrderCallback reloads later through handler. The helper classes use orderAdapter, handler
 * and the inherited recyclerView and refreshRecyclerView directly.
 */
package com.torlavik.assistant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.R;
import com.torlavik.assistant.adapter.MyTicketOrderAdapter;
import com.torlavik.assistant.data.OrderTickets;
import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.view.EmptyView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

   private TextView historyTab;
   private TextView unpaidTab;
   private EmptyView emptyView;

   /**
    * Read by position and replaced wholesale by the click listeners and reply callbacks.
    */
   MyTicketOrderAdapter orderAdapter;
   private OkHttpClient httpClient;

   /**
    * 0 selects the history tab and 1 the unpaid tab; onRefresh and onViewCreated reload whichever
    * is set.
    */
   private int currentTab = 0;

   private View.OnClickListener cancelListener = new CancelClickListener(this);

   private View.OnClickListener payListener = new PayClickListener(this);

   /**
    * Created in onCreate, so it posts to the main thread; CancelOrderCallback schedules its
    * delayed reload here.
    */
   Handler handler;

   public OrderListFragment() {
      super();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      View v = inflater.inflate(R.layout.fragment_orders, null);

      historyTab = (TextView) v.findViewById(R.id.history_order);
      historyTab.setOnClickListener(this);

      unpaidTab = (TextView) v.findViewById(R.id.un_completed_order);
      unpaidTab.setOnClickListener(this);

      emptyView = (EmptyView) v.findViewById(R.id.empty);

      return v;
   }

   @Override
   public void onRefresh() {
      loadTab(currentTab);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      setTitleRes(R.string.title_activity_order);
      // A new adapter is made on every attach, replacing any previous one, and onViewCreated
      // installs it and loads the current tab again.
      this.orderAdapter = new MyTicketOrderAdapter();
      // The primary row button continues payment, the secondary one asks to cancel.
      this.orderAdapter.setPrimaryClickListener(this.payListener);
      this.orderAdapter.setSecondaryClickListener(this.cancelListener);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A retained instance keeps currentTab, httpClient and handler across configuration changes
      // instead of rebuilding the fragment.
      setRetainInstance(true);
      httpClient = HttpManager.getInstance().getClient();
      titleRes = R.string.title_activity_order;

      handler = new Handler();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // refreshRecyclerView and recyclerView are inherited from BaseFragment; the first load
      // starts as soon as the adapter is installed.
      refreshRecyclerView.setOnRefreshListener(this);
      recyclerView.setAdapter(orderAdapter);

      loadTab(currentTab);
   }

   final void showEmpty() {
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
   }

   final void showList() {
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
   }

   @SuppressWarnings("ConstantConditions")
   @Override
   public void onClick(View v) {
      int id = v.getId();
      // The indicator stays up until a list callback calls hideLoading, on success or on failure.
      showLoading();
      switch (id) {
         case R.id.history_order: {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "history_order");
            loadTab(0);
            break;
         }

         case R.id.un_completed_order: {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "un_completed_order");
            loadTab(1);
            break;
         }
      }
   }

   private void loadTab(int tab) {
      // The list is made visible before querying, so an empty view left by the other tab does not
      // stay up while the new data loads.
      showList();
      currentTab = tab;
      updateTabSelection(currentTab);
      switch (tab) {
         case 1: {
            queryUncompletedOrders();
            break;
         }

         case 0: {
            // The range runs from one year and one day before today up to today, both formatted as
            // yyyy-MM-dd in the default time zone.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(calendar.getTime());
            calendar.add(Calendar.YEAR, -1);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            String oneYearAgo = format.format(calendar.getTime());
            // Inside case 0 the tab is 0, so query_where is sent as "H" here.
            queryOrders(oneYearAgo, today, tab == 1 ? "G" : "H");
            break;
         }
      }
   }

   final void queryUncompletedOrders() {
      // _json_att is sent empty, as in the cancel and pay requests below.
      final RequestBody requestBody = new FormEncodingBuilder().addEncoded("_json_att", "")
              .build();
      com.squareup.okhttp.Request request = new Request.Builder()
              .url("https://kyfw.12306.cn/otn/queryOrder/queryMyOrderNoComplete")
              .post(requestBody)
              .build();

      httpClient.newCall(request)
              .enqueue(new UncompletedOrderCallback(this, OrderTickets.class));

   }

   private void queryOrders(String oneYearAgo, String today, String tab) {
      FormEncodingBuilder rb = new FormEncodingBuilder();
      rb.addEncoded("queryType", "1");
      rb.addEncoded("queryStartDate", oneYearAgo);
      rb.addEncoded("queryEndDate", today);
      rb.addEncoded("come_from_flag", "my_order");
      // Only the first page, of at most 8 orders, is requested.
      rb.addEncoded("pageSize", "8");
      rb.addEncoded("pageIndex", "0");
      rb.addEncoded("query_where", tab);
      rb.addEncoded("sequeue_train_name", "");

      com.squareup.okhttp.Request request = new Request.Builder()
              .url("https://kyfw.12306.cn/otn/queryOrder/queryMyOrder")
              .post(rb.build())
              .build();

      httpClient.newCall(request)
              .enqueue(new PaidOrderCallback(this, OrderTickets.class));

   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   private void updateTabSelection(int tab) {
      // For tab 0 or 1 exactly one label is selected; any other value clears both.
      unpaidTab.setSelected(tab == 1);
      historyTab.setSelected(tab == 0);
   }


   /**
    * The dialog asks whether to cancel and warns that cancelling after three successful ticket
    * requests in one day blocks buying for the rest of that day; only the positive button sends
    * the cancel, through CancelConfirmCallback.
    */
   void confirmCancel(final String sequenceNo) {
      MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
      dialog.title("确定要取消订单?")
              .content("一天内3次申请车票成功后取消定单，当日不能在网站购票。")
              .positiveText("确定")
              .negativeText("取消")
              .onPositive(new CancelConfirmCallback(this, sequenceNo))
              .show();
   }

   void cancelOrder(String sequenceNo) {
      // A null or empty sequence number sends nothing.
      if (!TextUtils.isEmpty(sequenceNo)) {

         FormEncodingBuilder b = new FormEncodingBuilder();
         b.addEncoded("sequence_no", sequenceNo);
         b.addEncoded("cancel_flag", "cancel_order");
         b.addEncoded("_json_att", "");
         RequestBody requestBody = b.build();

         Request.Builder requestBuilder = new Request.Builder()
                 .url("https://kyfw.12306.cn/otn/queryOrder/cancelNoCompleteMyOrder")
                 .post(requestBody);

         httpClient.newCall(requestBuilder.build()).enqueue(new CancelOrderCallback(this, SimpleModel.class));

      }
   }

   void continuePay(String sequenceNo) {

      // The sequence number is posted as given, with no empty check; the reply goes to
      // ContinuePayCallback.
      FormEncodingBuilder b = new FormEncodingBuilder();
      b.addEncoded("sequence_no", sequenceNo);
      b.addEncoded("pay_flag", "pay");
      b.addEncoded("_json_att", "");
      RequestBody requestBody = b.build();


      Request.Builder requestBuilder = new Request.Builder()
              .url("https://kyfw.12306.cn/otn/queryOrder/continuePayNoCompleteMyOrder")
              .post(requestBody);

      com.squareup.okhttp.Request request = requestBuilder.build();
      httpClient.newCall(request).enqueue(new ContinuePayCallback(this, SimpleModel.class));
   }
}
