/*
 * Lets the user choose a from and a to station from the local station table. onCreate loads every
 * station into the adapter before any view exists, and onViewCreated attaches it with sticky
 * headers and a row-tap handler. Typing in either field filters the shared list, and a tapped row
 * fills whichever field has focus. The confirm menu item resolves both names to exact station
 * records, posts them in a StationEvent on the default EventBus, and goes back.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torlavik.assistant.R;
import com.torlavik.assistant.RecyclerItemTouchListener;
import com.torlavik.assistant.TrainApplication;
import com.torlavik.assistant.adapter.IndexedListAdapter;
import com.torlavik.assistant.data.event.StationEvent;
import com.torlavik.assistant.view.ClearEditText;

import greendao.StationDao;
import greendao.StationRecord;

import java.util.List;

public class StationSearchFragment extends BaseFragment   implements TextWatcher,View.OnFocusChangeListener {
  private StationDao stationDao;
  /**
   * The full list, ordered by First, is shown again whenever the query is empty.
   */
  private List<StationRecord> stations;

  private RecyclerView stationRecyclerView;
  ClearEditText fromInput;
  ClearEditText toInput;
  /**
   * Package-visible so StationClickListener can look up the tapped row.
   */
  IndexedListAdapter adapter;

  public StationSearchFragment() {
    // Required empty public constructor
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_station_search, group, false);
    stationRecyclerView = (RecyclerView) view.findViewById(R.id.station_recycler_view);
    View indexView = view.findViewById(R.id.indexView);
    indexView.setEnabled(false);
    fromInput = (ClearEditText)view.findViewById(R.id.et_from_query);
    toInput = (ClearEditText)view.findViewById(R.id.et_to_query);
    fromInput.setOnFocusChangeListener(this);
    toInput.setOnFocusChangeListener(this);
    return view;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    stationDao = TrainApplication.getInstance().getDaoSession().getStationDao();
    // fetch all stations
    stations = stationDao.queryBuilder().orderAsc(StationDao.Properties.First).list();
    adapter = new IndexedListAdapter();
    adapter.addItems(stations);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_confirm_ticket, menu);
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {

  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case R.id.menu_confirm_ok:
          // Only the confirm item is handled here; other items go to the base class.
          submitStations();
          handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecycler();
    Bundle arguments = getArguments();
    // Starting names come from the "from" and "to" arguments. The text watchers are only added in
    // onResume, so filling them here does not run a search.
    if (null != arguments) {
      String from = arguments.getString("from");
      String to = arguments.getString("to");
      fromInput.setText(from);
      toInput.setText(to);
    }
  }


  private void setupRecycler() {
    stationRecyclerView.setAdapter(adapter);
    // The header decoration takes the same adapter, which supplies the header for each row.
    final com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration extension = new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(adapter);
    stationRecyclerView.addItemDecoration(extension);
    stationRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), new StationClickListener(this)));
  }

  /**
   * Both fields share this watcher, so editing either one filters the single list. The query is
   * trimmed first. For example, " bei " becomes "bei" and matches any station whose First or Name
   * contains "bei".
   */
  @Override public void afterTextChanged(Editable s) {
    String query = s.toString().trim();
    List<StationRecord> stations = searchStations(query);
    // searchStations never returns null for an empty key because it falls back to the full list;
    // the check only guards the query result.
    if (null != stations) {
      adapter.clearItems();
      adapter.addItems(stations);
    }
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }


  /**
   * query for station list by key words
   * @param key key words
   * @return query result
   */
  private List<StationRecord> searchStations(String key) {
    // Uses a LIKE "%key%" on First OR Name. An empty key skips the database and returns the cached
    // full list.
    return  !TextUtils.isEmpty(key)
            ? stationDao.queryBuilder().whereOr(StationDao.Properties.First.like("%" + key + "%")
            ,StationDao.Properties.Name.like("%" + key + "%")).list()
            : stations;

  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // The title shows which field is being edited. Losing focus leaves the title unchanged.
      setTitleRes(fromInput == v ? R.string.from : R.string.to);

    }
  }

  /**
   * Checks run in order: from empty, to empty, from unknown, to unknown. The first failure shows a
   * toast and stops. An unknown name uses the same message as an empty one. Only when both records
   * are found is the event posted and the screen closed.
   */
  private void submitStations() {
    String fullFrom = fromInput.getText().toString();
    if (TextUtils.isEmpty(fullFrom)) {
      Toast.makeText(getContext(), getString(R.string.error_empty_from_station), Toast.LENGTH_LONG)
              .show();
    } else {
      String fullTo = toInput.getText().toString();
      if (TextUtils.isEmpty(fullTo)) {
        Toast.makeText(getContext(), getString(R.string.error_empty_to_station), Toast.LENGTH_LONG)
                .show();
      } else {
        StationRecord fromRecord = findStation(fullFrom);
        if (null == fromRecord) {
          Toast.makeText(getContext(), getString(R.string.error_empty_from_station), Toast.LENGTH_LONG)
                  .show();
        } else {
          StationRecord toRecord = findStation(fullTo);
          if (null == toRecord) {
            Toast.makeText(getContext(), getString(R.string.error_empty_to_station), Toast.LENGTH_LONG)
            .show();
          } else {
            StationEvent event = new StationEvent();
            event.setFromStation(fromRecord);
            event.setToStation(toRecord);
            // Posting happens before onBackPressed, so the event is sent before this screen is
            // closed.
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            getActivity().onBackPressed();
          }
        }
      }
    }
  }

  /**
   * Matches the name exactly, with no trimming or wildcards. When several rows share the name, the
   * first returned is used; an empty name or no match gives null.
   */
  private StationRecord findStation(String name) {
    StationRecord record = null;
    if (!TextUtils.isEmpty(name)) {
      List<StationRecord> result = stationDao.queryBuilder().where(StationDao.Properties.Name.eq(name)).list();
      if (null != result && result.size() > 0) {
        record = result.get(0);
      }
    }

    return record;
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void onResume() {
    super.onResume();
    // Listeners are added here rather than in onCreateView so that setting the argument text in
    // onViewCreated does not trigger filtering.
    fromInput.addTextChangedListener(this);
    toInput.addTextChangedListener(this);
  }
}
