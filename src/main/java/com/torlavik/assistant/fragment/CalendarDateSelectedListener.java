/*
 * Handles a day tapped in CalendarFragment's picker. A day past the bookable window shows the
 * range hint. Any other day is posted as a CalendarEvent on the default EventBus and the fragment
 * closes, so that TicketListFragment.onEvent picks up the new date.
 */
package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.event.CalendarEvent;

import java.util.Calendar;
import java.util.Date;

class CalendarDateSelectedListener implements com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener {

    final CalendarFragment host;

    CalendarDateSelectedListener(CalendarFragment host) {
        this.host = host;
    }

    @Override
    public void onDateSelected(Date date) {
        // The window ends one day before two months from now, the same bound showDateRangeHint
        // prints. For example, on 10 March it ends on 9 May.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 2);
        end.add(Calendar.DAY_OF_YEAR, -1);
        if (date.after(end.getTime())) {
            host.showDateRangeHint();
            return;
        }
        CalendarEvent event = new CalendarEvent();
        event.setDate(date);

        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        host.goBack();
    }

    @Override
    public void onDateUnselected(Date date) {

    }
}
