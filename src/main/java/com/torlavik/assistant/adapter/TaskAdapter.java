/*
 * Lists TaskItem records in a RecyclerView, one listitem_task row each. setTasks copies the items
 * into the adapter's own list and redraws, and the framework's create and bind calls go to
 * createTaskHolder and bindTaskHolder. Each row shows the route, the train date and a login value
 * through format strings. It also shows a time summary built by CommonUtils.formatRelativeTime and
 * a status label.
 */
package com.torlavik.assistant.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.buy.model.TaskItem;
import com.torlavik.assistant.R;
import com.torlavik.assistant.util.CommonUtils;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter {

    private ArrayList<TaskItem> tasks = new ArrayList<>();

    public TaskViewHolder createTaskHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listitem_task, viewGroup, false);
        TaskViewHolder holder = new TaskViewHolder(this, itemView);
        return holder;
    }

    public void bindTaskHolder(TaskViewHolder holder, int position) {
        if (position >= getItemCount()) {
            return;
        }
        TaskItem task = tasks.get(position);
        Resources res = holder.mTrainView.getResources();
        holder.mTrainView.setText(task.fromStation + "-" + task.toStation);
        String timeFormat = res.getString(R.string.train_date_text);
        // train_date_text and task_id_text are format resources; the train date and the login
        // value are each put into one of them.
        holder.mDateView.setText(String.format(timeFormat, task.trainDate));
        String nameFormat = holder.mNameView.getResources().getString(R.string.task_id_text);
        holder.mNameView.setText(String.format(nameFormat, task.tb_agent_usertable_login));
        // formatRelativeTime gets createTime, endTime, count and tryNumber together and returns
        // the whole summary text.
        holder.mContentView.setText(CommonUtils.formatRelativeTime(holder.mContentView.getContext(),
                task.createTime, task.endTime, task.count, task.tryNumber));


        // The checks run in a fixed order, so a task that reports both deleted and success shows
        // the removed status; if none match, setText is not called on the status view.
        if (task.isDeleted()) {
            holder.mStatusView.setText(R.string.task_remove_status);
        } else if (task.isSuccess()) {
            holder.mStatusView.setText(R.string.task_success_status);
        } else if (task.isFailed()) {
            holder.mStatusView.setText(R.string.task_failed_status);
        } else if (task.isRunning()) {
            holder.mStatusView.setText(R.string.task_running_status);
        }
    }

    public void setTasks(ArrayList<TaskItem> tasks) {
        // A null argument is ignored and the current rows stay; an empty list clears every row.
        if (tasks != null) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTaskHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTaskHolder((TaskViewHolder)holder, position);
    }

    public TaskItem getItem(int pos) {
        return (pos < getItemCount() ? tasks.get(pos) : null);
    }
}
