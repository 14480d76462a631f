/*
 * Shows an icon and a message for an empty state, with both children found by id once the XML is
 * inflated. Only the message can be changed, either by string resource id or by plain text.
 */
package com.torlavik.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavik.assistant.R;

/**
 * Description : 空数据提示View
 */
public class EmptyView extends RelativeLayout {
	private TextView messageView;
	private ImageView iconView;

	public EmptyView(Context context) {
		super(context);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iconView = (ImageView) findViewById(R.id.iconView);
		messageView = (TextView) findViewById(R.id.messageView);
	}

	/**
	 * Call only after inflation, since messageView is set in onFinishInflate.
	 */
	public void setText(int resid){
		messageView.setText(resid);
	}

	public void setText(CharSequence text){
		messageView.setText(text);
	}
}
