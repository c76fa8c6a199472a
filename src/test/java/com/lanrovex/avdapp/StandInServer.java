package com.lanrovex.avdapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import instagram.InstagramServer;

/**
 * Starts the stand-in Instagram server (stubs/server) once on a free port and points the app's
 * instagram.url setting at it.
 */
public final class StandInServer {

    private static String url;

    public static synchronized String start() throws IOException {
        if (url == null) {
            HttpServer server = InstagramServer.start(0);
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            System.setProperty("instagram.url", url);
        }
        return url;
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on; fails after
     * ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
