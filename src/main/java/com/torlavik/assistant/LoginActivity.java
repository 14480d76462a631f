/*
 * Runs the 12306 login screen. onCreate wires the views and loads a captcha image, and the refresh
 * button loads another one. The login button checks that the inputs are not empty, then posts the
 * captcha answer. That answer's callback receives the username, password and code, and
 * loginRequest's callback receives the credentials. Every request is enqueued asynchronously on
 * the shared HttpManager client with the login page as Referer, so each result arrives in a
 * callback object that is given this activity.
 */
package com.torlavik.assistant;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.data.CheckCode;
import com.torlavik.assistant.data.LoginData;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.Prefs;
import com.torlavik.assistant.util.ToastUtils;
import com.torlavik.assistant.view.PassCodeView;

/**
 * 12306 login: account, password and the captcha. The captcha answer is checked first
 * (CheckCodeCallback), then the credentials are sent (LoginCallback).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * How long the login button stays disabled after a new captcha is shown.
     */
    private static final long LOGIN_DELAY = 2000;

    /**
     * Runs the LoginButtonEnabler that scheduleTimeout posts; LoginHandler is constructed with
     * this activity.
     */
    Handler handler = new LoginHandler(this);
    View passCodeProgress;
    PassCodeView passCodeView;
    View loginProgress;
    private EditText accountInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountInput = (EditText) findViewById(R.id.login_account);
        passwordInput = (EditText) findViewById(R.id.login_password);
        passCodeView = (PassCodeView) findViewById(R.id.login_pass_code);
        passCodeProgress = findViewById(R.id.login_pass_code_progress);
        loginProgress = findViewById(R.id.login_progress);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_refresh_code).setOnClickListener(this);
        loadPassCode();
    }

    void loadPassCode() {
        // The captcha spinner is shown before the asynchronous request is enqueued.
        passCodeProgress.setVisibility(View.VISIBLE);
        // The query ends in "0." plus the current millisecond time, for example "0.1234567890123",
        // so each refresh asks for a distinct URL.
        String url = "https://kyfw.12306.cn/otn/passcodeNew/getPassCodeNew?module=login&rand=sjrand&" +
                new StringBuffer().append("0.").append(System.currentTimeMillis()).toString();
        Request request = new Request.Builder().url(url)
                .header("Referer", "https://kyfw.12306.cn/otn/login/init").build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new CaptchaCallback(this));
    }

    void scheduleTimeout() {
        // Posts LoginButtonEnabler to run LOGIN_DELAY milliseconds (2 s) after this call.
        handler.postDelayed(new LoginButtonEnabler(this), LOGIN_DELAY);
    }

    void loginRequest(String username, String password, String verifyCode) {
        // The form field names are the ones the login endpoint reads; verifyCode is sent as
        // randCode.
        RequestBody body = new FormEncodingBuilder()
                .add("loginUserDTO.user_name", username)
                .add("userDTO.password", password)
                .add("randCode", verifyCode)
                .build();
        Request request = new Request.Builder().url("https://kyfw.12306.cn/otn/login/loginAysnSuggest")
                .header("Referer", "https://kyfw.12306.cn/otn/login/init").post(body).build();
        // LoginCallback parses the reply as LoginData and is also handed the username and
        // password.
        HttpManager.getInstance().getClient().newCall(request).enqueue(new LoginCallback(this, LoginData.class, username, password));
    }

    /**
     * EasyBuyFragment and MainActivity read these keys for the easy-buy account.
     */
    void saveAccount(String username, String password) {
        // Both keys are stored as plain strings; MainActivity.logout resets them to empty, and
        // loginEasyBuy does nothing while the name is empty.
        Prefs.putString("account_name", username);
        Prefs.putString("account_password", password);
    }

    private void checkCode() {
        // Only the username is trimmed, so spaces in the password are sent as typed.
        String username = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String code = passCodeView.getRandCodeString();
        // An empty account or password is reported before an empty captcha, and both cases return
        // before the progress view shows or any request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.getInstance().showResource(R.string.login_empty_account);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.getInstance().showResource(R.string.login_empty_code);
            return;
        }
        loginProgress.setVisibility(View.VISIBLE);
        RequestBody body = new FormEncodingBuilder()
                .add("randCode", code)
                .add("rand", "sjrand")
                .build();
        Request request = new Request.Builder().url("https://kyfw.12306.cn/otn/passcodeNew/checkRandCodeAnsyn")
                .header("Referer", "https://kyfw.12306.cn/otn/login/init").post(body).build();
        HttpManager.getInstance().getClient().newCall(request)
                .enqueue(new CheckCodeCallback(this, CheckCode.class, username, password, code));
    }

    @Override
    public void onClick(View v) {
        // Clicks on views with any other id are ignored.
        switch (v.getId()) {
            case R.id.login_button:
                checkCode();
                break;
            case R.id.login_refresh_code:
                loadPassCode();
                break;
        }
    }
}
