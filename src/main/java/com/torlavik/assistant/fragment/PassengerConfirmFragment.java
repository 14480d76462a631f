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
import com.torlavik.assistant.network.RequestBuilder;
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

/**
 * Drives the single-trip order sequence. It requests initDc, loads the passcode image, and gets a
 * REPEAT_SUBMIT_TOKEN from the web view's getInit. It then checks the passcode, checks the order,
 * reads the queue count, confirms for queue, and polls the wait time and the order result. Every
 * call after initDc sends repeatSubmitToken.
 */
public class PassengerConfirmFragment extends BaseFragment implements View.OnClickListener {

    BridgeWebView webView;
    PassCodeView passCodeView;

    ProgressBar progressBar;

    Handler handler = new LoadHtmlHandler(this);
    private com.squareup.a.am client;

    private ArrayList<Passenger> passengers;
    /**
     * Sent as key_check_isChange by confirmSingleForQueue. It stays empty unless assigned.
     */
    String keyCheckIsChange = "";
    private TicketInfoAdapter adapter;
    private HeadLayoutView headLayout;
    private TicketObject ticketObject;
    private String seatName;
    private LeftTicket.WrapTicketObject wrapTicket;
    private String price = "";
    private Calendar trainDate;
    /**
     * Volatile so that a token written on another thread is visible to click handling and request
     * building. Null or empty means the token has not been obtained yet.
     */
    volatile String repeatSubmitToken;
    com.afollestad.materialdialogs.h dialog;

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
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        passengers = new ArrayList<>();
        adapter = new TicketInfoAdapter();
        // Undone in u(). onEvent only receives passenger selections between these two calls.
        org.b.a.c_2.a().a(this);
        Bundle bundle = j();
        client = HttpManager.getInstance().getClient();
        // Without "data", ticketObject stays null and onViewCreated throws at headLayout.setTexts.
        if (bundle != null && bundle.containsKey("data")) {
            wrapTicket = (LeftTicket.WrapTicketObject) bundle.getSerializable("data");
            ticketObject = wrapTicket.ticketObject;
            seatName = (String) bundle.get("seatName");
            trainDate = (Calendar) bundle.getSerializable("date");
            price = bundle.getString("price");
        }
        // Runs on every creation, before any passcode is loaded or token is requested.
        requestInitDc();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.a(new com.i.a.n(k()).a().c());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(k()));
        recyclerView.setAdapter(adapter);
        headLayout.setTexts(ticketObject.startStationName, ticketObject.toStationName, ticketObject.startTime, ticketObject.arriveTime, ticketObject.stationTrainCode);
        TextView textView = (TextView) view.findViewById(R.id.tv_right);
        textView.setText(R.string.txt_confirm);

        view.findViewById(R.id.tv_add_passenger).setOnClickListener(this);
        view.findViewById(R.id.tv_right).setOnClickListener(this);
        view.findViewById(R.id.iv_refresh_code).setOnClickListener(this);
        // When offline, the passcode is not loaded here. The refresh button can load it later.
        if (CommonUtils.isNetworkConnected(k())) {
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
        // Each passenger becomes "seat,0,type,name,idType,idNo,mobile,". Passengers after the
        // first are prefixed with "N_", and a final "N" closes the string. For example, two
        // passengers give "S,0,1,a,t,i,m,N_S,0,3,b,t,j,n,N". A null or empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        if (passengers != null && passengers.size() > 0) {
            for (int i = 0; i < passengers.size(); i++) {
                Passenger passenger = passengers.get(i);
                if (stringBuilder.length() > 0) stringBuilder.append("N_");
                stringBuilder.append(TrainConstants.getSeatCode(seatName)).append(",");
                stringBuilder.append("0").append(",");
                // An empty type is sent as "1". A null type throws here.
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
        // Each passenger becomes "name,idType,idNo,type_". For example, two passengers give
        // "a,t,i,1_b,t,j,3_". The type is written as is, with no "1" default. The result is ""
        // whenever seatName is null, whatever the list holds.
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
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putString("globalRepeatSubmitToken", repeatSubmitToken);
        TerminalActivity.launch(k(), PassengerSelectFragment.class, bundle);
    }


    // 1. 通过 JS 调用页面的 getInit
    final void loadInitPage() {
        webView.callHandler("getInit", "", new TokenCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_passenger:
                openPassengerPicker();
                break;
            case R.id.tv_right:
                // Confirming needs at least one passenger. An empty selection only shows a toast.
                if (passengers.size() == 0) {
                    ToastUtils.getInstance().showResource(R.string.select_passenger);
                } else {
                    com.g.a.b_2.a(k(), "commit_order");
                    checkRandCode(passCodeView.getRandCodeString());
                }
                break;
            case R.id.iv_refresh_code:
                loadPassCode();
                break;
        }
    }

    @org.b.a.m
    public void onEvent(ChoosePassengerEvent event) {
        // Each event replaces the whole selection. The rows are rebuilt with the current price and
        // seatName.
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
        com.squareup.a.as body = new com.squareup.a.aa().a("_json_att", "").a();
        com.squareup.a.ap request = new RequestBuilder()
                .url("https://kyfw.12306.cn/otn/confirmPassenger/initDc")
                .header("Referer", "https://kyfw.12306.cn/otn/leftTicket/init").post(body).build();
        client.a(request).a(new HttpResponseCallback(this));
    }

    //  3. 获取验证码
    final void loadPassCode() {
        // Appends "0." plus the current millis, so every request URL differs. For example, 123
        // millis gives "&0.123".
        String url = "https://kyfw.12306.cn/otn/passcodeNew/getPassCodeNew?module=passenger&rand=randp&" +
                new StringBuffer().append("0.").append(System.currentTimeMillis()).toString();
        com.squareup.a.ap request = new RequestBuilder().url(url).header("Referer", "https://kyfw.12306.cn/otn/confirmPassenger/initDc").build();
        HttpManager.getInstance().getClient().a(request).a(new ImageLoadCallback(this));
    }

    // 4. 校验验证码
    private void checkRandCode(String code) {
        // An empty code stops here with a toast, and nothing is sent.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(k(), R.string.input_check_code_first, Toast.LENGTH_LONG).show();
        } else {
            // With no token yet, this click only asks the page for one. The code is not checked on
            // this click.
            if (TextUtils.isEmpty(repeatSubmitToken)) {
                loadInitPage();
            } else {
                // When offline nothing is sent, and no loading indicator or message appears.
                if (CommonUtils.isNetworkConnected(k())) {
                    showLoading();
                    com.squareup.a.as body = new com.squareup.a.aa()
                            .a("randCode", code)
                            .a("rand", "randp").a("_json_att", "")
                            .a("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).a();
                    com.squareup.a.ap request = new RequestBuilder().post(body).header("Referer", "https://kyfw.12306.cn/otn/confirmPassenger/initDc")
                            .url("https://kyfw.12306.cn/otn/passcodeNew/checkRandCodeAnsyn").build();
                    // The entered code goes to the callback so the later order steps can reuse it.
                    client.a(request).a(new CheckCodeCallback(this, CheckCode.class, code));
                }
            }
        }
    }

    /**
     * Moves type "3" passengers to the end and keeps the relative order within each group. For
     * example, [A(1), B(3), C(1)] becomes [A, C, B]. This rewrites the passengers field itself, so
     * confirmSingleForQueue later builds both strings in the same order. The adapter rows are not
     * reordered.
     */
    private void checkOrderInfo(final String code) {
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
        com.squareup.a.as body = new com.squareup.a.aa()
                .a("cancel_flag", "2")
                .a("bed_level_order_num", "000000000000000000000000000000")
                .a("passengerTicketStr", buildPassengerTicketStr(passengers))
                .a("oldPassengerStr", buildOldPassengerStr(passengers))
                .a("tour_flag", "dc").a("randCode", code).a("_json_att", "")
                .a("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).a();
        com.squareup.a.ap request = new RequestBuilder().post(body)
                .header("Referer", "https://kyfw.12306.cn/otn/confirmPassenger/initDc")
                .url("https://kyfw.12306.cn/otn/confirmPassenger/checkOrderInfo").build();
        client.a(request).a(new ValidateCallback(this, SimpleModel.class, code));
    }

    private void getQueueCount(String code) {
        // An empty seat code throws instead of sending the request.
        String seatType = TrainConstants.getSeatCode(seatName);
        if (TextUtils.isEmpty(seatType)) {
            throw new RuntimeException("seatType == null");
        } else {
            // Locale.US keeps day and month names in English whatever the device language. The
            // "GMT+0800 (CST)" suffix is fixed text and does not come from the formatter's time
            // zone.
            String dStr = "EEE MMM dd yyyy HH:mm:ss ";
            SimpleDateFormat sdf = new SimpleDateFormat(dStr, Locale.US);
            String time = sdf.format(trainDate.getTime()) + " GMT+0800 (CST)";
            com.squareup.a.as body = new com.squareup.a.aa()
                    .a("train_date", time)
                    .a("train_no", ticketObject.trainNo)
                    .a("stationTrainCode", ticketObject.stationTrainCode)
                    .a("seatType", TrainConstants.getSeatCode(seatName) + "")
                    .a("fromStationTelecode", ticketObject.fromStaionTelecode)
                    .a("toStationTelecode", ticketObject.toStationTelecode)
                    .a("leftTicket", ticketObject.ypInfo)
                    .a("purpose_codes", "00")
                    .a("_json_att", "")
                    .a("REPEAT_SUBMIT_TOKEN", repeatSubmitToken)
                    .a();
            com.squareup.a.ap request = new RequestBuilder().post(body).url("https://kyfw.12306.cn/otn/confirmPassenger/getQueueCount").build();
            client.a(request).a(new SubmitCallback(this, SimpleModel.class, code));
        }
    }

    /**
     * Rebuilds both passenger strings from the current passengers list. After checkOrderInfo, that
     * list holds the reordered passengers.
     */
    private void confirmSingleForQueue(String randCode) {
        com.squareup.a.as body = new com.squareup.a.aa()
                .a("passengerTicketStr", buildPassengerTicketStr(passengers))
                .a("oldPassengerStr", buildOldPassengerStr(passengers))
                .a("randCode", randCode).a("purpose_codes", "00")
                .a("key_check_isChange", keyCheckIsChange)
                .a("leftTicketStr", ticketObject.ypInfo)
                .a("train_location", "p2")
                .a("roomType", "00")
                .a("dwAll", "N")
                .a("_json_att", "")
                .a("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).a();
        com.squareup.a.ap request = new RequestBuilder()
                .post(body).header("Referer", "https://kyfw.12306.cn/otn/confirmPassenger/initDc")
                .url("https://kyfw.12306.cn/otn/confirmPassenger/confirmSingleForQueue").build();
        client.a(request).a(new OrderStatusCallback(this, SimpleModel.class));
    }

    // 查询排队等待时间
    final void queryOrderWaitTime() {
        // Sent as a GET with every value as a query parameter. The random millis value keeps each
        // poll URL distinct.
        com.squareup.a.af url = new com.squareup.a.ah().a("https").b("kyfw.12306.cn").c("otn").c("confirmPassenger")
                .c("queryOrderWaitTime").a("random", String.valueOf(System.currentTimeMillis())).a("tourFlag", "dc")
                .a("_json_att", "").a("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).c();
        com.squareup.a.ap request = new RequestBuilder().url(url).build();
        client.a(request).a(new QueueWaitTimeCallback(this, SimpleModel.class));
    }

    private void queryOrderResult(String orderSequenceNo) {
        // A null or empty sequence number sends nothing.
        if (!TextUtils.isEmpty(orderSequenceNo)) {
            com.squareup.a.as body = new com.squareup.a.aa()
                    .b("orderSequence_no", orderSequenceNo)
                    .a("_json_att", "")
                    .a("REPEAT_SUBMIT_TOKEN", repeatSubmitToken).a();
            com.squareup.a.ap request = new RequestBuilder()
                    .post(body).url("https://kyfw.12306.cn/otn/confirmPassenger/resultOrderForDcQueue").build();
            client.a(request).a(new SubmitResultCallback(this, SimpleModel.class));
        }
    }

    @Override
    public void s() {
        super.s();
        setTitleRes(R.string.txt_confirm_ticket_info);
    }

    /**
     * Clears the back stack first, then opens the next screen after 300 ms.
     */
    final void onTerminalReady() {
        TerminalActivity activity = (TerminalActivity) l();
        activity.clearBackStack();
        handler.postDelayed(new OpenActivityRunnable(this, activity), 300);
    }

    private void showLockDialog(int seconds) {
        // Waits of 4 seconds or less show nothing. The dialog is built once and reused, and only
        // its message changes on later calls.
        if (seconds > 4) {
            if (dialog == null) {
                dialog = new com.afollestad.materialdialogs.m(k())
                        .a(R.string.title_msg)
                        .f(R.string.content_ticket_queue_error)
                        .b(new DialogFinishListener(this))
                        .d(R.string.cancel)
                        .a(new DialogCancelListener(this))
                        .a(true, 0).b();
            }
            String msg = String.format(a(R.string.hold_on_time), com.torlavik.assistant.util.TimeFormat.formatDuration(seconds));
            dialog.a(msg);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    private void showErrorDialog(String msg) {
        new com.afollestad.materialdialogs.m(k())
                .a(R.string.title_msg)
                .e(msg)
                .b()
                .show();
    }

    @Override
    public void u() {
        super.u();
        // Pairs with the registration made in a(Bundle).
        org.b.a.c_2.a().b(this);
    }

}
