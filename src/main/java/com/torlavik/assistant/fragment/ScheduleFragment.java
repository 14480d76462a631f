/*
 * Lists schedule entries for one train, queried by train number from the railway site. onCreate
 * creates the adapter and, only when a network is connected, shows loading and calls
 * loadSchedules. loadSchedules reads the TicketObject from the "data" argument and sends the
 * request, and ScheduleCallback later fills the adapter. Because the adapter exists before
 * onCreateView attaches it, results reach the list whether they arrive before or after the view is
 * built.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.R;
import com.torlavik.assistant.adapter.TrainScheduleAdapter;
import com.torlavik.assistant.data.ScheduleData;
import com.torlavik.assistant.data.TicketObject;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ScheduleFragment extends BaseFragment {
    TrainScheduleAdapter scheduleAdapter;
    private RecyclerView scheduleList;

    private void loadSchedules() {
        // If the "data" argument holds no TicketObject, no request is sent and the list stays
        // empty.
        TicketObject ticketObject = (TicketObject) getArguments().getSerializable("data");
        String str = "";
        if (ticketObject != null) {
            // Converts the start date from the yyyyMMdd form to the yyyy-MM-dd form. If parsing
            // fails, the exception is printed and depart_date is sent as the empty string.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                str = outputFormat.format(inputFormat.parse(ticketObject.startTrainDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // HttpUrl.Builder encodes the query values, so the train number and station codes are
            // passed through exactly as stored.
            com.squareup.okhttp.HttpUrl url = new com.squareup.okhttp.HttpUrl.Builder().scheme("https").host("kyfw.12306.cn").addPathSegment("otn").addPathSegment("czxx").addPathSegment("queryByTrainNo").addQueryParameter("train_no", ticketObject.trainNo).addQueryParameter("from_station_telecode", ticketObject.startTelecode).addQueryParameter("to_station_telecode", ticketObject.endTelecode).addQueryParameter("depart_date", str).build();
            HttpManager.getInstance().getClient().newCall(new com.squareup.okhttp.Request.Builder().url(url).build()).enqueue(new ScheduleCallback(this, ScheduleData.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_recyclerview_swipe, viewGroup, false);
        // Disables the swipe container so the list cannot be reloaded by swiping; loading happens
        // only from onCreate.
        inflate.findViewById(R.id.recyclerViewLayout).setEnabled(false);
        this.scheduleList = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        this.scheduleList.setAdapter(this.scheduleAdapter);
        return inflate;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.scheduleAdapter = new TrainScheduleAdapter();
        if (CommonUtils.isNetworkConnected(getContext())) {
            showLoading();
            loadSchedules();
        }
    }
}
