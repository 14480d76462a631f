package com.torlavik.assistant.fragment;

import java.util.Date;

/**
 * Days outside the picker's range get the same hint as days past the limit.
 */
class CalendarInvalidDateListener implements com.squareup.timessquare.l {

    final CalendarFragment host;

    CalendarInvalidDateListener(CalendarFragment host) {
        this.host = host;
    }

    @Override
    public void a(Date date) {
        host.showDateRangeHint();
    }

}
