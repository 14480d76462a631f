package com.torlavik.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easy.buy.model.LoginModel;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.torlavik.assistant.fragment.AboutFragment;
import com.torlavik.assistant.fragment.AccountPhoneFragment;
import com.torlavik.assistant.fragment.GoldFragment;
import com.torlavik.assistant.fragment.OrderListFragment;
import com.torlavik.assistant.fragment.GoldRecordListFragment;
import com.torlavik.assistant.fragment.OfflineTaskListFragment;
import com.torlavik.assistant.fragment.TrainOrderFragment;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.DeviceInfo;
import com.torlavik.assistant.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import greendao.PersonalDataRecord;

/**
 * The launcher. Started plain it shows the train search as its home screen, with a side menu
 * holding the user info and every screen nothing else opens; started with a fragment extra it
 * shows that fragment like TerminalActivity.
 */
public class MainActivity extends TerminalActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    Handler handler = new MainHandler(this);

    private boolean homeScreen;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView userNameText;
    private TextView userInfoText;
    private TextView easyBuyNameText;
    private TextView goldText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started plain: the train search goes in as the first back-stack entry, so back on it
        // finishes and back above it returns to it.
        // "home" keeps the mode when the activity is recreated from the changed intent.
        homeScreen = getIntent().getBooleanExtra("home", TextUtils.isEmpty(getIntent().getStringExtra("fragment")));
        if (homeScreen) {
            getIntent().putExtra("home", true);
            getIntent().putExtra("fragment", TrainOrderFragment.class.getName());
            getIntent().putExtra("backStack", true);
        }
        super.onCreate(savedInstanceState);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.main_navigation);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        header.setOnClickListener(this);
        userNameText = (TextView) header.findViewById(R.id.main_user_name);
        userInfoText = (TextView) header.findViewById(R.id.main_user_info);
        easyBuyNameText = (TextView) header.findViewById(R.id.main_easy_buy_name);
        goldText = (TextView) header.findViewById(R.id.main_gold_amount);
        updateMenuVisibility();
        if (!homeScreen) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return;
        }
        if (savedInstanceState == null) {
            checkVersion();
            loginEasyBuy();
        }
    }

    /**
     * TerminalActivity sets activity_terminal; this screen uses activity_main, which holds the
     * same toolbar and main_layout inside the side-menu drawer.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID == R.layout.activity_terminal ? R.layout.activity_main : layoutResID);
    }

    @Override
    protected String getScreenName() {
        return MainActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserInfoViews();
        updateMenuVisibility();
        // Logged in (also by a login made from here) while the header shows no user: load the user.
        if (homeScreen && SessionState.isLogin
                && getString(R.string.main_not_logged_in).equals(userNameText.getText().toString())) {
            loadUserInfo();
        }
    }

    private void checkVersion() {
        Request request = new Request.Builder()
                .url("https://www.ticketserver.example:8443/12306/androidSoftwareUpgrade")
                .build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new VersionCheckCallback(this));
    }

    private void loadUserInfo() {
        Request request = new Request.Builder()
                .url("https://kyfw.12306.cn/otn/modifyUser/initQueryUserInfo")
                .build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new TicketInfoCallback(this));
    }

    /**
     * Logs in to the easy-buy server with the saved 12306 account, in the form EasyBuyFragment
     * uses. Endpoint kid_login: data {"login","pwd"}, answered with resultData.member.
     */
    private void loginEasyBuy() {
        String name = Prefs.getString("account_name");
        if (TextUtils.isEmpty(name)) return;
        JSONObject data = new JSONObject();
        try {
            data.put("login", name);
            data.put("pwd", Prefs.getString("account_password"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = new FormEncodingBuilder()
                .add("ver", "1.6.1")
                .add("data", data.toString())
                .add("uniqueId", DeviceInfo.getDeviceUuid(this))
                .add("os", DeviceInfo.getPlatformName())
                .add("token", SessionState.easyPayToken)
                .build();
        Request request = new Request.Builder()
                .url("https://www.ticketserver.example:8443/12306/kid_login")
                .post(body)
                .build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new EasyPayLoginCallback(this, LoginModel.class));
    }

    /**
     * The text of an info item's value (".con"), or the whole item's text when it has none.
     */
    String extractContent(Element element) {
        Elements content = element.select(".con");
        return content.isEmpty() ? element.text() : content.first().text();
    }

    void showUserInfo(PersonalDataRecord info) {
        userNameText.setText(info.getBasicInfoItem0());
        userInfoText.setText(TextUtils.isEmpty(info.getContactInfo())
                ? info.getBasicInfoItem1() : info.getBasicInfoItem1() + " " + info.getContactInfo());
    }

    public void updateUserInfoViews() {
        // As in EasyPayLoginCallback, a name still ending in "^T" is left out.
        String name = SessionState.easyPayLoginName;
        easyBuyNameText.setText(name != null && name.endsWith("^T") ? "" : name);
        goldText.setText(getString(R.string.main_gold_amount, String.valueOf(SessionState.goldAmount)));
    }

    void updateMenuVisibility() {
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.main_menu_logout).setVisible(SessionState.isLogin);
        // The phone account can be bound only while the easy-buy name still carries the "^T" mark.
        menu.findItem(R.id.main_menu_account).setVisible(SessionState.easyPayLoginName != null
                && SessionState.easyPayLoginName.endsWith("^T"));
        if (!SessionState.isLogin) {
            userNameText.setText(R.string.main_not_logged_in);
            userInfoText.setText("");
        }
    }

    /**
     * Ends the 12306 session on the server too; the reply does not matter. Clears the saved
     * account and the stored personal info, so the next start logs in with neither.
     */
    public void logout() {
        SessionState.logout();
        Prefs.putString("account_name", "");
        Prefs.putString("account_password", "");
        TrainApplication.getInstance().getDaoSession().getPersonalDataDao().deleteAll();
        Request request = new Request.Builder()
                .url("https://kyfw.12306.cn/otn/login/loginOut")
                .build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new NoopCallback(this));
        updateMenuVisibility();
    }

    public void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    void showUpdateDialog(String explain, String url) {
        new MaterialDialog.Builder(this)
                .title(R.string.main_update_title)
                .content(explain)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new UpdateDialogListener(this, url))
                .onNegative(new EmptyDialogListener(this))
                .show();
    }

    private void showConfirmDialog(int content, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(this)
                .content(content)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(callback)
                .onNegative(new EmptyDialogListener(this))
                .show();
    }

    @Override
    public void onClick(View v) {
        // The menu header logs in while no 12306 session exists.
        if (!SessionState.isLogin) {
            openLogin();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.main_menu_train:
                getSupportFragmentManager().popBackStack(TrainOrderFragment.class.getName(), 0);
                setActionBarTitle(getString(R.string.train_order_title));
                break;
            case R.id.main_menu_orders:
                launch(this, MainActivity.class, OrderListFragment.class, null);
                break;
            case R.id.main_menu_offline:
                launch(this, MainActivity.class, OfflineTaskListFragment.class, null);
                break;
            case R.id.main_menu_gold:
                launch(this, MainActivity.class, GoldFragment.class, null);
                break;
            case R.id.main_menu_gold_records:
                launch(this, MainActivity.class, GoldRecordListFragment.class, null);
                break;
            case R.id.main_menu_account:
                launch(this, TerminalActivity.class, AccountPhoneFragment.class, null);
                break;
            case R.id.main_menu_about:
                launch(this, MainActivity.class, AboutFragment.class, null);
                break;
            case R.id.main_menu_logout:
                showConfirmDialog(R.string.main_logout_content, new ClearDataDialogListener(this));
                break;
            case R.id.main_menu_exit:
                showConfirmDialog(R.string.main_exit_content, new ExitDialogListener(this));
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the home screen the up arrow opens the side menu instead of leaving.
        if (item.getItemId() == android.R.id.home && homeScreen
                && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }
}
