package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easy.buy.http.HttpClientHolder;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TerminalActivity;
import com.torlavik.assistant.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen for the pay account. It takes a phone number and asks the server whether that
 * number is already registered. Checking the agreement box toggles whether the next button is
 * enabled.
 */
public class AccountPhoneFragment extends BaseFragment {
    private CheckBox agreeCheckBox;
    TextView clauseText;
    TextInputEditText phoneInput;
    TextInputLayout phoneLayout;

    /**
     * Passes the status code from the existence check and the checked number on to
     * EasyPayLoginFragment, under "login_status" and "login_phone".
     */
    void openResultPage(int i, String str) {
        Bundle bundle = new Bundle();
        bundle.putInt("login_status", i);
        bundle.putString("login_phone", str);
        TerminalActivity.launch(k(), EasyPayLoginFragment.class, bundle);
    }

    void checkPhoneExists(String str) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("login", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is read from SessionState when the request is built, so it carries whatever
        // value the session holds at that moment.
        com.squareup.a.as requestBody = new com.squareup.a.aa().b("data", jSONObject.toString()).b("os", DeviceInfo.getPlatformName()).b("uniqueId", DeviceInfo.getDeviceUuid(k())).b("token", SessionState.easyPayToken).b("ver", "1.6.1").a();
        com.squareup.a.ap request = new com.squareup.a.ar().a(requestBody).a("https://api.example:8443/12306/kid_isUserAlreadyExists").a();
        // The callback keeps its own copy of the number. The result page then gets the value that
        // was checked, even if the field is edited while the request runs.
        HttpClientHolder.getInstance().getClient().a(request).a(new PhoneCheckCallback(this, str));
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.layout_easypay_account, viewGroup, false);
        this.clauseText = (TextView) inflate.findViewById(R.id.agree_button);
        this.clauseText.setText(R.string.agree_button);
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        this.clauseText.setTextColor(-1);
        this.phoneInput = (TextInputEditText) inflate.findViewById(R.id.phone_number_input);
        this.phoneLayout = (TextInputLayout) inflate.findViewById(R.id.phone_number_layout);
        this.phoneLayout.setHint(a(R.string.phone_input_hint));
        this.agreeCheckBox = (CheckBox) inflate.findViewById(R.id.agree_check);
        return inflate;
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
    }

    @Override
    public void a(View view, Bundle bundle) {
        super.a(view, bundle);
        // Fills the field with the device's phone number; the user can still edit it.
        this.phoneInput.setText(DeviceInfo.getPhoneNumber(k()));
        this.clauseText.setOnClickListener(new PhoneNextClickListener(this));
        this.agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));
        view.findViewById(R.id.clause_button).setOnClickListener(new ClauseClickListener(this));
    }

    @Override
    public void s() {
        super.s();
        setTitleRes(R.string.assistant_pay_title);
    }
}
