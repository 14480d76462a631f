/*
 * Drives LoginActivity against the stub 12306 server: openLogin waits for the captcha and fills in
 * the account, and tapCells turns the server's captcha cell indices into touches on PassCodeView.
 * The tests check toasts, the progress view, SessionState.isLogin, Prefs and the next started
 * activity. The third test also keeps a stopped MainActivity beneath the login and checks that
 * both homes show the stored personal info. Delayed steps run through idleFor, and network replies
 * through waitFor.
 */
package com.torlavik.assistant;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torlavik.assistant.util.Prefs;
import com.torlavik.assistant.view.PassCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import greendao.PersonalDataRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 12306 login through LoginActivity, and the personal info MainActivity then loads. */
public class LoginJobTest extends ServerTestBase {

    @Test
    public void wrongCaptchaBringsANewOneAndTheRightOneLogsIn() {
        LoginActivity login = openLogin();
        View button = login.findViewById(R.id.login_button);
        // The login button starts disabled and is enabled only after 2100 ms of main looper time;
        // checking both sides pins that delay.
        assertFalse(button.isEnabled());
        idleFor(2100);
        assertTrue(button.isEnabled());

        int[] right = server.twelve().captchaCells("login");
        // Picks a cell other than the first correct one, so the single tapped cell never matches
        // the answer. For example, right {0, 5} gives 1 and right {3} gives 0.
        int wrong = right[0] == 0 ? 1 : 0;
        tapCells(login.passCodeView, new int[]{wrong});
        // Kept so the reload can be detected by identity: the wait ends when the view holds a
        // different drawable.
        Drawable first = login.passCodeView.getDrawable();
        click(button);
        waitFor("a new captcha", () -> login.passCodeView.getDrawable() != first);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.loginProgress.getVisibility());
        assertFalse(SessionState.isLogin);

        // The answer is read again because the wrong try brought a new captcha, and the 2100 ms
        // idle is repeated before the click.
        tapCells(login.passCodeView, server.twelve().captchaCells("login"));
        idleFor(2100);
        click(button);
        waitFor("login", () -> SessionState.isLogin);
        assertEquals("test", Prefs.getString("account_name"));
        assertEquals("test123", Prefs.getString("account_password"));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginStopsWithoutACodeAndOnAWrongPassword() {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_password)).setText("test124");
        click(login.findViewById(R.id.login_button));
        // With no cell tapped, the click is refused on the spot, so no wait is needed and the
        // progress view stays hidden.
        assertEquals("请点击选择验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.loginProgress.getVisibility());

        tapCells(login.passCodeView, server.twelve().captchaCells("login"));
        click(login.findViewById(R.id.login_button));
        // The reply arrives on another thread, so the test polls the latest toast until it shows
        // the server's wrong-password text.
        waitFor("the server's message", () -> "密码输入错误。如果输错次数超过4次，用户将被锁定。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.loginProgress.getVisibility());
        assertFalse(SessionState.isLogin);
        assertEquals("", Prefs.getString("account_name"));
        assertEquals(null, nextStarted(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loggedInHomeShowsAndStoresThePersonalInfo() {
        // The launcher's home, under the login opened from it.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().pause().stop();
        LoginActivity login = openLogin();
        tapCells(login.passCodeView, server.twelve().captchaCells("login"));
        click(login.findViewById(R.id.login_button));
        waitFor("login", () -> SessionState.isLogin);

        MainActivity home = start(MainActivity.class, nextStarted(login));
        // The personal info is stored some time after login, so the test waits for a DAO row
        // before reading the header.
        waitFor("personal info stored",
                () -> TrainApplication.getInstance().getDaoSession().getPersonalDataDao().count() > 0);
        View header = ((NavigationView) home.findViewById(R.id.main_navigation)).getHeaderView(0);
        assertEquals("test", text(header, R.id.main_user_name));
        assertEquals("张三 138****8000", text(header, R.id.main_user_info));
        List<PersonalDataRecord> stored = TrainApplication.getInstance().getDaoSession().getPersonalDataDao().loadAll();
        assertEquals(1, stored.size());
        PersonalDataRecord info = stored.get(0);
        assertEquals("test", info.getBasicInfoItem0());
        assertEquals("张三", info.getBasicInfoItem1());
        assertEquals("男", info.getBasicInfoItem2());
        assertEquals("1101***********237", info.getBasicInfoItem5());
        assertEquals("已通过", info.getBasicInfoItem7());
        assertEquals("138****8000", info.getContactInfo());

        // Back from the new home to the first one: it shows the user as well.
        first.restart().resume();
        View firstHeader = ((NavigationView) first.get().findViewById(R.id.main_navigation)).getHeaderView(0);
        // After restart and resume, the first home's header is waited for rather than assumed,
        // since it fills in after the looper runs.
        waitFor("user info on the first home", () -> "test".equals(text(firstHeader, R.id.main_user_name)));
        assertEquals("张三 138****8000", text(firstHeader, R.id.main_user_info));
    }

    private LoginActivity openLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        waitFor("login captcha", () -> login.passCodeProgress.getVisibility() == View.GONE);
        ((EditText) login.findViewById(R.id.login_account)).setText("test");
        ((EditText) login.findViewById(R.id.login_password)).setText("test123");
        return login;
    }

    /**
     * Advances the paused main looper's clock by the given time, running every task posted to fire
     * within it.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the centres of captcha cells: 4 columns x 2 rows below a strip 30/190 of the height. */
    private static void tapCells(PassCodeView view, int[] cells) {
        int w = view.getWidth();
        int h = view.getHeight();
        // For a 400 x 190 view, top is 30 and each row is (190 - 30) / 2 = 80 tall. So cell 5
        // (column 1, row 1) is tapped at x = 1.5 * 100 = 150, y = 30 + 1.5 * 80 = 150.
        float top = 30f * h / 190f;
        for (int cell : cells) {
            float x = (cell % 4 + 0.5f) * w / 4f;
            float y = top + (cell / 4 + 0.5f) * (h - top) / 2f;
            long now = SystemClock.uptimeMillis();
            // Each tap is a DOWN then an UP at the same point and time, and each event is recycled
            // once dispatched.
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }
}
