package com.SyraNex.FakeCalls.FakeCalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start, with Robolectric as its host: the application is created from the manifest,
 * the LAUNCHER activity is launched, the terms are accepted, the splash runs out, and it stops on
 * the main screen. A PNG of each screen is written under target/screens and its path printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As Android does at the process start, and Robolectric leaves out: the library's provider
        // starts the process lifecycle that the app-open ad follows.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The intent comes from the manifest's LAUNCHER entry, so changing that entry changes
        // where the run starts.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity terms = launch(launcher);
        TextView info = terms.findViewById(R.id.tv_info);
        // The terms are read off the main thread and posted back to it.
        for (int i = 0; i < 500 && info.getText().length() == 0; i++) {
            // Up to 500 polls of 10 ms each, 5 s in all.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(terms, "1-terms");
        terms.findViewById(R.id.btn_accept).performClick();

        // Each screen is launched from the intent the previous one started, so the run follows the
        // app's own navigation.
        Activity splash = launch(shadowOf(terms).getNextStartedActivity());
        // 1750 ms catches the splash midway; 2000 ms more, 3750 ms in all, lets it start the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1750));
        screenshot(splash, "2-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        screenshot(main, "3-main");
        System.out.println("Started: " + main.getClass().getSimpleName());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // An intent without a component throws here.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup; a zero width or height makes createBitmap throw.
        // NATIVE graphics mode is what makes drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory the tests run in.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
