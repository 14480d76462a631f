/*
 * Detail screen for one task, passed as a serializable "data" argument. It fills text views with
 * the task's stations, date, train codes, seat names, account, status and either progress or
 * result text. Running tasks get a delete menu item. Deleting goes through a confirmation dialog,
 * then DeleteConfirmListener, then deleteTask, and DeleteCallback reports the result.
 */
package com.torlavik.assistant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.assistant.network.HttpManager;
import com.easy.buy.model.TaskItem;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.DeviceInfo;
import com.torlavik.assistant.util.TrainConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailFragment extends BaseFragment {

  /**
   * Set once in onCreate from the arguments. onCreateOptionsMenu and confirmDelete use it without
   * a null check, while onViewCreated does check.
   */
  private TaskItem task;

  public TaskDetailFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_task_detail, container, false);
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    setTitleRes(R.string.title_order_detail);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments is dereferenced directly, so this fragment must be created with an arguments
    // bundle.
    task = (TaskItem) getArguments().getSerializable("data");
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Only running tasks can be deleted, so other tasks get no delete item.
    if (task.isRunning()) {
      inflater.inflate(R.menu.menu_delete, menu);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    if (null != task) {
      TextView tv = (TextView) view.findViewById(R.id.et_from_query);
      tv.setText(task.fromStation);
      tv = (TextView) view.findViewById(R.id.et_to_query);
      tv.setText(task.toStation);
      tv = (TextView) view.findViewById(R.id.tv_union_train_tip);
      tv.setText(task.trainDate);
      tv = (TextView) view.findViewById(R.id.et_focus_hint);
      // Train codes are stored joined by '#' and shown joined by commas.
      tv.setText(formatTrainCodes(task.trainCode));
      tv = (TextView) view.findViewById(R.id.et_from_swapper);
      tv.setText(formatSeatTypes(task.seatType));
      tv = (TextView) view.findViewById(R.id.airport_name_textView);
      tv.setText(task.tb_agent_usertable_login);
      tv = (TextView) view.findViewById(R.id.tv_travel_day);
      // Deleted takes priority. After that comes success, then failure, then running, and anything
      // else shows as out of date.
      if (task.isDeleted()) {
        tv.setText(R.string.status_deleted);
      } else {
          if (task.isSuccess()) {
              tv.setText(R.string.success);
          } else if (task.isFailed()){
              tv.setText(R.string.failed);
          } else if (task.isRunning()) {
              tv.setText(R.string.task_running_status);
          } else {
              tv.setText(R.string.out_of_date);
          }
      }

      tv = (TextView) view.findViewById(R.id.layover_name_textView);
      // A running task shows progress built from its create and end times, count and try number; a
      // finished one shows the server's result text.
      if (task.isRunning()) {
        tv.setText(CommonUtils.formatRelativeTime(getContext(),task.createTime, task.endTime, task.count, task.tryNumber));
      } else {
        tv.setText(task.resultInfo);
      }


      tv = (TextView) view.findViewById(R.id.first_name_textView);
      tv.setText(task.passengerName);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    boolean result;
    if (id == R.id.action_delete_task) {
      confirmDelete();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  /**
   * The prompt names the task's from and to stations. Only the positive button has a handler, so
   * cancelling just closes the dialog.
   */
  private void confirmDelete() {
    String format = getResources().getString(R.string.confirm_delete_task);
    String message = String.format(format, task.fromStation, task.toStation);
    new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
            .title(R.string.title_prompt)
            .content(message)
            .positiveText(R.string.title_sure)
            .negativeText(R.string.cancel)
            .onPositive(new DeleteConfirmListener(this)).show();


  }

  /**
   * Loading is shown by DeleteConfirmListener before this is called, and DeleteCallback hides it.
   * The request body identifies the task by its id under "uid".
   */
  final void deleteTask() {

    JSONObject jsonData = new JSONObject();
    try {
      jsonData.put("uid",task.id);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Same parameters as GoldRecordListFragment.fetchRecords apart from the path and data.
    com.squareup.okhttp.HttpUrl url = new com.squareup.okhttp.HttpUrl.Builder()
            .scheme("https")
            .host("api.ticket-service.example")
            .port(8443)
            .addPathSegment("12306")
                    .addPathSegment("kid_deleteRunningTask")
            .addEncodedQueryParameter("data", jsonData.toString())
            .addEncodedQueryParameter("os", DeviceInfo.getPlatformName())
            .addEncodedQueryParameter("uniqueId", DeviceInfo.getDeviceUuid(getContext()))
            .addEncodedQueryParameter("token", SessionState.easyPayToken)
            .addEncodedQueryParameter("ver", "1.6.1")
            .build();
    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
            .url(url)
            .build();
    HttpManager.getInstance().getClient().newCall(request).enqueue(
            new DeleteCallback(this));


  }

  /**
   * "G1#G3" becomes "G1,G3"; null or empty gives "".
   */
  private String formatTrainCodes(String trainCodes) {
    return !TextUtils.isEmpty(trainCodes) ? trainCodes.replaceAll("#", ",") : "";
  }

  /**
   * Splits on '#', maps each code to its seat name with TrainConstants.getSeatName and joins the
   * names with commas. For example, "A#B" gives name(A) + "," + name(B). Null or empty input gives
   * "".
   */
  private String formatSeatTypes(String seatTypes) {
    String text;
    if (!TextUtils.isEmpty(seatTypes)) {
      String[] types = seatTypes.split("#");
      for (int i = 0; i < types.length ; i++) {
        types[i] = TrainConstants.getSeatName(types[i]) ;
      }

      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < types.length; i++ ) {
        buffer.append(types[i]).append(",");
      }
      String seats = buffer.toString();
      // Drops the trailing comma that the loop adds after the last name.
      text = seats.substring(0,seats.length() -1);
    } else {
      text = "";
    }

    return text;
  }
}
