/*
 * Delivers the parsed ScheduleData to ScheduleFragment and hides the loading indicator on both
 * success and failure. The adapter is filled only when the response, its data and its schedules
 * list are all non-null, so a partial reply leaves the list unchanged. Failures are not shown to
 * the user.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.ScheduleData;
import com.torlavik.assistant.network.JsonCallback;

import java.io.IOException;

class ScheduleCallback extends JsonCallback<ScheduleData> {
    final ScheduleFragment fragment;

    ScheduleCallback(ScheduleFragment scheduleFragment, Class cls) {
        super(cls);
        this.fragment = scheduleFragment;
    }

    @Override
    public void onSuccess(ScheduleData scheduleData) {
        this.fragment.hideLoading();
        if (scheduleData != null && scheduleData.data != null && scheduleData.data.schedules != null) {
            this.fragment.scheduleAdapter.setSchedules(scheduleData.data.schedules);
        }
    }

    @Override
    public void onFailure(IOException iOException) {
        this.fragment.hideLoading();
    }
}
