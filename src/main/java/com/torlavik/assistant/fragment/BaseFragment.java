/*
 * Shared base for the app's pages. After the view is created it looks up an optional progress
 * indicator and list views by id. It keeps the page title in titleRes or titleText and pushes it
 * to the support action bar. It reads an offline flag from the arguments and reports page start
 * and end to analytics on resume and pause. Subclasses call showLoading before a request and
 * hideLoading in its callback; both do nothing when the layout has no progress view.
 */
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

public class BaseFragment extends android.support.v4.app.Fragment implements View.OnTouchListener {
    /**
     * Argument key read into offlineMode in onCreate; OfflineTicketFragment sets it to true when
     * it opens the passenger page.
     */
    public static final String OFFLINE_MODE = "offline_mode";
    protected CircularProgressView progressView;
    protected RecyclerView recyclerView;
    protected RefreshRecyclerView refreshRecyclerView;
    protected int titleRes = 0;
    protected String titleText = "";
    protected boolean offlineMode = false;

    /**
     * Reapplies the stored title resource when the page is shown again after going back. If only
     * titleText was set, nothing is reapplied.
     */
    public void onGoBack() {
        if (this.titleRes != 0) {
            setTitleRes(this.titleRes);
        }
    }

    protected void goBack() {
        getActivity().onBackPressed();
    }

    protected void showLoading() {
        if (this.progressView != null) {
            this.progressView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (this.progressView != null) {
            this.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, the framework never calls onCreateOptionsMenu for the fragment.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.offlineMode = arguments.getBoolean(OFFLINE_MODE, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes items left by another page. Subclasses inflate their own items after calling
        // this, as OfflineTicketFragment does.
        menu.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Layouts without these ids leave the fields null, which is why showLoading and
        // hideLoading check for null.
        this.progressView = (CircularProgressView) view.findViewById(R.id.progressBar);
        if (this.progressView != null) {
            // The indicator starts hidden; showLoading shows it.
            this.progressView.setVisibility(View.GONE);
        }
        this.refreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.recyclerViewLayout);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    public String getTitle() {
        // Uses the resource title first, then titleText, and otherwise returns the empty string.
        return this.titleRes != 0 ? getString(this.titleRes) : !TextUtils.isEmpty(this.titleText) ? this.titleText : "";
    }

    /**
     * Stores the resource id so that onGoBack can restore it later.
     */
    protected void setTitleRes(int i) {
        this.titleRes = i;
        setTitle(getString(this.titleRes));
    }

    protected void setTitle(String str) {
        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        // Empty titles are ignored, and titleText is updated only when an action bar exists, so
        // getTitle can return an older value.
        if (actionBar != null && !TextUtils.isEmpty(str)) {
            this.titleText = str;
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(this.titleText);
        }
    }

    protected int getDimenOffset(int i) {
        return getResources().getDimensionPixelOffset(i);
    }

    /**
     * The positive button, labelled with R.string.close, finishes the hosting activity through
     * FinishOnConfirmListener. The negative button has no callback attached.
     */
    protected void showErrorDialog(String errMsg) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext()).title(R.string.prompt_msg).content(errMsg).positiveText(R.string.close).negativeText(R.string.btn_positive).onPositive(new FinishOnConfirmListener(this)).build().show();
    }

    // Consume every touch so it does not reach the views underneath
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the concrete class name as the analytics page name, matching the onPageEnd call in
        // onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
