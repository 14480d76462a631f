/*
 * Shows a non-cancelable loading box: a spinner above a white message, centered on a shadow
 * background inside a transparent rounded frame. The constructor sizes the window to 200 by 200
 * dp, but the view tree is built only in onCreate, which also creates messageView. setMessage
 * therefore needs onCreate to have run, for example through show(). Called before that,
 * messageView is still null and setText throws a NullPointerException.
 */
package com.bramelio.plugin.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.image.DrawableCache;
import com.bramelio.plugin.image.ImageAsset;
import com.bramelio.plugin.utils.DisplayUtils;
import com.bramelio.plugin.utils.ViewUtils;

public class LoadingDialog extends BaseDialog {
    private TextView messageView = null;

    public LoadingDialog(Context context) {
        super(context);
        // dpToPx converts each size, so the box keeps the same physical size across screen
        // densities.
        getWindow().setLayout(DisplayUtils.dpToPx(200), DisplayUtils.dpToPx(200));
    }
    /**
     * Returns the outermost frame. Each nested layer adds its own padding, 2 dp on the frame and
     * 20 dp on each inner layer, so the content sits well inside the 200 dp window.
     */
    private FrameLayout buildLayout() {
        FrameLayout fLayout = new FrameLayout(getContext());
        // 包裹ContentView
        fLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fLayout.setPadding(DisplayUtils.dpToPx(2),DisplayUtils.dpToPx(2),DisplayUtils.dpToPx(2),DisplayUtils.dpToPx(2));
        int strokeWidth = DisplayUtils.dpToPx(2);
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        // Colour 0x0 has zero alpha, so both the stroke and the fill are transparent.
        gDrawable.setStroke(strokeWidth, 0x0);
        gDrawable.setCornerRadius(3);
        gDrawable.setColor(0x0);
        ViewUtils.setBackground(fLayout, gDrawable);

        RelativeLayout rLayout = new RelativeLayout(getContext());
        rLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rLayout.setPadding(DisplayUtils.dpToPx(20),DisplayUtils.dpToPx(20),DisplayUtils.dpToPx(20),DisplayUtils.dpToPx(20));
        rLayout.setGravity(Gravity.CENTER);
        ViewUtils.setBackground(rLayout, DrawableCache.getInstance().getDrawable(
                ImageAsset.SHADOW_BG, 0, 0));

        LinearLayout vLayout = new LinearLayout(getContext());
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.setGravity(Gravity.CENTER);
        vLayout.setBackgroundColor(0x0);
        vLayout.setPadding(DisplayUtils.dpToPx(20),DisplayUtils.dpToPx(20),DisplayUtils.dpToPx(20),DisplayUtils.dpToPx(20));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.alignWithParent = true;

        ProgressBar pr = new ProgressBar(getContext());
        pr.setClickable(false);
        LinearLayout.LayoutParams prrParams = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(46),DisplayUtils.dpToPx(46));
        // The 10 dp bottom margin separates the spinner from the message text below it.
        prrParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(10));

        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        messageView.setTextColor(Color.parseColor("#ffffffff"));

        LinearLayout.LayoutParams tvvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tvvParams.gravity = Gravity.CENTER;
        vLayout.addView(pr,prrParams);
        vLayout.addView(messageView,tvvParams);
        rLayout.addView(vLayout,params);
        fLayout.addView(rLayout);
        return fLayout;
    }
     
    @Override
    public void setMessage(String text) {
        messageView.setText(text);
    }
    
    /**
     * A fresh tree is built on each onCreate, so messageView always points at the text view
     * currently shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(buildLayout());
    }
}
