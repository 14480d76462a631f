/*
 * Lists saved HistoryRecord entries as from/to station pairs in a RecyclerView, one
 * listitem_station row each. setStations copies the records into the adapter's own list and
 * redraws. The framework's create and bind calls go to createStationHolder and bindStationHolder,
 * and binding writes each record's from and to values.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.R;

import greendao.HistoryRecord;

import java.util.ArrayList;
import java.util.List;

public class StationAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list, refilled in place by setStations so the caller's list can change
     * freely afterwards.
     */
    private ArrayList<HistoryRecord> stations = new ArrayList<>();

    public StationViewHolder createStationHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_station, viewGroup, false);
        StationViewHolder holder = new StationViewHolder(itemView);
        return holder;
    }

    public void bindStationHolder(StationViewHolder stationHolder, int position) {
        if (position >= getItemCount()) {
            return;
        }
        HistoryRecord record = stations.get(position);
        stationHolder.fromView.setText(record.getFrom());
        stationHolder.toView.setText(record.getTo());
    }

    public void setStations(List<HistoryRecord> stations) {
        // A null argument is ignored and the current rows stay; an empty list clears every row.
        if (stations != null) {
            this.stations.clear();
            this.stations.addAll(stations);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return (stations != null ? stations.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createStationHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder stationHolder, int position) {
        bindStationHolder((StationViewHolder)stationHolder, position);
    }
}
