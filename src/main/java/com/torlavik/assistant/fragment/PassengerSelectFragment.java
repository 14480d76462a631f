/*
 * Lists the account's passengers with checkable rows and passes on the ones checked. The list
 * comes from SessionState.allPassenger when it is already loaded. Otherwise loadPassengers posts a
 * form and PassengerSelectCallback fills both that cache and the adapter. Row taps reach the
 * shared adapter through PassengerSelectClickListener, and the confirm menu item reads the checked
 * rows back from it. Online, the checked rows are posted on the EventBus as one
 * ChoosePassengerEvent and the screen goes back. Offline, they replace SessionState.passengers and
 * the easy-buy screen opens.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.RecyclerItemTouchListener;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.data.Passenger;
import com.torlavik.assistant.data.event.ChoosePassengerEvent;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The 12306 account's passengers, to check for an order. Confirming hands them on as a
 * ChoosePassengerEvent and goes back; in offline mode they are kept for the easy-buy task instead.
 */
public class PassengerSelectFragment extends BaseFragment {

    /**
     * Created in onCreate so it exists before onViewCreated attaches it. The callback and the
     * click listener reach it directly through this package-private field.
     */
    PassengerSelectAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PassengerSelectAdapter();
        setTitleRes(R.string.passenger_select_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_passenger_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new PassengerSelectClickListener(this)));
        // The list loaded once is kept until logout clears it.
        if (SessionState.allPassenger != null) {
            adapter.setPassengers(SessionState.allPassenger);
        } else {
            loadPassengers();
        }
    }

    /**
     * Back from AddPassengerFragment: the list is loaded again so a new passenger shows.
     */
    @Override
    public void onGoBack() {
        super.onGoBack();
        // Runs even when a cached list exists; the callback then overwrites
        // SessionState.allPassenger with the fresh reply.
        loadPassengers();
    }

    void loadPassengers() {
        // PassengerSelectCallback hides the loading indicator again on both success and failure.
        showLoading();
        FormEncodingBuilder form = new FormEncodingBuilder().add("_json_att", "");
        // The token is optional. With no arguments, or an empty token, the form carries only
        // _json_att; a non-empty token also adds REPEAT_SUBMIT_TOKEN.
        String token = getArguments() != null ? getArguments().getString("globalRepeatSubmitToken") : null;
        if (!TextUtils.isEmpty(token)) {
            form.add("REPEAT_SUBMIT_TOKEN", token);
        }
        RequestBody body = form.build();
        Request request = new Request.Builder()
                .url("https://kyfw.12306.cn/otn/confirmPassenger/getPassengerDTOs")
                .post(body)
                .build();
        // The call is enqueued on the shared client, whose cookie store holds the session. The
        // reply arrives asynchronously in PassengerSelectCallback.
        HttpManager.getInstance().getClient().newCall(request)
                .enqueue(new PassengerSelectCallback(this, PassengerSelectData.class));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.passenger_select, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.passenger_select_add:
                // Passing getActivity().getClass() opens the add screen in the same kind of
                // activity that hosts this fragment. Coming back from it triggers onGoBack.
                TerminalActivity.launch(getContext(), getActivity().getClass(), AddPassengerFragment.class, null);
                return true;
            case R.id.passenger_select_confirm:
                confirm();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirm() {
        ArrayList<Passenger> checked = adapter.getCheckedPassengers();
        // When nothing is checked, a toast is shown and neither the session nor the event bus is
        // touched.
        if (checked.isEmpty()) {
            ToastUtils.getInstance().showResource(R.string.passenger_select_none);
            return;
        }
        if (offlineMode) {
            // Clearing first makes the offline passenger list exactly the rows checked now,
            // dropping any from an earlier pick. The bundle carries the offline flag on to
            // EasyBuyFragment.
            SessionState.passengers.clear();
            SessionState.passengers.addAll(checked);
            Bundle bundle = new Bundle();
            bundle.putBoolean(BaseFragment.OFFLINE_MODE, true);
            OfflineActivity.launch(getContext(), OfflineActivity.class, EasyBuyFragment.class, bundle);
            return;
        }
        // All checked passengers go into one event, so a subscriber receives the whole selection
        // at once before goBack leaves this screen.
        ChoosePassengerEvent event = new ChoosePassengerEvent();
        for (Passenger passenger : checked) {
            event.addPassenger(passenger);
        }
        EventBus.getDefault().post(event);
        goBack();
    }
}
