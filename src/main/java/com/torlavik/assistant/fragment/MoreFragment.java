/*
 * Shows the more page, where the version entry is the only view given a click listener, so any
 * click launches InfoFragment inside MoreActivity with no arguments.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlavik.assistant.MoreActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.TerminalActivity;

/**
 * Lists further pages; its one entry opens the version information (InfoFragment).
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.more_version).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The view argument is not checked, so any view that gets this listener opens the same
        // page.
        TerminalActivity.launch(getContext(), MoreActivity.class, InfoFragment.class, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume.
        setTitleRes(R.string.more_title);
    }
}
