/*
 * Shows seat availability and prices for one train on one date, and drives the booking steps from
 * there. The train and date come from the arguments. Every date change (previous/next buttons, a
 * CalendarEvent from CalendarFragment, or pull-to-refresh) reruns refreshTicketData. That runs
 * queryLeftTicket, then LeftTicketCallback, queryTicketCount and TicketCountCallback, with
 * queryTicketPrice alongside while prices are missing. The results meet in ticketWithPrice and
 * feed the seat adapter. A seat tap runs checkUser, then submitOrderRequest, then opens the order
 * page or a dialog. The package-private fields are state written by these callback classes.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.R;
import com.torlavik.assistant.RecyclerItemTouchListener;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.data.BaseModel;
import com.torlavik.assistant.data.LeftTicket;
import com.torlavik.assistant.data.NumAndPriceData;
import com.torlavik.assistant.data.SimpleModel;
import com.torlavik.assistant.data.TicketCount;
import com.torlavik.assistant.data.TicketNumWithPrice;
import com.torlavik.assistant.data.TicketObject;
import com.torlavik.assistant.data.TicketPrice;
import com.torlavik.assistant.data.event.CalendarEvent;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.view.ChangeDayView;
import com.torlavik.assistant.view.DayChangeListener;
import com.torlavik.assistant.view.HeadLayoutView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TicketListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener ,DayChangeListener{

    private static final String TAG = TicketListFragment.class.getSimpleName() ;
    private HeadLayoutView headLayoutView;

    /**
     * The selected travel date; it is changed in place by the day buttons and by onEvent, and
     * every query reads it.
     */
    Calendar calendar;
    /**
     * The train being viewed, taken from the data argument; its ticketObject supplies the
     * stations, train number and seat types for each request.
     */
    LeftTicket.WrapTicketObject selectedTicket;
    private ChangeDayView changeDayView;
    com.torlavik.assistant.adapter.SeatPriceAdapter ticketAdapter;
    /**
     * Created once in onCreate, so prices fetched for the first date are kept when the date
     * changes, and queryTicketPrice does not run again.
     */
    TicketNumWithPrice ticketWithPrice;
    /**
     * The last tapped seat row, set by SeatClickListener; openOrderPage reads its seat name and
     * price.
     */
    NumAndPriceData numAndPrice;


    /**
     * The order token for submitOrderRequest. It starts from the argument and is replaced by
     * LeftTicketCallback after each availability reply. It is stored encoded and decoded only at
     * submit time.
     */
    String secretStr = "";


    /**
     * A date change needs both the label and fresh data, in that order.
     */
    private void updateDayView(){
        updateCalendarText();
        refreshTicketData();

    }

    private void updateCalendarText(){
        // On today there is no day before to go to.
        changeDayView.setLastDayEnable(!CommonUtils.isSameDay(calendar.getTimeInMillis()));
        // setCalendar takes the date as yyyy-MM-dd text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        changeDayView.setCalendar(sdf.format(calendar.getTime()));
    }

    private void refreshTicketData() {
        // LeftTicketCallback and TicketCountCallback hide this indicator; TicketPriceCallback only
        // stops the pull-to-refresh spinner.
        showLoading();
        queryLeftTicket();
        if(!ticketWithPrice.hasTicketPrice()){
            queryTicketPrice();
        }
    }


    //查询列车剩余车票
    final void queryTicketCount(){

        // Skipped when the wrapper has no ticketObject. Otherwise it asks for counts between the
        // train's station telecodes on the selected date, and TicketCountCallback picks this train
        // out by trainNo.
        if(selectedTicket.ticketObject != null){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(calendar.getTime());
            HttpUrl url = new HttpUrl.Builder().scheme("https").host("kyfw.12306.cn").addPathSegment("otn").addPathSegment("lcxxcx").addPathSegment("query")
                    .addQueryParameter("purpose_codes", "ADULT")
                    .addQueryParameter("queryDate", dateStr)
                    .addQueryParameter("from_station", selectedTicket.ticketObject.fromStaionTelecode)
                    .addQueryParameter("to_station", selectedTicket.ticketObject.toStationTelecode)
                    .build();

            Request request = new Request.Builder().url(url).build();
            HttpManager.getInstance().getClient().newCall(request).enqueue(new TicketCountCallback(this, TicketCount.class));
        }
    }


    //查询价格
    private void queryTicketPrice(){
        // The price lookup uses the train number, the from and to station numbers, the seat type
        // list and the date; TicketPriceCallback stores the result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(calendar.getTime());
        HttpUrl url = new HttpUrl.Builder().scheme("https").host("kyfw.12306.cn").addPathSegment("otn").addPathSegment("leftTicket").addPathSegment("queryTicketPrice")
                .addQueryParameter("train_no", selectedTicket.ticketObject.trainNo)
                .addQueryParameter("from_station_no", selectedTicket.ticketObject.fromStationNo)
                .addQueryParameter("to_station_no", selectedTicket.ticketObject.toStationNo)
                .addQueryParameter("seat_types", selectedTicket.ticketObject.seatTypes)
                .addQueryParameter("train_date", dateStr).build();
        Request request = new Request.Builder().url(url).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new TicketPriceCallback(this, TicketPrice.class));

    }

    final void updateTicketAdapter() {
        // Called only after ticketWithPrice reports ready; getPriceTickets supplies the rows the
        // adapter shows.
        ticketAdapter.setSeats(ticketWithPrice.getPriceTickets());
    }

    final void openOrderPage(){
        // The passenger page gets the whole train wrapper, the chosen seat name and price, and the
        // Calendar object itself as a Serializable.
        Bundle args = new Bundle();
        args.putSerializable("data", selectedTicket);
        args.putSerializable("seatName", numAndPrice.seatName);
        args.putSerializable("date", calendar);
        args.putString("price", numAndPrice.seatPrice);

        TerminalActivity.launch(getContext(), PassengerConfirmFragment.class, args);

    }

    //验证是否登录
    final void checkUser(){
        // Sends an empty _json_att field with a Referer naming the ticket query page;
        // LoginCheckCallback reads the flag from the reply.
        RequestBody body = new FormEncodingBuilder().add("_json_att", "").build();
        Request request = new Request.Builder()
                .url("https://kyfw.12306.cn/otn/login/checkUser")
                .addHeader("Referer","https://kyfw.12306.cn/otn/leftTicket/init")
                .post(body)
                .build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new LoginCheckCallback(this,SimpleModel.class));
    }


    final void submitOrderRequest(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(calendar.getTime());

        // back_train_date is always today's date, while train_date is the selected date.
        String backDate = sdf.format(new Date());
        String decodeString = "";
        try {
            // FormEncodingBuilder.add percent-encodes its values, so the stored token is decoded
            // first; this way it is encoded only once in the form.
            decodeString = URLDecoder.decode(secretStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // An empty token is only logged, and the request is still sent.
        if(TextUtils.isEmpty(decodeString)){
            Log.e(TAG," ------- decodeString null----------");

        }

        RequestBody formBody = new FormEncodingBuilder().add("secretStr", decodeString)
                .add("train_date", dateStr)
                .add("back_train_date",backDate)
                .add("tour_flag","dc")
                .add("purpose_codes", "ADULT")
                .add("query_from_station_name",selectedTicket.ticketObject.fromSationName)
                .add("query_to_station_name",selectedTicket.ticketObject.toStationName)
                .add("undefined","")
                .build();

        Request request = new Request.Builder()
                .addHeader("Referer", "https://kyfw.12306.cn/otn/leftTicket/init")
                .url("https://kyfw.12306.cn/otn/leftTicket/submitOrderRequest")
                .post(formBody)
                .build();

        // SubmitOrderCallback branches to the order page, the submitted dialog or the unprocessed
        // dialog.
        HttpManager.getInstance().getClient().newCall(request).enqueue(new SubmitOrderCallback(this,BaseModel.class));

    }


    final void showSubmittedDialog(){
        // Its positive button moves on to the order page through SubmittedDialogConfirmListener.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                .content(R.string.submit_dialog_content).positiveText(R.string.know)
                .onPositive(new SubmittedDialogConfirmListener(this)).show();

    }

    final void showUnprocessedDialog(){
        // Its positive button is handled by UnprocessedDialogListener.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                .content(R.string.unprocessed_content).positiveText(R.string.know)
                .onPositive(new UnprocessedDialogListener(this)).show();

    }

    private void queryLeftTicket() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(calendar.getTime());
        // Lists trains between the selected train's stations on the chosen date.
        // LeftTicketCallback finds this train in the reply, refreshes secretStr and then calls
        // queryTicketCount.
        HttpUrl url = new HttpUrl.Builder().scheme("https").host("kyfw.12306.cn").addPathSegment("otn").addPathSegment("leftTicket").addPathSegment("query")
                .addQueryParameter("leftTicketDTO.train_date", dateStr)
                .addQueryParameter("leftTicketDTO.from_station", selectedTicket.ticketObject.fromStaionTelecode)
                .addQueryParameter("leftTicketDTO.to_station", selectedTicket.ticketObject.toStationTelecode)
                .addQueryParameter("purpose_codes", "ADULT").build();

        Request request = new Request.Builder().url(url)
                .header("Referer", "https://kyfw.12306.cn/otn/leftTicket/init")
                .build();

        HttpManager.getInstance().getClient().newCall(request).enqueue(new LeftTicketCallback(this,LeftTicket.class));

    }


    @Override
    public void onLastDayClick() {
        // updateCalendarText disables the previous-day button when the date is today.
        calendar.add(Calendar.DAY_OF_YEAR,-1);
        updateDayView();
    }

    @Override
    public void onNextDayClick() {
        // Calendar.add carries over into month and year, so 31 December plus one day gives 1
        // January of the next year.
        calendar.add(Calendar.DAY_OF_YEAR,1);
        updateDayView();
    }

    @Override
    public void onDateClick() {

        // The picked date comes back through onEvent as a CalendarEvent, not as a result of this
        // launch.
        TerminalActivity.launch(getContext(),CalendarFragment.class,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ticket_list, container, false);
        headLayoutView = (HeadLayoutView) view.findViewById(R.id.head_layout);
        changeDayView = (ChangeDayView) view.findViewById(R.id.change_day_view);
        return view;
    }

    @Override
    public void onRefresh() {
        refreshTicketData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so onEvent receives dates posted
        // while the fragment exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setTitleRes(R.string.title_ticket_list);
        // Every query below reads selectedTicket and calendar, which are set only from the data
        // and date arguments.
        if (getArguments() != null) {
            Bundle args = getArguments() ;
            selectedTicket = (LeftTicket.WrapTicketObject) args.getSerializable("data");
            // The wrapper's own token is used until the first availability reply replaces it.
            secretStr = selectedTicket.secretStr;
            Date date = (Date) args.getSerializable("date");
            calendar = Calendar.getInstance();
            calendar.setTime(date);

        }

        ticketWithPrice = new TicketNumWithPrice();

        ticketAdapter = new com.torlavik.assistant.adapter.SeatPriceAdapter();
        // Loading starts in onCreate only when a network is connected; otherwise data loads on the
        // next date change or pull-to-refresh.
        if (CommonUtils.isNetworkConnected(getContext())) {
            showLoading();
            refreshTicketData();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_route, menu) ;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment listens for pull-to-refresh and day changes; seat taps go to
        // SeatClickListener.
        refreshRecyclerView.setOnRefreshListener(this);
        recyclerView.setAdapter(ticketAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new SeatClickListener(this))) ;
        changeDayView.setOnDayChangeListener(this);
        if(selectedTicket.ticketObject != null){
            TicketObject ticketObject = selectedTicket.ticketObject;
            headLayoutView.setTexts(ticketObject.fromSationName,ticketObject.toStationName,ticketObject.startTime,ticketObject.arriveTime,ticketObject.stationTrainCode);
        }
        // Sets the date label and the previous-day button state for the initial date.
        updateCalendarText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_schedule:
                Bundle args = new Bundle();
                // The schedule screen gets only the inner TicketObject, not the wrapper with its
                // token.
                args.putSerializable("data", selectedTicket.ticketObject);
                TerminalActivity.launch(getContext(),ScheduleFragment.class,args);
                return true ;
        }
        return super.onOptionsItemSelected(item);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(CalendarEvent event){
        // Applies a date posted by CalendarDateSelectedListener and reloads, just as the day
        // buttons do.
        calendar.setTime(event.getDate());
        updateCalendarText();
        refreshTicketData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, no CalendarEvent is delivered to this fragment.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }





}
