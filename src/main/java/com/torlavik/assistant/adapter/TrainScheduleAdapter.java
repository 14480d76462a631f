/*
 * Shows one row per stop of a train schedule, copying the stop number, station name, start, arrive
 * and stopover times into a cached holder. The schedule list is held by reference from
 * setSchedules and may be null, which counts as zero rows.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.TrainSchedule;

import java.util.ArrayList;

public class TrainScheduleAdapter extends RecyclerView.Adapter
{
    /**
     * This is null until setSchedules is called. The caller's list is kept, not copied, so
     * changing it without calling setSchedules again is not announced to the RecyclerView.
     */
    private ArrayList<TrainSchedule> schedules;

    private TrainSchedule getScheduleAt(int position)
    {
        TrainSchedule schedule = null;
        // Only the upper bound is checked. A position at or past the end yields null, and the row
        // keeps whatever text it had.
        if (position < getItemCount())
        {
            schedule = schedules.get(position);
        }
        return schedule;
    }

    @Override
    public int getItemCount()
    {
        return schedules != null ? schedules.size() : 0;
    }

    public TrainScheduleHolder createScheduleHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.train_schedule, viewGroup, false);
        return new TrainScheduleHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindScheduleHolder((TrainScheduleHolder) viewHolder, position);
    }

    public void bindScheduleHolder(TrainScheduleHolder viewHolder, int position)
    {
        TrainSchedule schedule = getScheduleAt(position);
        if (schedule != null)
        {
            viewHolder.stationNoText.setText(schedule.stationNo);
            viewHolder.stationNameText.setText(schedule.stationName);
            viewHolder.startTimeText.setText(schedule.startTime);
            viewHolder.arriveTimeText.setText(schedule.arriveTime);
            viewHolder.stopoverTimeText.setText(schedule.stopoverTime);
        }
    }

    public void setSchedules(ArrayList<TrainSchedule> schedules)
    {
        this.schedules = schedules;
        // The whole list may differ, so every row is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return createScheduleHolder(viewGroup, viewType);
    }
}
