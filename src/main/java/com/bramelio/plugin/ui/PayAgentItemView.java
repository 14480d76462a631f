/*
 * Builds a clickable row for one PayAgent, showing its icon and label side by side and keeping the
 * agent for getPayAgent. The background is a StateListDrawable over one rounded-rectangle shape: a
 * light filled shape while pressed and enabled, and a thin black outline in every other state. The
 * icon and label sit in a wrap-width row inside a full-size vertical layout, which centers the
 * pair horizontally.
 */
package com.bramelio.plugin.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.image.ScreenSize;
import com.bramelio.plugin.ui.view.pay.agent.PayAgent;

public final class PayAgentItemView extends LinearLayout {
	public static int[] STATE_NONE = new int[] {};
	public static int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled, };
	/**
	 * A negative attribute means the state must be absent, so this set matches only when the view
	 * is disabled.
	 */
	public static int[] STATE_DISABLED = new int[] { -android.R.attr.state_enabled, };
	public static int[] STATE_SELECTED = new int[] { android.R.attr.state_selected, android.R.attr.state_enabled, };
	
	/**
	 * This radius is in raw pixels and is not passed through ScreenSize.
	 */
	private int cornerRadius = 10;
	private Context context = null;
	private Drawable icon = null;
	private String label = null;
	private PayAgent payAgent = null;
	private int backgroundColor = Color.parseColor("#FFEEEEEE");

	public PayAgentItemView(Context context, PayAgent payAgent) {
		super(context);
		this.context = context;
		this.icon = payAgent.getIcon();
		this.label = payAgent.getLabel();
		this.payAgent = payAgent;
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
		setClickable(true);
		float cornerRadius = this.cornerRadius;
		float[] outerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius };
		StateListDrawable selector = new StateListDrawable();
		RoundRectShape shape = new RoundRectShape(outerR, null, null);
		ShapeDrawable pdrawable = new ShapeDrawable(shape);
		pdrawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		pdrawable.getPaint().setColor(backgroundColor);
		// StateListDrawable takes the first entry that matches, and the empty STATE_NONE set
		// matches anything, so the pressed entry must be added before it.
		selector.addState(STATE_PRESSED, pdrawable);

		ShapeDrawable ndrawable = new ShapeDrawable(shape);
		ndrawable.getPaint().setColor(Color.BLACK);
		ndrawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		// With style STROKE and width 1 the inside stays unfilled, so only the outline shows when
		// the row is not pressed.
		ndrawable.getPaint().setStrokeWidth(1);
		ndrawable.getPaint().setStyle(Paint.Style.STROKE);
		selector.addState(STATE_NONE, ndrawable);
		this.setBackgroundDrawable(selector);
		
		LinearLayout rootLayout = new LinearLayout(this.context);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		LinearLayout contentLayout = new LinearLayout(this.context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		ImageView iconView = new ImageView(this.context);
		iconView.setImageDrawable(this.icon);
		// The icon gets 8 raw pixels of padding above and below, and FIT_CENTER scales it to fit
		// the space left inside that padding.
		iconView.setPadding(0, 8, 0, 8);
		// The children stay non-clickable so they don't consume the touch; the row itself gets the
		// press and shows the pressed background.
		iconView.setClickable(false);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		TextView labelView = new TextView(this.context);
		labelView.setText(this.label);
		labelView.setTextColor(com.bramelio.plugin.constant.Colors.black);
		// setEms fixes the label width at six ems, so labels of different length take the same
		// space.
		labelView.setEms(6);

		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		labelView.setClickable(false);
		LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		labelViewParams.leftMargin = ScreenSize.getInstance().toPixels(10);
		
		contentLayout.addView(iconView, iconViewParams);
		contentLayout.addView(labelView, labelViewParams);
		rootLayout.addView(contentLayout, contentLayoutParams);
		this.addView(rootLayout, rootLayoutParams);
	}

	public final PayAgent getPayAgent() {
		return payAgent;
	}
}
