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

import com.afollestad.materialdialogs.m;
import com.squareup.a.aa;
import com.squareup.a.am;
import com.squareup.a.ar;
import com.squareup.a.as;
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

   MyTicketOrderAdapter orderAdapter;
   private am httpClient;

   private int currentTab = 0;

   private View.OnClickListener cancelListener = new CancelClickListener(this);

   private View.OnClickListener payListener = new PayClickListener(this);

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
      this.orderAdapter = new MyTicketOrderAdapter();
      this.orderAdapter.setSecondaryClickListener(this.payListener);
      this.orderAdapter.setPrimaryClickListener(this.cancelListener);
   }

   @Override
   public void a(Bundle savedInstanceState) {
      super.a(savedInstanceState);
      c(true);
      httpClient = HttpManager.getInstance().getClient();
      titleRes = R.string.title_activity_order;

      handler = new Handler();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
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
      showLoading();
      switch (id) {
         case R.id.history_order: {
            com.g.a.b_2.a(k(), "history_order");
            loadTab(0);
            break;
         }

         case R.id.un_completed_order: {
            com.g.a.b_2.a(k(), "un_completed_order");
            loadTab(1);
            break;
         }
      }
   }

   private void loadTab(int tab) {
      showList();
      currentTab = tab;
      updateTabSelection(currentTab);
      switch (tab) {
         case 0: {
            queryUncompletedOrders();
            break;
         }

         case 1: {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(calendar.getTime());
            calendar.add(Calendar.YEAR, -1);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            String oneYearAgo = format.format(calendar.getTime());
            queryOrders(oneYearAgo, today, tab == 1 ? "G" : "H");
            break;
         }
      }
   }

   final void queryUncompletedOrders() {
      final as requestBody = new aa().b("_json_att", "")
              .a();
      com.squareup.a.ap request = new ar()
              .a("https://kyfw.12306.cn/otn/queryOrder/queryMyOrderNoComplete")
              .a(requestBody)
              .a();

      httpClient.a(request)
              .a(new UncompletedOrderCallback(this, OrderTickets.class));

   }

   private void queryOrders(String oneYearAgo, String today, String tab) {
      aa rb = new aa();
      rb.b("queryType", "1");
      rb.b("queryStartDate", oneYearAgo);
      rb.b("queryEndDate", today);
      rb.b("come_from_flag", "my_order");
      rb.b("pageSize", "8");
      rb.b("pageIndex", "0");
      rb.b("query_where", tab);
      rb.b("sequeue_train_name", "");

      com.squareup.a.ap request = new ar()
              .a("https://kyfw.12306.cn/otn/queryOrder/queryMyOrder")
              .a(rb.a())
              .a();

      httpClient.a(request)
              .a(new PaidOrderCallback(this, OrderTickets.class));

   }

   @Override
   public void s() {
      super.s();
   }

   @Override
   public void t() {
      super.t();
   }

   private void updateTabSelection(int tab) {
      unpaidTab.setSelected(tab == 1);
      historyTab.setSelected(tab == 0);
   }


   void confirmCancel(final String sequenceNo) {
      m dialog = new m(k());
      dialog.a("确定要取消订单?")
              .b("一天内3次申请车票成功后取消定单，当日不能在网站购票。")
              .c("确定")
              .e("取消")
              .a(new CancelConfirmCallback(this, sequenceNo))
              .c();
   }

   void cancelOrder(String sequenceNo) {
      if (!TextUtils.isEmpty(sequenceNo)) {

         aa b = new aa();
         b.b("sequence_no", sequenceNo);
         b.b("cancel_flag", "cancel_order");
         b.b("_json_att", "");
         as requestBody = b.a();

         ar requestBuilder = new ar()
                 .a("https://kyfw.12306.cn/otn/queryOrder/cancelNoCompleteMyOrder")
                 .a(requestBody);

         httpClient.a(requestBuilder.a()).a(new CancelOrderCallback(this, SimpleModel.class));

      }
   }

   void continuePay(String sequenceNo) {

      aa b = new aa();
      b.b("sequence_no", sequenceNo);
      b.b("pay_flag", "pay");
      b.b("_json_att", "");
      as requestBody = b.a();


      ar requestBuilder = new ar()
              .a("https://kyfw.12306.cn/otn/queryOrder/continuePayNoCompleteMyOrder")
              .a(requestBody);

      com.squareup.a.ap request = requestBuilder.a();
      httpClient.a(request).a(new ContinuePayCallback(this, SimpleModel.class));
   }
}
