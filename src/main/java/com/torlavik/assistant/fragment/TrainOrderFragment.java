/*
 * Searches trains between two stations on one day and lists the results; in offline mode it also
 * collects checked trains for a later task. Stations and date are picked on separate screens,
 * which report back as StationEvent and CalendarEvent over the EventBus. The search button sends
 * the query, and TrainOrderCallback posts the reply as a LeftTicketEvent. onEvent(LeftTicketEvent)
 * then stores the list in tickets and hands it to the adapter. Row taps go through
 * TrainOrderItemClickListener, which either opens a train's seat list via openTicketList or flips
 * the row's select flag, which openOfflineSeats reads back.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.RecyclerItemTouchListener;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.adapter.LeftTicketAdapter;
import com.torlavik.assistant.data.LeftTicket;
import com.torlavik.assistant.data.event.CalendarEvent;
import com.torlavik.assistant.data.event.LeftTicketEvent;
import com.torlavik.assistant.data.event.StationEvent;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import greendao.StationRecord;

/**
 * Train search: from and to stations, a date, and the trains found. A tapped train opens its seats
 * and prices; in offline mode the rows are checked instead and "next" goes on to the seat types.
 */
public class TrainOrderFragment extends BaseFragment implements View.OnClickListener {

    private TextView fromText;
    private TextView toText;
    private TextView dateText;
    /**
     * Null until a StationEvent arrives, and queryLeftTicket refuses to search while either
     * station is null.
     */
    StationRecord fromStation;
    StationRecord toStation;
    /**
     * Starts at the current moment. Only its date part reaches the query, the label and the
     * offline session, each formatted as yyyy-MM-dd.
     */
    Calendar calendar;
    LeftTicketAdapter adapter;
    /**
     * Null until the first LeftTicketEvent is accepted. openOfflineSeats guards against that null
     * and reads each row's select flag.
     */
    ArrayList<LeftTicket.WrapTicketObject> tickets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the matching call in onDestroy.
        EventBus.getDefault().register(this);
        calendar = Calendar.getInstance();
        adapter = new LeftTicketAdapter(getContext(), offlineMode);
        // offlineMode picks the title here, and in onCreateOptionsMenu it also decides whether the
        // next item exists.
        setTitleRes(offlineMode ? R.string.train_order_offline_title : R.string.train_order_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by id.
        View view = inflater.inflate(R.layout.fragment_train_order, container, false);
        fromText = (TextView) view.findViewById(R.id.train_order_from);
        toText = (TextView) view.findViewById(R.id.train_order_to);
        dateText = (TextView) view.findViewById(R.id.train_order_date);
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        view.findViewById(R.id.train_order_search).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new TrainOrderItemClickListener(this)));
        // Shows today's date until a CalendarEvent changes the calendar.
        updateDateText();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the offline screen inflates the menu holding train_order_next, so only there is
        // openOfflineSeats reached through the menu.
        if (offlineMode) {
            inflater.inflate(R.menu.train_order, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.train_order_next) {
            openOfflineSeats();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.train_order_from:
            // Both station labels open the same picker, which receives the current label texts
            // under from and to.
            case R.id.train_order_to: {
                Bundle args = new Bundle();
                args.putString("from", fromText.getText().toString());
                args.putString("to", toText.getText().toString());
                // The chosen stations come back through onEvent(StationEvent).
                TerminalActivity.launch(getContext(), StationSearchFragment.class, args);
                break;
            }
            case R.id.train_order_date:
                // The picked day comes back through onEvent(CalendarEvent).
                TerminalActivity.launch(getContext(), CalendarFragment.class, null);
                break;
            case R.id.train_order_search:
                queryLeftTicket();
                break;
        }
    }

    private void updateDateText() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(sdf.format(calendar.getTime()));
    }

    private void queryLeftTicket() {
        // Both stations must be chosen. Otherwise a toast appears and no request starts, so the
        // loading indicator is never shown.
        if (fromStation == null || toStation == null) {
            ToastUtils.getInstance().showResource(R.string.train_order_no_station);
            return;
        }
        showLoading();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Sends station codes, not display names, plus the formatted date and purpose_codes ADULT
        // as query parameters on the leftTicket/query path.
        HttpUrl url = new HttpUrl.Builder().scheme("https").host("kyfw.12306.cn")
                .addPathSegment("otn").addPathSegment("leftTicket").addPathSegment("query")
                .addQueryParameter("leftTicketDTO.train_date", sdf.format(calendar.getTime()))
                .addQueryParameter("leftTicketDTO.from_station", fromStation.getStationCode())
                .addQueryParameter("leftTicketDTO.to_station", toStation.getStationCode())
                .addQueryParameter("purpose_codes", "ADULT").build();
        // The Referer names the search page. The reply goes to TrainOrderCallback, which hides the
        // loading indicator in both outcomes.
        Request request = new Request.Builder().url(url)
                .header("Referer", "https://kyfw.12306.cn/otn/leftTicket/init")
                .build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new TrainOrderCallback(this, LeftTicket.class));
    }

    /**
     * The train and the full Calendar time travel as Serializable arguments under data and date.
     * The time is passed as an object, not as the formatted string.
     */
    final void openTicketList(LeftTicket.WrapTicketObject ticket) {
        Bundle args = new Bundle();
        args.putSerializable("data", ticket);
        args.putSerializable("date", calendar.getTime());
        TerminalActivity.launch(getContext(), TicketListFragment.class, args);
    }

    /**
     * Keeps the checked trains, stations and date for the offline task, then opens the seat types.
     */
    private void openOfflineSeats() {
        // Cleared first so the codes are exactly the trains checked now; for example, two checked
        // rows give two codes in list order. Rows without a ticketObject are skipped.
        SessionState.trainCodes.clear();
        if (tickets != null) {
            for (LeftTicket.WrapTicketObject ticket : tickets) {
                if (ticket.ticketObject != null && ticket.ticketObject.select) {
                    SessionState.trainCodes.add(ticket.ticketObject.stationTrainCode);
                }
            }
        }
        // With nothing checked, only the toast appears: trainCodes stays empty, and the session
        // stations and date keep their earlier values.
        if (SessionState.trainCodes.isEmpty()) {
            ToastUtils.getInstance().showResource(R.string.train_order_no_train);
            return;
        }
        // The offline task gets station names rather than codes, and the date as yyyy-MM-dd.
        SessionState.fromStation = fromStation.getName();
        SessionState.toStation = toStation.getName();
        SessionState.trainDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        Bundle bundle = new Bundle();
        bundle.putBoolean(BaseFragment.OFFLINE_MODE, true);
        OfflineActivity.launch(getContext(), OfflineActivity.class, OfflineTicketFragment.class, bundle);
    }

    @Subscribe
    public void onEvent(StationEvent event) {
        // getName is called on both stations right away, so the event must carry both of them.
        fromStation = event.getFromStation();
        toStation = event.getToStation();
        fromText.setText(fromStation.getName());
        toText.setText(toStation.getName());
    }

    @Subscribe
    public void onEvent(CalendarEvent event) {
        // Only the calendar's time changes here; both the label and the next search read it.
        calendar.setTime(event.getDate());
        updateDateText();
    }

    @Subscribe
    public void onEvent(LeftTicketEvent event) {
        // Only the screen in front searched; a reply without a list leaves the trains as they are.
        if (isResumed() && event.getTicketList() != null) {
            tickets = event.getTicketList();
            adapter.setTickets(tickets);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onPause lets station and date picks made on other
        // screens reach this fragment while it is in the background.
        EventBus.getDefault().unregister(this);
    }
}
