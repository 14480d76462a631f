/*
 * Receives ChangeDayView clicks on its previous-day, next-day and date texts.
 */
package com.torlavik.assistant.view;

public interface DayChangeListener {
	public void onLastDayClick();
	public void onNextDayClick();
	public void onDateClick();
}
