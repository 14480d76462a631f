/*
 * Summarises the ticket task held in SessionState (date, train codes, seat types, passengers)
 * together with the available and required gold, and lets the user submit it from the options
 * menu. Submitting compares calculateRequiredGold with SessionState.goldAmount: too little gold
 * opens a dialog leading to the gold page, otherwise a confirmation dialog whose
 * OfflineCommitCallback calls submitAgentTicket. That method posts the task asynchronously, and
 * SubmitTicketCallback reports the answer through showErrorAndExit or showMessage. Coming back to
 * the screen calls onGoBack, which refetches the balance; GoldAmountCallback writes it into
 * SessionState and goldAmountView, so onViewCreated must have run before that reply arrives.
 */
package com.torlavik.assistant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.data.Passenger;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.DeviceInfo;
import com.torlavik.assistant.util.Prefs;
import com.torlavik.assistant.util.TrainConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyBuyFragment extends BaseFragment {

   /**
    * Title view of the gold row, kept so GoldAmountCallback can rewrite the available-gold text
    * after a fetch.
    */
   TextView goldAmountView;

   public EasyBuyFragment() {
      super();
   }

   @Override
   public void onGoBack() {
      if (CommonUtils.isNetworkConnected(getContext())) {
         fetchGoldAmount();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_easy_buy, container, false);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      setTitleRes(R.string.create_easy_task);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.easy_buy_menu, menu);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      View trainDateRow = view.findViewById(R.id.train_date);
      TextView title = (TextView) trainDateRow.findViewById(R.id.title);
      TextView value = (TextView) trainDateRow.findViewById(R.id.value);
      // The date row's title embeds the train date through a format string, and its value lists
      // the chosen train codes separated by commas.
      title.setText(String.format(getString(R.string.train_date), SessionState.trainDate));
      value.setText(joinList(SessionState.trainCodes, ","));

      View seatTypes = view.findViewById(R.id.seat_types);
      title = (TextView) seatTypes.findViewById(R.id.title);
      value = (TextView) seatTypes.findViewById(R.id.value);
      title.setText(R.string.seat_type);
      ArrayList<String> list = new ArrayList<>();
      // The seat types are copied into a local list for joinList; the same list is cleared and
      // reused below for passenger names.
      list.addAll(SessionState.seatTypes);
      value.setText(joinList(list, ","));

      View passengers = view.findViewById(R.id.passengers);
      title = (TextView) passengers.findViewById(R.id.title);
      value = (TextView) passengers.findViewById(R.id.value);
      title.setText(R.string.passengers);
      list.clear();
      int len = SessionState.passengers.size();
      for (int i = 0; i < len; i++) {
         Passenger p = SessionState.passengers.get(i);
         list.add(p.name);
      }
      value.setText(joinList(list, ","));

      View goldView = view.findViewById(R.id.gold_amount);
      // In this row the title shows the available balance and the value shows the cost, so
      // goldAmountView points at the title.
      goldAmountView = title = (TextView) goldView.findViewById(R.id.title);
      value = (TextView) goldView.findViewById(R.id.value);
      title.setText(String.format(getString(R.string.available_gold), String.valueOf(SessionState.goldAmount)));
      int requiredGold = calculateRequiredGold();
      value.setText(String.format(getString(R.string.required_gold), String.valueOf(requiredGold)));

   }

   /**
    * Cost is 1000 per passenger, raised by 20% and truncated to int when exactly one train code is
    * chosen: 2 passengers on one train give 2000 * 1.2 = 2400, the same passengers over three
    * trains give 2000, and no passengers give 0.
    */
   private int calculateRequiredGold() {
      int goldAmount = 1000;
      int requiredGold;
      int passengerCount = SessionState.passengers.size();
      int trainCount = SessionState.trainCodes.size();
      requiredGold = goldAmount * passengerCount;
      if (trainCount == 1) {
         requiredGold = (int) (requiredGold * 1.2);
      }
      return requiredGold;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result;
      switch (item.getItemId()) {
         case R.id.create: {
            int requiredGold = calculateRequiredGold();
            // Compares against the balance cached in SessionState, which fetchGoldAmount refreshes
            // when the user comes back to this screen.
            if (requiredGold > SessionState.goldAmount) {
               showBuyGoldDialog();
            } else {
               showCommitDialog();
            }
            result = true;
            break;
         }

         default: {
            result = super.onContextItemSelected(item);
            break;
         }
      }
      return result;
   }

   /**
    * Appends the separator after every item and then drops the last character, which removes the
    * trailing separator because every caller passes a one-character separator: ["A","B"] with ","
    * becomes "A,B," and then "A,B"; null or empty input gives "".
    */
   private String joinList(ArrayList<String> items, String separator) {
      StringBuffer buffer = new StringBuffer();
      if (items != null && items.size() > 0) {
         for (String item : items) {
            buffer.append(item).append(separator);
         }
      }
      return buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "";
   }

   private void showBuyGoldDialog() {
      MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
      dialog.content(R.string.not_enough_gold)
              .negativeText(R.string.cancel)
              .positiveText(R.string.get_gold)
              .onPositive(new GoldDialogCallback(this))
              .show();
   }

   private void showCommitDialog() {
      MaterialDialog.Builder dialog = new MaterialDialog.Builder(this.getContext());
      dialog.content(R.string.commit_offline_order)
              .negativeText(R.string.cancel)
              .positiveText(R.string.confirm)
              .onPositive(new OfflineCommitCallback(this))
              .show();
   }

   final void submitAgentTicket() {

      JSONObject data = new JSONObject();
      try {
         JSONArray t = new JSONArray();
         int len = SessionState.passengers.size();
         for (int i = 0; i < len; i++) {
            Passenger p = SessionState.passengers.get(i);
            JSONObject o = new JSONObject();
            // The object is added to the array before it is filled; the array holds the reference,
            // so the puts below still appear when it is serialized.
            t.put(o);
            // An empty or null passenger type is sent as "1".
            o.put("passengerType", TextUtils.isEmpty(p.passengerType) ? "1" : p.passengerType);
            o.put("idcard", p.idNo);
            o.put("sex", p.sexCode);
            // Concatenating with "" turns the id type code into a string whatever its declared
            // type.
            o.put("cardtype", "" + p.idTypeCode);
            o.put("ticketType", p.passengerTypeName);
            o.put("name", p.name);
            o.put("tel", p.mobileNo);
            o.put("verification", "Y");
         }
         // The passenger array is stored as its JSON text, so list arrives as a string nested
         // inside data rather than as an array.
         data.put("list", t.toString());
         data.put("toStation", SessionState.toStation);
         ArrayList<String> seatTypes = new ArrayList<>();
         for (String s : SessionState.seatTypes) {
            // Seat type names are mapped to codes through TrainConstants; names whose code is
            // empty or null are dropped before joining with "#".
            String seatTypeName = TrainConstants.getSeatCode(s);
            if (!TextUtils.isEmpty(seatTypeName)) {
               seatTypes.add(seatTypeName);
            }
         }
         data.put("seatType", joinList(seatTypes, "#"));
         data.put("isNoSeatTicket", "N");
         data.put("trainDate", SessionState.trainDate);
         data.put("isPartial", "N");
         data.put("fromStation", SessionState.fromStation);
         //多个车次
         data.put("trainCode", joinList(SessionState.trainCodes, "#"));
         data.put("login", Prefs.getString("account_name"));
         data.put("pwd", Prefs.getString("account_password"));
      } catch (JSONException e) {
         e.printStackTrace();
      }

      OkHttpClient client = HttpManager.getInstance().getClient();

      // Values go in through addEncoded, which OkHttp treats as already percent-encoded, so the
      // JSON text is placed in the body without further escaping.
      RequestBody requestBody = new FormEncodingBuilder().addEncoded("ver", "1.6.1")
              .addEncoded("data", data.toString())
              .addEncoded("uniqueId", DeviceInfo.getDeviceUuid(getContext()))
              .addEncoded("os", DeviceInfo.getPlatformName())
              .addEncoded("token", SessionState.easyPayToken)
              .build();

      Request.Builder requestBuilder = new Request.Builder();
      Request request = requestBuilder
              .post(requestBody)
              .url("https://www.ticketserver.example:8443/12306/kid_submitAgentTicket")
              .build();

      // SubmitTicketCallback hides the loading indicator that OfflineCommitCallback showed before
      // calling this method.
      client.newCall(request)
              .enqueue(new SubmitTicketCallback(this));

   }

   private void fetchGoldAmount() {
      // Stays empty, so the data query parameter carries the text {}.
      JSONObject data = new JSONObject();


      HttpUrl url = new HttpUrl.Builder()
              .scheme("https")
              .host("www.ticketserver.example")
              .port(8443)
              .addPathSegment("12306")
              .addPathSegment("kid_tokenToGold")
              .addEncodedQueryParameter("data", data.toString())
              .addEncodedQueryParameter("os", DeviceInfo.getPlatformName())
              .addEncodedQueryParameter("uniqueId", DeviceInfo.getDeviceUuid(getContext()))
              .addEncodedQueryParameter("token", SessionState.easyPayToken)
              .addEncodedQueryParameter("ver", "1.6.1")
              .build();

      Request.Builder requestBuilder = new Request.Builder();
      Request request = requestBuilder
              .url(url)
              .build();

      OkHttpClient client = HttpManager.getInstance().getClient();
      // The reply is parsed by GoldAmountCallback, which updates both SessionState.goldAmount and
      // goldAmountView.
      client.newCall(request).enqueue(new GoldAmountCallback(this));

   }


   /**
    * SubmitTicketCallback also shows its success text in this dialog; the positive button finishes
    * the host activity through ExitDialogCallback, and the negative one only dismisses.
    */
   void showErrorAndExit(String msg) {
      MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
      dialog.title(R.string.error)
              .content(msg)
              .positiveText(R.string.confirm)
              .negativeText(R.string.cancel)
              .onPositive(new ExitDialogCallback(this))
              .build()
              .show();
   }

   /**
    * Has only a negative button, labelled with the confirm text, which dismisses the dialog and
    * leaves the user on this screen.
    */
   void showMessage(String msg) {
      MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
      dialog.title(R.string.error)
              .content(msg)
              .negativeText(R.string.confirm)
              .show();
   }
}
