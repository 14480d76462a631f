/*
 * Starts the stub server and points server.url at it, then opens whichever activity the manifest
 * declares as launcher and lets it settle for about two seconds. It then prints the visible texts
 * and saves a screenshot to target/start-screen.png. The finally block clears the property and
 * stops the server even when a step throws.
 */
package com.torlavik.assistant;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavik.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The README's start command: the stub server on this machine, then the launcher activity under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("server.url", server.url());
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            // The first launcher match is used; with none, get(0) throws.
            String name = launchers.get(0).activityInfo.name;
            intent.setClassName(RuntimeEnvironment.getApplication(), name);
            // asSubclass fails with a ClassCastException if the declared launcher is not an
            // Activity.
            android.app.Activity activity = Robolectric.buildActivity(
                    Class.forName(name).asSubclass(android.app.Activity.class), intent).setup().get();
            // Twenty rounds of a 100 ms sleep followed by a looper idle, about two seconds in all,
            // let replies from other threads post and run.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Launcher: " + name);
            printTexts(root);
            // Math.max keeps the bitmap at least 1 x 1, since createBitmap rejects a zero width or
            // height, as in a window not yet laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            // Under native graphics mode this paints real pixels; the 100 passed to compress is a
            // quality setting, which lossless PNG ignores.
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            System.clearProperty("server.url");
            server.stop();
        }
    }

    /**
     * Walks depth-first, skipping any view that is not VISIBLE together with its whole subtree.
     * Any TextView with non-empty text, buttons included, prints indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
