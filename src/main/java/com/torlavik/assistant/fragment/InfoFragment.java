/*
 * About screen that shows the app version by filling the version string resource with the
 * installed version name.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.assistant.R;
import com.torlavik.assistant.util.CommonUtils;

public class InfoFragment extends BaseFragment {

  public InfoFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_info, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView versionText = (TextView) view.findViewById(R.id.about_version);
    versionText.setText(String.format(getString(R.string.version), CommonUtils.getAppVersionName(getContext())));
  }

  /**
   * The title is set on every resume rather than once, so it is restored whenever this fragment
   * becomes visible again, for example after another fragment has changed it.
   */
  @Override public void onResume() {
    super.onResume();
    setTitleRes(R.string.title_about);
  }
}
