/*
 * Logs the user in to the easy-buy account by phone and password, or registers that phone,
 * choosing which from the login_status argument. onCreate fixes the mode once, onCreateView labels
 * the button and prefills the phone from the arguments, and onClick validates both fields before
 * showing loading and calling login. login posts a form with the credentials as JSON plus client
 * version, device id, platform name and SessionState.easyPayToken, and EasyPayLoginCallback
 * handles the reply.
 */
package com.torlavik.assistant.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the phone in to the easy-buy account, or registers it when AccountPhoneFragment found it
 * unknown ("login_status" other than 1). The reply is handled by EasyPayLoginCallback.
 */
public class EasyPayLoginFragment extends BaseFragment implements View.OnClickListener {

    TextInputLayout phoneLayout;
    private TextInputLayout passwordLayout;
    private EditText phoneInput;
    private EditText passwordInput;
    private boolean registered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only when arguments exist and login_status is 1; missing arguments or any other
        // value means register mode, which changes the button label, the title and the endpoint.
        registered = getArguments() != null && getArguments().getInt("login_status") == 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_easy_pay_login, container, false);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.easy_pay_phone_layout);
        passwordLayout = (TextInputLayout) view.findViewById(R.id.easy_pay_password_layout);
        phoneInput = (EditText) view.findViewById(R.id.easy_pay_phone_input);
        passwordInput = (EditText) view.findViewById(R.id.easy_pay_password_input);
        Button button = (Button) view.findViewById(R.id.easy_pay_login_button);
        button.setText(registered ? R.string.easy_pay_login : R.string.easy_pay_register);
        button.setOnClickListener(this);
        if (getArguments() != null) {
            // A missing login_phone key gives null, which leaves the field empty.
            phoneInput.setText(getArguments().getString("login_phone"));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The phone is trimmed but the password is kept exactly as typed, spaces included.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Old errors are cleared first so only this attempt's failing field shows one; phone is
        // checked before password, so at most one error appears at a time.
        phoneLayout.setError(null);
        passwordLayout.setError(null);
        if (TextUtils.isEmpty(phone)) {
            phoneLayout.setError(getString(R.string.easy_pay_empty_phone));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.easy_pay_empty_password));
            return;
        }
        // Loading is shown only after both fields pass, so a validation error never leaves it on
        // screen.
        showLoading();
        login(phone, password);
    }

    /**
     * Endpoints: kid_phoneLogin for a registered phone, kid_register for a new one; both take
     * data {"login","pwd"} with the current token and answer resultData.result ("ok" or a message).
     */
    private void login(String phone, String password) {
        JSONObject data = new JSONObject();
        // If put throws, the error is only printed and the request still goes out with whatever
        // keys were added.
        try {
            data.put("login", phone);
            data.put("pwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The data field carries the JSON text, for example
        // {"login":"<phone>","pwd":"<password>"}; ver is fixed at 1.6.1.
        RequestBody body = new FormEncodingBuilder()
                .add("ver", "1.6.1")
                .add("data", data.toString())
                .add("uniqueId", DeviceInfo.getDeviceUuid(getContext()))
                .add("os", DeviceInfo.getPlatformName())
                .add("token", SessionState.easyPayToken)
                .build();
        Request request = new Request.Builder()
                .url("https://www.ticketserver.example:8443/12306/" + (registered ? "kid_phoneLogin" : "kid_register"))
                .post(body)
                .build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new EasyPayLoginCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title follows the same mode as the button label.
        setTitleRes(registered ? R.string.easy_pay_login : R.string.easy_pay_register);
    }
}
