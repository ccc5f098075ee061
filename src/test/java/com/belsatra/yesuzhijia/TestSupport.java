package com.belsatra.yesuzhijia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.example.threelibrary.util.TrStatic;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import standin.StandInServer;

/** Shared test set-up: the stand-in server, Aria's permissions, and waiting for asynchronous answers. */
public final class TestSupport {

    /** Starts the stand-in server (once per JVM); call it from @BeforeClass, before the screens ask it. */
    public static void startServer() {
        StandInServer.ensureStarted();
    }

    /** Grants the permissions Aria checks before it downloads. */
    public static void grantDownloadPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    }

    /** Runs the step while every request to the server fails, and waits until the screen says 加载失败. */
    public static <T> T whileServerFails(Supplier<T> step) {
        String api = TrStatic.API;
        TrStatic.API = api + "/down";
        ShadowToast.reset();
        try {
            T result = step.get();
            idleUntil(() -> ShadowToast.showedToast("加载失败"), 10000);
            return result;
        } finally {
            TrStatic.API = api;
        }
    }

    /** Idles the main looper, with short sleeps for background work, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
