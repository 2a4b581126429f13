/*
 * Drives the app end to end under Robolectric. It starts a local AppServer, points ApiClient at
 * it, launches the manifest's launcher activity and follows each screen the app opens, printing
 * the visible texts and saving a PNG of each. On the first start it taps every button on the
 * screen reached after launch. On the second start it captures the launcher screen twice and then
 * taps its timer view. Time moves only through pump, which advances the main looper in 50 ms
 * steps.
 */
package com.jaldefen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import appserver.AppServer;
import com.jaldefen.app.api.ApiClient;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app as the phone would, under Robolectric, against the server stand-in.
 * Run it with the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Running count of saved screenshots across both starts; it prefixes each PNG name so the
     * files sort in the order they were taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        // ApiClient reads this static base URL, so it has to be set before any activity is
        // launched.
        ApiClient.baseUrl = server.baseUrl();
        System.out.println("Server stand-in at " + server.baseUrl());
        try {
            System.out.println("== First start ==");
            Activity screen = launch();
            show(screen);
            screen = follow(screen, 5000);
            // Buttons are gathered from the whole decor view and clicked in tree order; what each
            // tap opens is only followed after the loop.
            for (Button go : views(screen.getWindow().getDecorView(), Button.class)) {
                System.out.println("Tap: " + go.getText());
                go.performClick();
            }
            follow(screen, 1000);

            System.out.println("== Second start ==");
            // The second start captures the launcher screen at 600 ms and again 1 s later, before
            // its timer view is tapped.
            screen = launch();
            pump(600);
            show(screen);
            pump(1000);
            show(screen);
            TextView skip = screen.findViewById(R.id.txt_view_timer);
            System.out.println("Tap: " + skip.getText());
            skip.performClick();
            follow(screen, 3000);
        } finally {
            server.stop();
        }
    }

    /** Starts the manifest's launcher activity. */
    private Activity launch() throws Exception {
        // Resolves the launcher activity the way a home screen does, with an
        // ACTION_MAIN/CATEGORY_LAUNCHER query limited to this package; get(0) takes the first
        // match and throws if there is none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity has
        // laid out its views.
        return Robolectric.buildActivity(type, main).setup().get();
    }

    /**
     * Runs the clock until the app opens a screen, then opens it and runs it for a while. A
     * permission dialog on the way is answered "allow", as a user would.
     */
    private Activity follow(Activity from, long settleMs) throws Exception {
        // Gives up after 400 rounds of 50 ms, about 20 s of looper time.
        for (int i = 0; i < 400; i++) {
            pump(50);
            // getNextStartedActivity removes the intent from Robolectric's queue, so each started
            // intent is seen only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component is treated as the permission request dialog; any
            // intent with a component is treated as a screen to build.
            if (next != null && next.getComponent() == null) {
                String[] asked = shadowOf(from).getLastRequestedPermission().requestedPermissions;
                System.out.println("Permission dialog: allow " + String.join(", ", asked));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                // The grant results are an array of zeros, which is PERMISSION_GRANTED for every
                // entry; grantPermissions above makes later permission checks agree.
                from.onRequestPermissionsResult(shadowOf(from).getLastRequestedPermission().requestCode, asked,
                        new int[asked.length]);
            } else if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // Builds the requested activity from its own intent and lets it run for settleMs
                // before its texts and image are captured.
                Activity screen = Robolectric.buildActivity(type, next).setup().get();
                pump(settleMs);
                show(screen);
                return screen;
            }
        }
        throw new AssertionError("no screen opened");
    }

    /** Moves the main looper's clock, giving the HTTP and image threads time to answer. */
    private static void pump(long ms) throws InterruptedException {
        // Each 50 ms step sleeps only 5 ms of real time, so pump(1000) moves the clock 1 s in
        // about 100 ms; a value such as 30 still takes one full step, and 0 takes none.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private void show(Activity screen) {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            // isShown also checks the visibility of every ancestor, so texts inside hidden
            // containers are left out.
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + texts);
        try {
            // createBitmap throws on a zero width or height, as for a view that was never laid
            // out; any such failure is printed rather than failing the run.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // %02d pads the counter, so the third shot of HomeActivity becomes
            // target/screens/03-HomeActivity.png, relative to the working directory.
            File file = new File("target/screens", String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + file);
        } catch (Throwable e) {
            System.out.println("  no PNG: " + e);
        }
    }

    /**
     * Walks the tree depth-first, parent before children, so the list follows the order the views
     * appear in the tree.
     */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
