/*
 * Customizes each calendar day cell by inflating a custom layout into it and telling the cell
 * which TextView in that layout shows the day number.
 */
package com.torlavik.assistant.view.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.DayViewAdapter;
import com.torlavik.assistant.R;

public class DayCellDecorator implements DayViewAdapter {
	@Override
	public void makeCellView(CalendarCellView cellView) {
		View v = LayoutInflater.from(cellView.getContext()).inflate(R.layout.calendar_day_cell_custom_view, null);
		cellView.addView(v);
		cellView.setDayOfMonthTextView((TextView) v.findViewById(R.id.day_of_month));
	}
}
