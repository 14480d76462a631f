package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.torlavik.assistant.R;
import com.torlavik.assistant.view.RefreshRecyclerView;

/**
 * Shared base for the assistant's screens. It handles the title, an optional loading indicator,
 * the offline flag read from arguments, and an error dialog that finishes the host.
 */
public class BaseFragment extends android.support.v4.b.u implements View.OnTouchListener {
    public static final String OFFLINE_MODE = "offline_mode";
    protected CircularProgressView progressView;
    protected RecyclerView recyclerView;
    protected RefreshRecyclerView refreshRecyclerView;
    protected int titleRes = 0;
    protected String titleText = "";
    protected boolean offlineMode = false;

    public void onGoBack() {
        // Reapplies a stored resource title when coming back. A title that was set only as text is
        // not restored.
        if (this.titleRes != 0) {
            setTitleRes(this.titleRes);
        }
    }

    protected void goBack() {
        l().onBackPressed();
    }

    protected void showLoading() {
        // Layouts without a progressBar leave progressView null, and then the loading calls do
        // nothing.
        if (this.progressView != null) {
            this.progressView.setVisibility(0);
        }
    }

    protected void hideLoading() {
        if (this.progressView != null) {
            this.progressView.setVisibility(8);
        }
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
        d(true);
        Bundle arguments = j();
        if (arguments != null) {
            this.offlineMode = arguments.getBoolean(OFFLINE_MODE, false);
        }
    }

    @Override
    public void a(Menu menu, MenuInflater menuInflater) {
        // Clears all items, so only those a subclass inflates after calling this remain.
        menu.clear();
    }

    @Override
    public void a(View view, Bundle bundle) {
        super.a(view, bundle);
        this.progressView = (CircularProgressView) view.findViewById(R.id.progressBar);
        if (this.progressView != null) {
            // The indicator starts hidden (8 is View.GONE); showLoading sets it to 0,
            // View.VISIBLE.
            this.progressView.setVisibility(8);
        }
        this.refreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.recyclerViewLayout);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    public String getTitle() {
        // A resource title wins over a text title; if neither is set, the result is an empty
        // title.
        return this.titleRes != 0 ? a(this.titleRes) : !TextUtils.isEmpty(this.titleText) ? this.titleText : "";
    }

    protected void setTitleRes(int i) {
        this.titleRes = i;
        setTitle(a(this.titleRes));
    }

    protected void setTitle(String str) {
        // The host must be of this type, or the cast throws ClassCastException.
        android.support.v7.a.a_2 actionBar = ((android.support.v7.a.ag) l()).g();
        // Empty text and a missing action bar are both ignored, leaving titleText unchanged.
        if (actionBar != null && !TextUtils.isEmpty(str)) {
            this.titleText = str;
            actionBar.b(true);
            actionBar.a(this.titleText);
        }
    }

    protected int getDimenOffset(int i) {
        return m().getDimensionPixelOffset(i);
    }

    protected void showErrorDialog(String errMsg) {
        // Confirming the dialog finishes the host through FinishOnConfirmListener.
        new com.afollestad.materialdialogs.m(k()).a(R.string.prompt_msg).b(errMsg).d(R.string.close).f(R.string.btn_positive).a(new FinishOnConfirmListener(this)).b().show();
    }

    // Consume every touch so it does not reach the views underneath
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void s() {
        super.s();
        com.g.a.b_2.a(getClass().getSimpleName());
    }

    @Override
    public void t() {
        super.t();
        com.g.a.b_2.b(getClass().getSimpleName());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
