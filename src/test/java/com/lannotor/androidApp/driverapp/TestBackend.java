package com.lannotor.androidApp.driverapp;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.fail;

/** The stand-in backend for tests: started once per JVM, put back to its seed for every test. */
public final class TestBackend {
    /** Held while this test run owns the port, so that test runs on one machine take turns. */
    private static java.nio.channels.FileLock port;

    private TestBackend() {
    }

    /**
     * Also gives the test the state of a new app process, which Robolectric keeps between tests:
     * an empty event bus, no session, and ButterKnife taking clicks again (it blocks them until a
     * posted runnable runs, and Robolectric drops what a test left on the main looper).
     */
    public static void start() {
        try {
            setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
            setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
            setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
            ApplicationClass.Token = null;
            ApplicationClass.loginSuccess = null;
            ApplicationClass.conversationID = null;
            ApplicationClass.mobileState = null;
            ApplicationClass.rememberMe = false;
            ApplicationClass.isLoggedOut = false;
            if (port == null) {
                port = java.nio.channels.FileChannel.open(java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"),
                        "driverapp-backend-8089.lock"), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
            }
            BackendServer.start();
            BackendServer.reset();
        } catch (Exception e) {
            throw new AssertionError("The stand-in backend did not start", e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** What the backend holds now. */
    public static Store store() {
        return BackendServer.store();
    }

    /**
     * Runs the main looper (where Retrofit delivers its callbacks) until done holds, for about 15 s.
     * Rounds are counted rather than timed, as Robolectric's clock stands still between them.
     */
    public static void await(BooleanSupplier done) {
        for (int round = 0; ; round++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (round == 1500) fail("Timed out waiting for the backend's answer");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
