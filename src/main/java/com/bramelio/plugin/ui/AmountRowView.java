/*
 * Builds one row with a title on the left, a formatted amount on the right and a thin separator
 * under the title, all laid out in the constructor. The amount string is read as a whole number of
 * hundredths and converted to two decimals with thousands separators. The currency sign and the
 * digits are styled with separate spans. Margins go through ScreenSize's toPixels.
 */
package com.bramelio.plugin.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.image.ScreenSize;

import java.util.Locale;

public final class AmountRowView extends RelativeLayout {
	private String title = null;
	private String amount = null;
	private Context context = null;
	private ScreenSize scaler = null;

	public AmountRowView(Context context, String title, String amount) {
		super(context);
		this.title = title;
		this.amount = amount;
		this.context = context;
		this.scaler = ScreenSize.getInstance();
		setGravity(Gravity.CENTER_VERTICAL);
		buildViews();
	}

	private void buildViews() {
		TextView titleView = new TextView(context);
		// The id is set so that the separator can be placed BELOW this view.
		titleView.setId(com.bramelio.plugin.constant.ViewIds.title);
		titleView.setText(title);
		titleView.setTextColor(com.bramelio.plugin.constant.Colors.black);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleViewParams.leftMargin = scaler.toPixels(24);
		titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// Large values print in exponent form here. For example, 1000000000 gives "1.0E7", which
		// Double.valueOf reads back, so the %.2f step still yields "10000000.00". A null or
		// non-integer amount makes Integer.valueOf throw.
		String tempAmount = String.valueOf(Integer.valueOf(amount) / 100.0);
		String oldAmount = String.format(Locale.ENGLISH, "%.2f", Double.valueOf(tempAmount));
		char[] amountChars = oldAmount.toCharArray();
		StringBuilder newAmount = new StringBuilder();
		// 整数部分每三位插入一个千分位逗号
		for (int i = 0; i < amountChars.length; i++) {
			newAmount.append(amountChars[i]);
			// Index length-4 is the last integer digit, because the string ends in '.' and two
			// decimals; a comma follows each digit whose distance to it is a positive multiple of
			// three. For "1234567.89", whose length is 10, commas follow indexes 0 and 3, giving
			// "1,234,567.89".
			if (i < amountChars.length - 4 & (amountChars.length - 4 - i) % 3 == 0) {
				newAmount.append(",");
			}
		}

		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString amountText = new SpannableString(newAmount.toString());
		amountText.setSpan(new ForegroundColorSpan(Color.parseColor("#D1111D")), 0, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// With true, AbsoluteSizeSpan sizes are in dip: 25 for the digits and 18 for the currency
		// sign.
		amountText.setSpan(new AbsoluteSizeSpan(25, true), 0, amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString currencyText = new SpannableString("¥ ");
		currencyText.setSpan(new ForegroundColorSpan(com.bramelio.plugin.constant.Colors.currencySign), 0, currencyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		currencyText.setSpan(new AbsoluteSizeSpan(18, true), 0, currencyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(currencyText).append(amountText);
		TextView amountView = new TextView(context);
		amountView.setText(builder);
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
		amountView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams amountViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		amountViewParams.rightMargin = scaler.toPixels(24);
		amountViewParams.alignWithParent = true;
		amountViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ImageView splitLine = new ImageView(context);
		splitLine.setBackgroundColor(Color.parseColor("#88888888"));
		// The separator is one raw pixel high and spans the row width between its 24-unit side
		// margins.
		RelativeLayout.LayoutParams splitLineParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		splitLineParams.leftMargin = scaler.toPixels(24);
		splitLineParams.rightMargin = scaler.toPixels(24);
		splitLineParams.topMargin = scaler.toPixels(6);
		splitLineParams.addRule(RelativeLayout.BELOW, com.bramelio.plugin.constant.ViewIds.title);

		this.addView(titleView, titleViewParams);
		this.addView(amountView, amountViewParams);
		this.addView(splitLine, splitLineParams);
	}
}
