/*
 * Acts as a day-switcher bar whose three text children, declared in the layout XML, are looked up
 * by id after inflation, and each child forwards its clicks to one DayChangeListener method. The
 * host shows a date string, enables or disables each arrow, and registers the listener. Every
 * setter uses fields filled in onFinishInflate, so it must be called after inflation.
 */
package com.torlavik.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavik.assistant.R;

/**
 * Description : 切换天控件
 */
public class ChangeDayView extends RelativeLayout implements View.OnClickListener {
	private TextView lastDayView;
	private TextView nextDayView;
	private TextView dateView;
	/**
	 * Optional; while it is null, clicks on the three texts do nothing.
	 */
	private DayChangeListener listener;
	public ChangeDayView(Context context) {
		super(context);
	}

	public ChangeDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChangeDayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			switch (v.getId()){
				case R.id.lastDayView:
					listener.onLastDayClick();
					break;
				case R.id.nextDayView:
					listener.onNextDayClick();
					break;
				case R.id.dateView:
					listener.onDateClick();
					break;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		lastDayView = (TextView) findViewById(R.id.lastDayView);
		lastDayView.setOnClickListener(this);
		nextDayView = (TextView) findViewById(R.id.nextDayView);
		nextDayView.setOnClickListener(this);
		dateView = (TextView) findViewById(R.id.dateView);
		dateView.setOnClickListener(this);
	}

	/**
	 * Returning true consumes touches on the bar outside its children, so they are not passed on
	 * to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	public void setCalendar(String calendar){
		dateView.setText(calendar);
	}

	public void setLastDayEnable(boolean enable){
		lastDayView.setEnabled(enable);
	}

	public void setNextDayEnable(boolean enable){
		nextDayView.setEnabled(enable);
	}

	public void setOnDayChangeListener(DayChangeListener listener){
		this.listener = listener;
	}
}
