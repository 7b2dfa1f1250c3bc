package com.zalralor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalralor.config.ConfigManager;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the API stand-in once, on the port that config.json names, and waits for work that runs
 * off the main thread.
 */
public class TestSupport {

    private static boolean started;

    public static synchronized void startApi() throws Exception {
        if (started)
            return;
        int port = URI.create(ConfigManager.get().getBaseUrl()).getPort();
        try {
            Class.forName("ApiServer").getMethod("start", int.class, String.class).invoke(null, port, "stubs/server/data");
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (!(e.getCause() instanceof java.net.BindException))
                throw e;
        }
        started = true;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
