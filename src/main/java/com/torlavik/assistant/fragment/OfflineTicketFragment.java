/*
 * Lets the user tick seat types in offline mode and stores the ticked names in the shared
 * SessionState.seatTypes list. Row taps go through RecyclerItemTouchListener to
 * SeatItemClickListener, which toggles the item in the adapter. The menu's next action requires at
 * least one ticked type, copies the selection, and opens PassengerSelectFragment in
 * OfflineActivity with the offline flag set. The selection is also copied in onGoBack.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.OfflineActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.RecyclerItemTouchListener;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.adapter.CheckBoxListAdapter;
import com.torlavik.assistant.util.ToastUtils;

public class OfflineTicketFragment extends BaseFragment {
    private static final String TAG = OfflineTicketFragment.class.getSimpleName();
    CheckBoxListAdapter seatAdapter;

    /**
     * Clears the list before adding, so the shared list matches the current ticks and repeated
     * calls do not duplicate names.
     */
    private void refreshSeatTypes() {
        SessionState.seatTypes.clear();
        SessionState.seatTypes.addAll(this.seatAdapter.getCheckedNames());
    }

    @Override
    public void onGoBack() {
        Log.d(TAG, " On goBackThisFragment");
        // Overrides the base version without calling it, so only the seat list is resynced here
        // and the title is not reapplied.
        refreshSeatTypes();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_recyclerview_noswipe, viewGroup, false);
        // Sets the title while the view is being built, so the action bar shows it before onResume
        // runs.
        setTitleRes(R.string.offline_seat_title);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        this.seatAdapter = new CheckBoxListAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new com.i.decoration.DividerBuilder(getContext()).withDefaults().build());
        // SeatItemClickListener reads the seatAdapter field, so that field has to hold the same
        // adapter that is attached below.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new SeatItemClickListener(this)));
        recyclerView.setAdapter(this.seatAdapter);
        return inflate;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Adds the next action after the base version has cleared the menu.
        menuInflater.inflate(R.menu.offline_menu, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_next) {
            // With nothing ticked, a toast is shown and the event is consumed, so no other handler
            // runs.
            if (!this.seatAdapter.hasCheckedItem()) {
                ToastUtils.getInstance().showResource(R.string.error_no_seat_option);
                return true;
            }
            // The selection is saved whenever the host is a TerminalActivity, but the next page
            // opens only if this is that activity's current fragment. In every other case the item
            // falls through to super.
            if (getActivity() instanceof TerminalActivity) {
                refreshSeatTypes();
                if (((TerminalActivity) getActivity()).getCurrentFragment() == this) {
                    Bundle bundle = new Bundle();
                    // Marks the next page as offline; BaseFragment.onCreate reads this key into
                    // offlineMode.
                    bundle.putBoolean(BaseFragment.OFFLINE_MODE, true);
                    OfflineActivity.launch(getContext(), OfflineActivity.class, PassengerSelectFragment.class, bundle);
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        Log.d(TAG, " On resume");
        super.onResume();
    }
}
