/*
 * Collects a phone number, asks a remote service whether it is registered, and opens
 * EasyPayLoginFragment with the answer. onViewCreated prefills the number from DeviceInfo and
 * attaches the listeners. AgreeCheckListener switches the next-step text on and off with the
 * agreement box. PhoneNextClickListener validates the number and calls checkPhoneExists, and
 * PhoneCheckCallback passes the reply's status code to openResultPage. The listeners read the
 * package-private view fields directly, so onCreateView must assign those fields before any
 * listener can fire.
 */
package com.torlavik.assistant.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPhoneFragment extends BaseFragment {
    private CheckBox agreeCheckBox;
    TextView clauseText;
    TextInputEditText phoneInput;
    TextInputLayout phoneLayout;

    /**
     * Passes the server's status code and the checked number to the next page as the arguments
     * "login_status" and "login_phone".
     */
    void openResultPage(int i, String str) {
        Bundle bundle = new Bundle();
        bundle.putInt("login_status", i);
        bundle.putString("login_phone", str);
        TerminalActivity.launch(getContext(), EasyPayLoginFragment.class, bundle);
    }

    /**
     * Wraps the number as JSON under "login" in the form field "data", then adds the platform
     * name, the device id, the session token from SessionState and a client version. If adding the
     * field throws, the exception is only printed and the empty object is still sent.
     */
    void checkPhoneExists(String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("login", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.squareup.okhttp.RequestBody requestBody = new com.squareup.okhttp.FormEncodingBuilder().addEncoded("data", jSONObject.toString()).addEncoded("os", DeviceInfo.getPlatformName()).addEncoded("uniqueId", DeviceInfo.getDeviceUuid(getContext())).addEncoded("token", SessionState.easyPayToken).addEncoded("ver", "1.6.1").build();
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().post(requestBody).url("https://api.example:8443/12306/kid_isUserAlreadyExists").build();
        // The request is asynchronous. The callback keeps its own copy of the number, so the
        // result page gets the value that was actually checked even if the field is edited while
        // the request is running.
        HttpManager.getInstance().getClient().newCall(request).enqueue(new PhoneCheckCallback(this, str));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view with id agree_button serves as the clickable next step, while the checkbox only
        // gates it. Its label and white text colour are set here in code.
        View inflate = layoutInflater.inflate(R.layout.layout_easypay_account, viewGroup, false);
        this.clauseText = (TextView) inflate.findViewById(R.id.agree_button);
        this.clauseText.setText(R.string.agree_button);
        this.clauseText.setTextColor(Color.WHITE);
        this.phoneInput = (TextInputEditText) inflate.findViewById(R.id.phone_number_input);
        this.phoneLayout = (TextInputLayout) inflate.findViewById(R.id.phone_number_layout);
        this.phoneLayout.setHint(getString(R.string.phone_input_hint));
        this.agreeCheckBox = (CheckBox) inflate.findViewById(R.id.agree_check);
        return inflate;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Prefills the field with the device's own number as reported by DeviceInfo. The user can
        // overwrite it before pressing next.
        this.phoneInput.setText(DeviceInfo.getPhoneNumber(getContext()));
        this.clauseText.setOnClickListener(new PhoneNextClickListener(this));
        this.agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));
        view.findViewById(R.id.clause_button).setOnClickListener(new ClauseClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleRes(R.string.assistant_pay_title);
    }
}
