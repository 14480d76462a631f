/*
 * Holds the five TextViews of a task row, found once at inflation, plus the adapter that created
 * it. bindTaskHolder fills in the route, date, login value, time summary and status.
 */
package com.torlavik.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlavik.assistant.R;

public class TaskViewHolder extends RecyclerView.ViewHolder {
    public TextView mTrainView;
    public TextView mDateView;
    public TextView mNameView;
    public TextView mContentView;
    public TextView mStatusView;
    /**
     * Reference back to the owning adapter, set once in the constructor.
     */
    final TaskAdapter adapter;

    public TaskViewHolder(TaskAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        mTrainView = (TextView) view.findViewById(R.id.train_text);
        mDateView = (TextView) view.findViewById(R.id.date_text);
        mNameView = (TextView) view.findViewById(R.id.task_name_text);
        mStatusView = (TextView) view.findViewById(R.id.status_text);
        mContentView = (TextView) view.findViewById(R.id.task_content_text);
    }
}
