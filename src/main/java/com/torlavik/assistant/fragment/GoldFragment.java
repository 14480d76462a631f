/*
 * Lists gold packages built from three parallel resource arrays and runs a purchase for the tapped
 * one. A tap goes through GoldItemClickListener to payGold, which posts the order to the server.
 * GoldPayCallback passes the returned payment data to the pay SDK with this fragment as its
 * ResultCallback. onResult then shows the outcome and, on success, requests the new gold amount
 * through fetchGoldAmount. The SDK is initialised in onActivityCreated. SessionState supplies the
 * login name and token for every request.
 */
package com.torlavik.assistant.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.R;
import com.torlavik.assistant.RecyclerItemTouchListener;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.adapter.GoldItemAdapter;
import com.torlavik.assistant.data.GoldItem;
import com.torlavik.assistant.util.DeviceInfo;
import com.torlavik.assistant.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldFragment extends BaseFragment implements com.bramelio.plugin.result.callback.ResultCallback {

    private static final String TAG = GoldFragment.class.getSimpleName();
    /**
     * Filled in onCreate before the view exists; the adapter built in onCreateView holds this same
     * list instance.
     */
    private ArrayList<GoldItem> goldItems;
    /**
     * Read by position in step with the gold_name array: list row i pairs goldValues[i] with
     * goldPrices[i], as GoldItemClickListener does.
     */
    int[] goldValues;
    int[] goldPrices;

    /**
     * Sends an empty JSON object as data. UserGoldAmountCallback reads the amount from the reply.
     */
    private void fetchGoldAmount(){
        JSONObject obj = new JSONObject();
        HttpUrl url = new HttpUrl.Builder().scheme("https").host("service.example").port(8443).addPathSegment("12306").addPathSegment("kid_tokenToGold")
                .addEncodedQueryParameter("data", obj.toString())
                .addEncodedQueryParameter("os", DeviceInfo.getPlatformName())
                .addEncodedQueryParameter("uniqueId", DeviceInfo.getDeviceUuid(getContext()))
                .addEncodedQueryParameter("token", SessionState.easyPayToken)
                .addEncodedQueryParameter("ver", "1.6.1")
                .build();
        Request request = new Request.Builder().url(url).build() ;
        // The call is queued on the shared client, and UserGoldAmountCallback handles the reply
        // off the calling thread.
        HttpManager.getInstance().getClient().newCall(request).enqueue(new UserGoldAmountCallback(this));
    }

    private void loadGoldItems(){
        Resources resources = getResources();
        String[] goldNames = resources.getStringArray(R.array.gold_name);
        goldValues = resources.getIntArray(R.array.gold_value);
        goldPrices = resources.getIntArray(R.array.gold_price);
        // Each name becomes one GoldItem labelled with that name; amounts and prices stay in the
        // arrays and are looked up only when a row is tapped.
        for(String name:goldNames){
            GoldItem item = new GoldItem() ;
            goldItems.add(item);
            item.setValue(name);
        }
    }

    void payGold(final String valueStr, String priceStr){

        // With no login name, no order is sent and the tap does nothing.
        if(TextUtils.isEmpty(SessionState.easyPayLoginName)){
            return;
        }
        JSONObject orderObj = new JSONObject();
        try {
            orderObj.put("userID",SessionState.easyPayLoginName);
            orderObj.put("price",priceStr) ;
            orderObj.put("gold",valueStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final OkHttpClient httpClient = HttpManager.getInstance().getClient();

        // The order fields travel as one JSON string in the data form field, next to the same
        // device, platform, version and token fields that fetchGoldAmount sends.
        RequestBody formBody = new FormEncodingBuilder().addEncoded("ver","1.6.1")
                .addEncoded("data", orderObj.toString())
                .addEncoded("uniqueId",DeviceInfo.getDeviceUuid(getContext()))
                .addEncoded("os",DeviceInfo.getPlatformName())
                .addEncoded("token", SessionState.easyPayToken).build() ;
        Request request = new Request.Builder().post(formBody)
                .url("https://service.example:8443/12306/kid_getOrderInfo").build() ;
        // GoldPayCallback reads the payment data from the reply and starts the SDK payment.
        httpClient.newCall(request).enqueue(new GoldPayCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gold, container, false);
        // The list is only wired up when the layout root is a RecyclerView; otherwise the inflated
        // view is returned without an adapter.
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView)view ;
            recyclerView.setAdapter(new GoldItemAdapter(goldItems));
            // The dimension resource sets the divider's start and end margins.
            int dimen = getDimenOffset(R.dimen.list_divider_height) ;

            recyclerView.addItemDecoration(new com.i.decoration.DividerBuilder(getContext()).setMargin(dimen).build());
            // Taps are turned into purchases by position through GoldItemClickListener.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(),new GoldItemClickListener(this)));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before loadGoldItems adds to it and before onCreateView hands it to
        // the adapter.
        goldItems = new ArrayList<>();
        loadGoldItems();
        setTitleRes(R.string.main_menu_gold);

    }


    @Override
    public void onResult(com.bramelio.plugin.result.model.PayResult result) {
        // respCode picks the toast text. 00 means success. 01 means failure and adds the error
        // code and reason. 02 means cancelled. 03 means unknown and adds the reason. Any other
        // code is shown raw with respMsg.
        String status = result.respCode;
        String errCode = result.errorCode;
        String respMsg = result.respMsg;
        StringBuilder sb = new StringBuilder();
        if (status.equals("00")) {
            sb.append("交易状态:成功");

        } else if (status.equals("02")) {
            sb.append("交易状态:取消");
        } else if (status.equals("01")) {
            sb.append("交易状态:失败");
            sb.append("错误码:" + errCode);
            sb.append("原因:" + respMsg);
        } else if (status.equals("03")) {
            sb.append("交易状态:未知");
            sb.append("原因:" + respMsg);
        }  else {
            sb.append("respCode=").append(status).append("respMsg=")
                    .append(respMsg);
        }
        ToastUtils.getInstance().show(sb.toString());
        // Only a successful payment triggers a refresh of the user's gold amount.
        if(status.equals("00")){
            fetchGoldAmount();
        }

    }

    @Override
    public void onDetach() {
        Log.d(TAG," onDetach");
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialises the pay SDK once the host activity exists, ahead of any pay call made by
        // GoldPayCallback.
        com.bramelio.plugin.pay.PaySdk.getInstance().init(getContext());
    }

    @Override
    public void onResume() {
        Log.d(TAG," onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG," onDestroy");
        super.onDestroy();
    }
}
