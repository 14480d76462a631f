/*
 * Shows a single-selection month picker that runs from today to three months ahead, with today
 * preselected. Valid taps go to CalendarDateSelectedListener and dates the picker rejects go to
 * CalendarInvalidDateListener. Both listeners can call showDateRangeHint, which reports the
 * narrower booking window in a dialog. The picker is the fragment's whole layout: it is created in
 * onCreateView and configured in onViewCreated.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarPickerView;
import com.torlavik.assistant.R;
import com.torlavik.assistant.view.calendar.DayCellDecorator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class CalendarFragment extends BaseFragment {

    CalendarPickerView datePicker;

    /**
     * Builds the window from today to one day before two months ahead, the bound that
     * CalendarDateSelectedListener checks. Both ends go into the hint string's two format slots as
     * yyyy-MM-dd text.
     */
    final void showDateRangeHint(){
        String message = getString(R.string.date_range_hint);
        Calendar rangeStart = Calendar.getInstance();
        Calendar rangeEnd = Calendar.getInstance();
        rangeEnd.add(Calendar.MONTH, 2);
        rangeEnd.add(Calendar.DAY_OF_YEAR, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        message = String.format(message,sdf.format(rangeStart.getTime()),sdf.format(rangeEnd.getTime()));
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                .content(message).positiveText(R.string.know).build().show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        datePicker = (CalendarPickerView)inflater.inflate(R.layout.fragment_calendar, container, false);

        return datePicker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.title_calendar);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Calendar pickerEnd = Calendar.getInstance();
        // The picker shows three months, but only days up to two months less a day are accepted;
        // later taps bring up the range hint.
        pickerEnd.add(Calendar.MONTH, 3);
        Date today = new Date();
        datePicker.setDecorators(Collections.emptyList());
        datePicker.setOnInvalidDateSelectedListener(new CalendarInvalidDateListener(this));
        datePicker.setCustomDayView(new DayCellDecorator());
        // Single mode with today preselected, so the picker opens with a date already chosen.
        datePicker.init(today,pickerEnd.getTime()).withSelectedDate(today).inMode(CalendarPickerView.SelectionMode.SINGLE);
        datePicker.setOnDateSelectedListener(new CalendarDateSelectedListener(this));
    }
}
