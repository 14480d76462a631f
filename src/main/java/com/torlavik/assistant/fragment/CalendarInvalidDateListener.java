/*
 * Shows its CalendarFragment's booking range hint when the picker reports a tap on a date it does
 * not accept.
 */
package com.torlavik.assistant.fragment;

import java.util.Date;

class CalendarInvalidDateListener implements com.squareup.timessquare.CalendarPickerView.OnInvalidDateSelectedListener {

    final CalendarFragment host;

    CalendarInvalidDateListener(CalendarFragment host) {
        this.host = host;
    }

    @Override
    public void onInvalidDateSelected(Date date) {
        host.showDateRangeHint();
    }

}
