package com.torlavik.assistant.data.event;

import java.util.Date;

/**
 * Carries the day picked in the calendar.
 */
public class CalendarEvent {
    private Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
