package com.torlavik.assistant;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.torlavik.assistant.network.HttpManager;
import com.torlavik.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.Callable;

import greendao.StationDao;
import greendao.StationRecord;

import static org.junit.Assert.fail;

/** Runs each job test against a fresh stand-in server that the app reaches through server.url. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerTestBase.StillSpinner.class, instrumentedPackages = "com.github.rahatarmanahmed.cpv")
public abstract class ServerTestBase {

    /**
     * The loading spinner without its endless animation, which Robolectric's looper would run for
     * ever (the layouts autostart it even while hidden). Showing and hiding it is unchanged.
     */
    @Implements(CircularProgressView.class)
    public static class StillSpinner extends ShadowView {
        @Implementation
        protected void startAnimation() {
        }

        @Implementation
        protected void resetAnimation() {
        }
    }

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("server.url", server.url());
        HttpManager.getInstance().reset();
        SessionState.logout();
    }

    @After
    public void stopServer() {
        System.clearProperty("server.url");
        server.stop();
    }

    /** Lets the main looper run until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts an activity the way TerminalActivity.launch does. */
    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The fragment an activity shows in its container. */
    protected static Fragment shown(AppCompatActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** Whether the fragment's screen hides the screens beneath it and takes their taps. */
    protected static boolean covers(Fragment fragment) {
        View root = fragment.getView();
        return root.isClickable() && root.getBackground() != null
                && root.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE;
    }

    /** The next activity the given one started, as an Intent. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the station table, which the app fills from its asset on a thread of its own at start. */
    protected static void waitForStations() {
        waitFor("station table", () -> TrainApplication.getInstance().getDaoSession().getStationDao().count() >= 50);
    }

    /** A station of the app's own table. */
    protected static StationRecord station(String code) {
        waitForStations();
        return TrainApplication.getInstance().getDaoSession().getStationDao().queryBuilder()
                .where(StationDao.Properties.StationCode.eq(code)).unique();
    }

    protected static MaterialDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
