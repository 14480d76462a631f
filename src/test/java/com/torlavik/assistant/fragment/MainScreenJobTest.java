/*
 * Robolectric tests run the home screen's side-menu jobs and its start-up version check against
 * the test server. They use the EasyBuyTestBase helpers to start screens and follow the intents
 * those screens fire. The base sets the server's latest version to 1.0.0, the app's own, before
 * each test, so a test that wants the update path first raises it to 1.0.1. Confirmations go
 * through confirm, which picks a menu item and accepts the dialog it raises. The logout test first
 * logs in to 12306, so there are cookies, a saved account and stored personal data to clear.
 */
package com.torlavik.assistant.fragment;

import android.content.Intent;
import android.os.Process;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torlavik.assistant.LoginActivity;
import com.torlavik.assistant.MainActivity;
import com.torlavik.assistant.MoreActivity;
import com.torlavik.assistant.R;
import com.torlavik.assistant.SessionState;
import com.torlavik.assistant.TrainApplication;
import com.torlavik.assistant.WebViewActivity;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.assistant.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's own jobs: the version check on start, the about screen, log out and exit. */
public class MainScreenJobTest extends EasyBuyTestBase {

    /**
     * The download link both update paths must open; the started intent's data is compared with it
     * exactly.
     */
    private static final String APK = "https://www.ticketserver.example:8443/12306/download/assistant-1.0.1.apk";

    private static Menu menuOf(MainActivity home) {
        return ((NavigationView) home.findViewById(R.id.main_navigation)).getMenu();
    }

    /**
     * The newest dialog is read right after the menu pick with no idling, so the item must raise
     * it at once; it is returned for checks after the click.
     */
    private static MaterialDialog confirm(MainActivity home, int item) {
        home.onNavigationItemSelected(menuOf(home).findItem(item));
        MaterialDialog dialog = latestDialog();
        click(dialog.getActionButton(DialogAction.POSITIVE));
        return dialog;
    }

    @Test
    public void startOffersANewerVersionAndOpensItsDownload() {
        server.easyBuy().latestVersion("1.0.1");
        MainActivity home = home();
        // The version check answers over the network after start, so the dialog is waited for
        // rather than read at once.
        waitFor("update dialog", () -> latestDialog() != null && latestDialog().isShowing());
        MaterialDialog dialog = latestDialog();
        assertEquals(home.getString(R.string.main_update_title), dialog.getTitleView().getText().toString());
        assertTrue(dialog.getContentView().getText().toString().contains("新增离线抢票任务"));
        click(dialog.getActionButton(DialogAction.POSITIVE));
        // The browser intent is read from the application, and it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(APK, browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aboutShowsTheClauseChecksForUpgradesAndTheVersion() {
        MainActivity home = home();
        home.onNavigationItemSelected(menuOf(home).findItem(R.id.main_menu_about));
        // The about screen is a second MainActivity built from the intent the home fired; its
        // controller is kept so a new intent can be delivered to it later.
        ActivityController<MainActivity> aboutScreen = Robolectric.buildActivity(MainActivity.class, nextStarted(home)).setup();
        MainActivity about = aboutScreen.get();
        assertTrue(shown(about) instanceof AboutFragment);
        assertTrue(covers(shown(about)));

        click(about.findViewById(R.id.item_1));
        WebViewActivity clause = follow(about, WebViewActivity.class);
        assertTrue(shown(clause) instanceof WebViewFragment);
        assertTrue(covers(shown(clause)));
        assertEquals(clause.getString(R.string.statement), clause.getSupportActionBar().getTitle());
        WebView page = (WebView) clause.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>欢迎使用本火车票助手。"));

        // The server holds the app's version: nothing to download.
        click(about.findViewById(R.id.item_2));
        // String.valueOf turns a missing toast into "null", so the wait can compare before any
        // toast exists.
        waitFor("latest-version message", () -> "已是最新版本！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The up-to-date case starts nothing.
        assertEquals(null, nextStarted(about));
        // A newer one: its download opens.
        server.easyBuy().latestVersion("1.0.1");
        // Same about screen and same item; only the server's version changed, so this time the
        // download intent must follow.
        click(about.findViewById(R.id.item_2));
        waitFor("download page", () -> {
            Intent next = nextStarted(about);
            return next != null && Intent.ACTION_VIEW.equals(next.getAction()) && APK.equals(next.getDataString());
        });

        click(about.findViewById(R.id.item_4));
        MoreActivity more = follow(about, MoreActivity.class);
        assertTrue(shown(more) instanceof MoreFragment);
        click(more.findViewById(R.id.more_version));
        MoreActivity info = follow(more, MoreActivity.class);
        assertTrue(shown(info) instanceof InfoFragment);
        assertTrue(covers(shown(info)));
        // The version shown is the app's own, the one the server also held in the first check.
        assertEquals("版本：1.0.0", text(info.getWindow().getDecorView(), R.id.about_version));

        // A side-menu screen opened over the about screen, in the same activity, keeps its own title.
        about.onNavigationItemSelected(menuOf(about).findItem(R.id.main_menu_orders));
        // The orders item fires an intent at MainActivity; handing it to the running about
        // activity through pause, newIntent and resume shows the orders fragment there.
        aboutScreen.pause().newIntent(nextStarted(about)).resume();
        assertTrue(shown(about) instanceof OrderListFragment);
        assertEquals("我的订单", about.getSupportActionBar().getTitle());
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheLogin() throws Exception {
        login12306();
        MainActivity home = home();
        // Both the user name and the stored personal row arrive from replies after start; waiting
        // for a count of 1 makes the later count of 0 show a deletion.
        waitFor("user info", () -> "test".equals(text(home.getWindow().getDecorView(), R.id.main_user_name)));
        waitFor("personal info stored", () -> TrainApplication.getInstance().getDaoSession().getPersonalDataDao().count() == 1);
        assertTrue(menuOf(home).findItem(R.id.main_menu_logout).isVisible());
        confirm(home, R.id.main_menu_logout);
        // The data goes too: the saved account and password, and the stored personal info.
        assertEquals("", Prefs.getString("account_name"));
        assertEquals("", Prefs.getString("account_password"));
        assertEquals(0, TrainApplication.getInstance().getDaoSession().getPersonalDataDao().count());
        assertFalse(SessionState.isLogin);
        assertFalse(menuOf(home).findItem(R.id.main_menu_logout).isVisible());
        assertEquals(home.getString(R.string.main_not_logged_in), text(home.getWindow().getDecorView(), R.id.main_user_name));
        // The cast takes the client's cookie handler to be a java.net.CookieManager; its store
        // must be empty after logout.
        assertTrue(((CookieManager) HttpManager.getInstance().getClient().getCookieHandler()).getCookieStore().getCookies().isEmpty());
        // Logout ends by starting the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void exitKillsTheProcess() {
        MainActivity home = home();
        confirm(home, R.id.main_menu_exit);
        // Robolectric's Process records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
