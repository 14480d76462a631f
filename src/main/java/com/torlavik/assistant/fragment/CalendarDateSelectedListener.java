package com.torlavik.assistant.fragment;

import com.torlavik.assistant.data.event.CalendarEvent;

import java.util.Calendar;
import java.util.Date;

class CalendarDateSelectedListener implements com.squareup.timessquare.k {

    final CalendarFragment host;

    CalendarDateSelectedListener(CalendarFragment host) {
        this.host = host;
    }

    @Override
    public void a(Date date) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 2);
        end.add(Calendar.DAY_OF_YEAR, -1);
        if (date.after(end.getTime())) {
            host.showDateRangeHint();
            return;
        }
        CalendarEvent event = new CalendarEvent();
        event.setDate(date);

        // TicketListFragment.onEvent receives this before goBack runs.
        org.b.a.c_2.a().c(event);
        host.goBack();
    }

    @Override
    public void b(Date date) {

    }
}
