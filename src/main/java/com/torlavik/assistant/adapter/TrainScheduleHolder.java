/*
 * Caches the five text fields of one schedule row, looked up by id once when the holder is built,
 * so bindScheduleHolder only has to set text. It also keeps the adapter that created it.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class TrainScheduleHolder extends RecyclerView.ViewHolder
{
    final TrainScheduleAdapter adapter;
    TextView stationNoText;
    TextView stopoverTimeText;
    TextView startTimeText;
    TextView stationNameText;
    TextView arriveTimeText;

    public TrainScheduleHolder(TrainScheduleAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        stationNoText = (TextView) itemView.findViewById(R.id.text_station_no);
        stopoverTimeText = (TextView) itemView.findViewById(R.id.text_stopover_time);
        startTimeText = (TextView) itemView.findViewById(R.id.text_start_time);
        stationNameText = (TextView) itemView.findViewById(R.id.text_station_name);
        arriveTimeText = (TextView) itemView.findViewById(R.id.text_arrive_time);
    }
}
