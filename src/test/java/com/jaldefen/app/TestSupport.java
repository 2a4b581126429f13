package com.jaldefen.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import appserver.AppServer;
import com.jaldefen.app.api.ApiClient;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the server stand-in, the clock, and the stored state a user brings. */
public final class TestSupport {

    private static AppServer server;

    /** Points the app at the server stand-in, started once for the run. */
    public static void useServer() {
        if (server == null) {
            server = AppServer.start();
        }
        ApiClient.baseUrl = server.baseUrl();
    }

    /** Points the app at a loopback port where nothing listens. */
    public static void useNoServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            ApiClient.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper's clock in 50 ms steps, giving the HTTP and image threads time to answer. */
    public static void pump(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper without moving its clock until the condition holds (5 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    public static void welcome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE).edit()
                .putBoolean("isWelcomeTWENTYSEVEN", true).commit();
    }

    /** Stores what a login leaves in the session. */
    public static void login(String token, boolean infoComplete) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_session", Context.MODE_PRIVATE).edit()
                .putString("token", token).putString("account", "alice").putBoolean("infoComplete", infoComplete)
                .commit();
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
