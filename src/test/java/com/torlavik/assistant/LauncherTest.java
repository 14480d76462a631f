/*
 * Resolves the app's launcher entry and checks that it names MainActivity. It then starts that
 * activity against the stub server and expects the train-order fragment with its title in the
 * action bar.
 */
package com.torlavik.assistant;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.torlavik.assistant.fragment.TrainOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LauncherTest extends ServerTestBase {

    @Test
    public void launcherShowsTrainSearch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        // get(0) takes the first launcher match; with no match it throws instead of failing the
        // assertion.
        assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);

        MainActivity activity = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // shown idles the main looper first, so a fragment committed during setup is found in
        // main_layout.
        assertTrue(shown(activity) instanceof TrainOrderFragment);
        assertEquals(activity.getString(R.string.train_order_title), activity.getSupportActionBar().getTitle());
    }
}
