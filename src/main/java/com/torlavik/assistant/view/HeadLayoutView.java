/*
 * Header bar with five text slots (title, left, center, right and bottom), taken from its inflated
 * XML children and all filled by one setTexts call.
 */
package com.torlavik.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavik.assistant.R;

/**
 * Description : 头布局控件
 */
public class HeadLayoutView extends RelativeLayout {
	private TextView titleView;
	private TextView leftView;
	private TextView rightView;
	private TextView centerView;
	private TextView bottomView;

	/**
	 * Only the XML-style constructors exist; onFinishInflate must run before setTexts, which needs
	 * all five fields.
	 */
	public HeadLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置显示的值
	 */
	public void setTexts(String title, String left, String center, String right, String bottom){
		titleView.setText(title);
		leftView.setText(left);
		centerView.setText(center);
		rightView.setText(right);
		bottomView.setText(bottom);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.titleView);
		centerView = (TextView) findViewById(R.id.centerView);
		leftView = (TextView) findViewById(R.id.leftView);
		rightView = (TextView) findViewById(R.id.rightView);
		bottomView = (TextView) findViewById(R.id.bottomView);
	}

	/**
	 * Returning true consumes touches that land on the header itself, so they do not reach its
	 * parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}
}
