/*
 * Shows the About screen and reacts to taps on its four rows. The first row opens a bundled HTML
 * statement in a web view activity, the second runs an upgrade check, the third opens the store
 * listing for this package, and the fourth opens MoreFragment. The upgrade check is asynchronous:
 * checkUpgrade enqueues a request on the shared OkHttp client, and UpgradeCallback later parses
 * the reply and calls back into openUrl when the version comparison asks for it.
 */
package com.torlavik.assistant.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.torlavik.assistant.MoreActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.WebViewActivity;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.navigation.PageNavigator;
import com.torlavik.assistant.util.CommonUtils;
import com.torlavik.assistant.util.ToastUtils;

public class AboutFragment extends com.torlavik.assistant.fragment.BaseFragment implements View.OnClickListener
{
   public AboutFragment() {
      super();
   }

   private void checkUpgrade() {
      // No method is set on the builder, so OkHttp sends this as a GET.
      Request request = new Request.Builder()
         .url("https://www.ticketserver.example:8443/12306/androidSoftwareUpgrade")
         .build();

      OkHttpClient client = HttpManager.getInstance().getClient();

      client.newCall(request)
              .enqueue(new UpgradeCallback(this));
   }

   void openUrl(String url) {
      // The shared navigator is configured right before open with the activity hosting the
      // fragment at call time and the enter animation, so each call hands it the current activity.
      PageNavigator.getInstance().init(getActivity(), R.anim.animation_enter, false);
      PageNavigator.getInstance().open(url, true);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_about, container, false);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // All four rows route to the single onClick below, which branches on the view id.
      view.findViewById(R.id.item_1).setOnClickListener(this);
      view.findViewById(R.id.item_2).setOnClickListener(this);
      view.findViewById(R.id.item_3).setOnClickListener(this);
      view.findViewById(R.id.item_4).setOnClickListener(this);
   }

   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.item_1: {
            Bundle arg = new Bundle();
            arg.putString("key_title", getString(R.string.statement));
            // The HTML is read from the app's assets and passed as text in the bundle under
            // key_data, with the statement title under key_title.
            arg.putString("key_data", CommonUtils.readAssetAsString(getContext(), "data/clause.html"));
            WebViewActivity.launch(getContext(), WebViewActivity.class, WebViewFragment.class, arg);
            break;
         }
         case R.id.item_2: {
            // Without a connection no request is built; a toast reports the network error instead.
            if (CommonUtils.isNetworkConnected(getContext())) {
               checkUpgrade();
            } else {
               ToastUtils.getInstance().showResource(R.string.toast_network_error);
            }
            break;
         }
         case R.id.item_3: {
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the store activity in its own task rather than stacking it on this
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
         }
         case R.id.item_4: {
            MoreActivity.launch(getContext(), MoreActivity.class, MoreFragment.class, null);
            break;
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setTitleRes(R.string.sidemenu_about);
   }
}
