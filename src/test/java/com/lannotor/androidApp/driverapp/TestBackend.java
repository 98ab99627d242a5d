package com.lannotor.androidApp.driverapp;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.fail;

/** The stand-in backend for tests: started once per JVM, put back to its seed for every test. */
public final class TestBackend {
    private TestBackend() {
    }

    public static void start() {
        try {
            BackendServer.start();
            BackendServer.reset();
        } catch (Exception e) {
            throw new AssertionError("The stand-in backend did not start", e);
        }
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
