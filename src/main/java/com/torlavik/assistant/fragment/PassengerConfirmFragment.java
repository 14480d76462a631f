/*
 * Runs a single-trip ticket order as a chain of asynchronous HTTP calls, each handing its response
 * to its own callback object, while the screen lists the chosen passengers and shows a captcha.
 * onCreate reads the train, seat name, date and price from the arguments and posts the initDc
 * request. onViewCreated fills the header and list and fetches the captcha image. Passengers
 * arrive through EventBus in onEvent, which replaces the shared passengers list and refreshes the
 * adapter. Confirm checks the captcha, or first runs the web view's getInit handler while
 * repeatSubmitToken is still empty. Each later step posts a form that carries that token, and the
 * ticket strings for those forms are built from the same passengers list.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.torlavik.assistant.R;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.adapter.TicketInfoAdapter;
import com.torlavik.assistant.data.CheckCode;
import com.torlavik.assistant.data.LeftTicket;
import com.torlavik.assistant.data.Passenger;
import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.data.TicketInfo;
import com.torlavik.assistant.data.TicketObject;
import com.torlavik.assistant.data.event.ChoosePassengerEvent;
import com.torlavik.assistant.network.HttpManager;
import com.squareup.okhttp.Request;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.ToastUtils;
import com.torlavik.assistant.util.TrainConstants;
import com.torlavik.assistant.view.HeadLayoutView;
import com.torlavik.assistant.view.PassCodeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PassengerConfirmFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-visible so LoadHtmlHandler can load HTML into it; that handler skips loading while
     * this is still null.
     */
    BridgeWebView webView;
    PassCodeView passCodeView;

    ProgressBar progressBar;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * fragment. It delivers HTML to LoadHtmlHandler.handleMessage and runs the delayed
     * ReloadInitRunnable and OpenActivityRunnable.
     */
    Handler handler = new LoadHtmlHandler(this);
    private com.squareup.okhttp.OkHttpClient client;

    /**
     * The current selection. onEvent replaces its contents and checkOrderInfo reorders it in
     * place. The ticket strings are rebuilt from it at each step, so the order set by
     * checkOrderInfo is the order sent.
     */
    private ArrayList<Passenger> passengers;
    /**
     * Sent as key_check_isChange by confirmSingleForQueue; nothing in this class assigns it after
     * this initializer.
     */
    String keyCheckIsChange = "";
    private TicketInfoAdapter adapter;
    private HeadLayoutView headLayout;
    private TicketObject ticketObject;
    private String seatName;
    private LeftTicket.WrapTicketObject wrapTicket;
    /**
     * Stays empty when the arguments lack "data"; otherwise it is replaced by the "price"
     * argument, which may be null.
     */
    private String price = "";
    private Calendar trainDate;
    /**
     * Starts null, and volatile makes a write from any thread visible to later reads.
     * checkRandCode treats null or empty as not yet obtained and runs loadInitPage instead of
     * submitting.
     */
    volatile String repeatSubmitToken;
    /**
     * Built once by showLockDialog and reused, so later calls only change its text.
     */
    com.afollestad.materialdialogs.MaterialDialog dialog;

    /**
     * Runs after onCreate, so the initDc request started there may already be in flight before
     * these views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_passenger_ticket, container, false);
        webView = (BridgeWebView) rootView.findViewById(R.id.webView);
        passCodeView = (PassCodeView) rootView.findViewById(R.id.view_code);
        headLayout = (HeadLayoutView) rootView.findViewById(R.id.head_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list and adapter are created before EventBus registration, so onEvent always has
        // both to write into. client is read before requestInitDc needs it.
        super.onCreate(savedInstanceState);
        passengers = new ArrayList<>();
        adapter = new TicketInfoAdapter();
        setTitleRes(R.string.txt_confirm_ticket_info);
        // Undone in onDestroy(). onEvent only receives passenger selections between these two calls.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        client = HttpManager.getInstance().getClient();
        // The arguments are expected to carry "data". Without it, ticketObject, seatName and
        // trainDate stay null, and onViewCreated fails when it reads ticketObject for the header.
        if (bundle != null && bundle.containsKey("data")) {
            wrapTicket = (LeftTicket.WrapTicketObject) bundle.getSerializable("data");
            ticketObject = wrapTicket.ticketObject;
            seatName = (String) bundle.get("seatName");
            trainDate = (Calendar) bundle.getSerializable("date");
            price = bundle.getString("price");
        }
        // Starts before any view exists; HttpResponseCallback handles the reply.
        requestInitDc();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.addItemDecoration(new com.i.decoration.DividerBuilder(getContext()).withDefaults().build());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Depends on ticketObject having been set from the arguments in onCreate.
        headLayout.setTexts(ticketObject.fromSationName, ticketObject.toStationName, ticketObject.startTime, ticketObject.arriveTime, ticketObject.stationTrainCode);
        TextView textView = (TextView) view.findViewById(R.id.tv_right);
        textView.setText(R.string.txt_confirm);

        view.findViewById(R.id.tv_add_passenger).setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        view.findViewById(R.id.iv_refresh_code).setOnClickListener(this);
        // The captcha is fetched here only when the device is online. The refresh icon calls
        // loadPassCode without this check, so the user can retry later.
        if (CommonUtils.isNetworkConnected(getContext())) {
            progressBar.setVisibility(View.VISIBLE);
            loadPassCode();
        } else {
            ToastUtils.getInstance().showResource(R.string.network_is_not_connected);
        }
    }

    /**
     * @return 返回给订票用的乘车人列表
     */
    private String buildPassengerTicketStr(List<Passenger> passengers) {
        // Each passenger becomes seatCode,0,type,name,idTypeCode,idNo,mobileNo, with a trailing
        // comma. Entries are joined by "N_" and the whole string ends with "N". One passenger with
        // an empty type, name A, ID type 1, ID number X and mobile M gives "S,0,1,A,1,X,M,N",
        // where S is getSeatCode(seatName). A null or empty list returns "". passengerType must be
        // non-null, because only its length is tested.
        StringBuilder stringBuilder = new StringBuilder();
        if (passengers != null && passengers.size() > 0) {
            for (int i = 0; i < passengers.size(); i++) {
                Passenger passenger = passengers.get(i);
                // The builder is empty only before the first entry, so the separator goes before
                // every entry except the first.
                if (stringBuilder.length() > 0) stringBuilder.append("N_");
                stringBuilder.append(TrainConstants.getSeatCode(seatName)).append(",");
                stringBuilder.append("0").append(",");
                if(passenger.passengerType.length() < 1)  {
                    stringBuilder.append("1");
                } else {
                    stringBuilder.append(passenger.passengerType);
                }
                stringBuilder.append(",");
                stringBuilder.append(passenger.name).append(",");
                stringBuilder.append(passenger.idTypeCode).append(",");
                stringBuilder.append(passenger.idNo).append(",");
                stringBuilder.append(passenger.mobileNo).append(",");
            }
            stringBuilder.append("N");
        }
        return stringBuilder.toString();
    }

    /**
     * @return 返回给订票用的乘车人字符串
     */
    public String buildOldPassengerStr(List<Passenger> passengers) {
        // Appends name,idTypeCode,idNo,passengerType_ for each passenger. Two passengers give
        // "A,1,X,1_B,1,Y,3_". The loop always runs, but a null seatName makes the method return ""
        // anyway.
        StringBuilder passengersSb = new StringBuilder();
        for (Passenger passenger : passengers) {
            passengersSb.append(passenger.name).append(",");
            passengersSb.append(passenger.idTypeCode + ",");
            passengersSb.append(passenger.idNo).append(",");
            passengersSb.append(passenger.passengerType + "_");
        }
        return (seatName == null) ? "" : passengersSb.toString();
    }

    private void openPassengerPicker() {
        // Mode 1 and the current token go to PassengerSelectFragment; the token is still null if
        // it has not been fetched. This class receives selections only through onEvent.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putString("globalRepeatSubmitToken", repeatSubmitToken);
        TerminalActivity.launch(getContext(), PassengerSelectFragment.class, bundle);
    }


    // 1. 通过 JS 调用页面的 getInit
    final void loadInitPage() {
        // Calls the page's registered "getInit" JS handler with an empty payload, and
        // TokenCallback gets the reply. ReloadInitRunnable also reaches this method 500 ms after
        // LoadHtmlHandler loads HTML.
        webView.callHandler("getInit", "", new TokenCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_passenger:
                openPassengerPicker();
                break;
            case R.id.tv_right:
                // Confirm does nothing beyond a toast until onEvent has supplied at least one
                // passenger. Otherwise it records an analytics event and passes the typed captcha
                // to checkRandCode.
                if (passengers.size() == 0) {
                    ToastUtils.getInstance().showResource(R.string.select_passenger);
                } else {
                    com.umeng.analytics.MobclickAgent.onEvent(getContext(), "commit_order");
                    checkRandCode(passCodeView.getRandCodeString());
                }
                break;
            case R.id.iv_refresh_code:
                loadPassCode();
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(ChoosePassengerEvent event) {
        // Replaces the selection rather than adding to it, but keeps the same list object. It then
        // builds one TicketInfo row per passenger, sharing price and seatName.
        passengers.clear();
        passengers.addAll(event.getPassengerList());
        ArrayList<TicketInfo> list = new ArrayList<>(passengers.size());
        for (Passenger passenger : passengers) {
            list.add(new TicketInfo(passenger.name, passenger.passengerType, passenger, price, seatName));
        }
        adapter.setTickets(list);
    }

    // 2. 获取参数
    private void requestInitDc() {
        // Posts an empty _json_att form with a Referer header. It uses the client field, so
        // onCreate must set that field first.
        com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.FormEncodingBuilder().add("_json_att", "").build();
        com.squareup.okhttp.Request request = new Request.Builder()
                .url("https://kyfw.12306.cn/otn/confirmPassenger/initDc")
                .header("Referer", "https://kyfw.12306.cn/otn/leftTicket/init").post(body).build();
        client.newCall(request).enqueue(new HttpResponseCallback(this));
    }

    //  3. 获取验证码
    final void loadPassCode() {
        // Appending "0." and the current milliseconds makes the query differ on every call.
        // ImageLoadCallback receives the image response.
        String url = "https://kyfw.12306.cn/otn/passcodeNew/getPassCodeNew?module=passenger&rand=randp&" +
                new StringBuffer().append("0.").append(System.currentTimeMillis()).toString();
        com.squareup.okhttp.Request request = new Request.Builder().url(url).header("Referer", "https://kyfw.12306.cn/otn/confirmPassenger/initDc").build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ImageLoadCallback(this));
    }

    // 4. 校验验证码
    private void checkRandCode(String code) {
        // There are four outcomes. An empty code shows a toast. A missing token runs loadInitPage,
        // and the code is not sent on this press. With a token and a network, the method shows
        // loading and posts the code. With a token but no network, it does nothing and gives no
        // feedback.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getContext(), R.string.input_check_code_first, Toast.LENGTH_LONG).show();
        } else {
            if (TextUtils.isEmpty(repeatSubmitToken)) {
                loadInitPage();
            } else {
                if (CommonUtils.isNetworkConnected(getContext())) {
                    showLoading();
                    com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.FormEncodingBuilder()
                            .add("randCode", code)
                            .add("rand", "randp").add("_json_att", "")
                            .add("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).build();
                    com.squareup.okhttp.Request request = new Request.Builder().post(body).header("Referer", "https://kyfw.12306.cn/otn/confirmPassenger/initDc")
                            .url("https://kyfw.12306.cn/otn/passcodeNew/checkRandCodeAnsyn").build();
                    // CheckCodeCallback receives the typed code as well as the model class.
                    client.newCall(request).enqueue(new CheckCodeCallback(this, CheckCode.class, code));
                }
            }
        }
    }

    void checkOrderInfo(final String code) {
        // Does a stable partition: passengers whose type is "3" move after all the others, and
        // each group keeps its order. [A(3), B(1), C(3)] becomes [B, A, C]. The shared list is
        // rewritten, so confirmSingleForQueue later sends the same order.
        ArrayList<Passenger> students = new ArrayList<>();
        ArrayList<Passenger> others = new ArrayList<>();
        for (int i = 0; i < passengers.size(); i++) {
            Passenger passenger = passengers.get(i);
            if (passenger.passengerType.equals("3")) {
                students.add(passenger);
            } else {
                others.add(passenger);
            }
        }
        if (students.size() > 0) others.addAll(students);
        passengers.clear();
        passengers.addAll(others);
        // Both ticket strings are built from the list just reordered, and the captcha code is sent
        // again here. ValidateCallback also receives the code.
        com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.FormEncodingBuilder()
                .add("cancel_flag", "2")
                .add("bed_level_order_num", "000000000000000000000000000000")
                .add("passengerTicketStr", buildPassengerTicketStr(passengers))
                .add("oldPassengerStr", buildOldPassengerStr(passengers))
                .add("tour_flag", "dc").add("randCode", code).add("_json_att", "")
                .add("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).build();
        com.squareup.okhttp.Request request = new Request.Builder().post(body)
                .header("Referer", "https://kyfw.12306.cn/otn/confirmPassenger/initDc")
                .url("https://kyfw.12306.cn/otn/confirmPassenger/checkOrderInfo").build();
        client.newCall(request).enqueue(new ValidateCallback(this, SimpleModel.class, code));
    }

    void getQueueCount(String code) {
        String seatType = TrainConstants.getSeatCode(seatName);
        // An empty seat code from getSeatCode throws RuntimeException, and no request is sent.
        if (TextUtils.isEmpty(seatType)) {
            throw new RuntimeException("seatType == null");
        } else {
            // Locale.US keeps the day and month names in English. The date is formatted in the
            // device's time zone, but the "GMT+0800 (CST)" suffix is fixed. trainDate must be
            // non-null.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss ", Locale.US);
            String time = sdf.format(trainDate.getTime()) + "GMT+0800 (CST)";
            com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.FormEncodingBuilder()
                    .add("train_date", time)
                    .add("train_no", ticketObject.trainNo)
                    .add("stationTrainCode", ticketObject.stationTrainCode)
                    .add("seatType", TrainConstants.getSeatCode(seatName) + "")
                    .add("fromStationTelecode", ticketObject.fromStaionTelecode)
                    .add("toStationTelecode", ticketObject.toStationTelecode)
                    .add("leftTicket", ticketObject.ypInfo)
                    .add("purpose_codes", "00")
                    .add("_json_att", "")
                    .add("REPEAT_SUBMIT_TOKEN", repeatSubmitToken)
                    .build();
            com.squareup.okhttp.Request request = new Request.Builder().post(body).url("https://kyfw.12306.cn/otn/confirmPassenger/getQueueCount").build();
            // SubmitCallback receives the captcha code along with the model class.
            client.newCall(request).enqueue(new SubmitCallback(this, SimpleModel.class, code));
        }
    }

    void confirmSingleForQueue(String randCode) {
        // Sends the same passenger strings as checkOrderInfo, built from the already reordered
        // list. It adds ypInfo as leftTicketStr and keyCheckIsChange. OrderStatusCallback is given
        // no code.
        com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.FormEncodingBuilder()
                .add("passengerTicketStr", buildPassengerTicketStr(passengers))
                .add("oldPassengerStr", buildOldPassengerStr(passengers))
                .add("randCode", randCode).add("purpose_codes", "00")
                .add("key_check_isChange", keyCheckIsChange)
                .add("leftTicketStr", ticketObject.ypInfo)
                .add("train_location", "p2")
                .add("roomType", "00")
                .add("dwAll", "N")
                .add("_json_att", "")
                .add("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).build();
        com.squareup.okhttp.Request request = new Request.Builder()
                .post(body).header("Referer", "https://kyfw.12306.cn/otn/confirmPassenger/initDc")
                .url("https://kyfw.12306.cn/otn/confirmPassenger/confirmSingleForQueue").build();
        client.newCall(request).enqueue(new OrderStatusCallback(this, SimpleModel.class));
    }

    // 查询排队等待时间
    final void queryOrderWaitTime() {
        // Sends a GET with query parameters instead of a form body, and the millisecond "random"
        // value makes every call's URL differ. No Referer header is set here, unlike in
        // confirmSingleForQueue.
        com.squareup.okhttp.HttpUrl url = new com.squareup.okhttp.HttpUrl.Builder().scheme("https").host("kyfw.12306.cn").addPathSegment("otn").addPathSegment("confirmPassenger")
                .addPathSegment("queryOrderWaitTime").addQueryParameter("random", String.valueOf(System.currentTimeMillis())).addQueryParameter("tourFlag", "dc")
                .addQueryParameter("_json_att", "").addQueryParameter("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).build();
        com.squareup.okhttp.Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new WaitTimeCallback(this, SimpleModel.class));
    }

    void queryOrderResult(String orderSequenceNo) {
        // Does nothing for a null or empty sequence number. addEncoded sends orderSequenceNo as
        // given, so it must already be form-encoded; the builder encodes the other two fields.
        if (!TextUtils.isEmpty(orderSequenceNo)) {
            com.squareup.okhttp.RequestBody body = new com.squareup.okhttp.FormEncodingBuilder()
                    .addEncoded("orderSequence_no", orderSequenceNo)
                    .add("_json_att", "")
                    .add("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).build();
            com.squareup.okhttp.Request request = new Request.Builder()
                    .post(body).url("https://kyfw.12306.cn/otn/confirmPassenger/resultOrderForDcQueue").build();
            client.newCall(request).enqueue(new SubmitResultCallback(this, SimpleModel.class));
        }
    }

    final void onTerminalReady() {
        // The host must be a TerminalActivity, or the cast throws. Its back stack is cleared
        // first, and OpenActivityRunnable runs 300 ms later on handler.
        TerminalActivity activity = (TerminalActivity) getActivity();
        activity.clearBackStack();
        handler.postDelayed(new OpenActivityRunnable(this, activity), 300);
    }

    void showLockDialog(int seconds) {
        // Waits of 4 seconds or less show nothing. For 10 seconds, the text is hold_on_time filled
        // with TimeFormat.formatDuration(10). The dialog shows an indeterminate progress
        // indicator. The negative button goes to DialogFinishListener, and the positive button,
        // labelled with the cancel string, goes to DialogCancelListener.
        if (seconds > 4) {
            if (dialog == null) {
                dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                        .title(R.string.title_msg)
                        .negativeText(R.string.content_ticket_queue_error)
                        .onNegative(new DialogFinishListener(this))
                        .positiveText(R.string.cancel)
                        .onPositive(new DialogCancelListener(this))
                        .progress(true, 0).build();
            }
            String msg = String.format(getString(R.string.hold_on_time), com.torlavik.assistant.util.TimeFormat.formatDuration(seconds));
            dialog.setContent(msg);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    protected void showErrorDialog(String msg) {
        // Builds a new dialog on every call, and msg becomes the button label, not the body text.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                .title(R.string.title_msg)
                .negativeText(msg)
                .build()
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate(Bundle).
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

}
