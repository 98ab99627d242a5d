package com.lannotor.androidApp.driverapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lannotor.androidApp.driverapp.activities.HomeActivity;
import com.lannotor.androidApp.driverapp.activities.LoadingActivity;
import com.lannotor.androidApp.driverapp.activities.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Runs the app on the Robolectric device as its user and Android would: starts what it starts. */
public final class AppRunner {
    /** The services running on the device. */
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

    private AppRunner() {
    }

    private static ShadowApplication device() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Starts the next activity the app asked for, which must be of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = device().getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs every service the app has started since the last call, after ending, as Android does,
     * those that have stopped themselves.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        for (Iterator<ServiceController<? extends Service>> it = services.iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                it.remove();
            }
        }
        for (Intent intent; (intent = device().getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the launcher's sign-in screen (location already allowed) and runs what it starts. */
    public static LoginActivity launch() {
        TestBackend.start();
        services.clear();
        device().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        runServices();
        return login;
    }

    /** Signs in from the sign-in screen and waits until Home opens. */
    public static HomeActivity signIn(String username, String password) {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.username_field)).setText(username);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.signin).performClick();
        return waitForHome();
    }

    /** Follows the sign-in the app has begun (LoadingActivity) until HomeActivity opens. */
    public static HomeActivity waitForHome() {
        next(LoadingActivity.class);
        TestBackend.await(() -> device().peekNextStartedService() != null);
        runServices();
        TestBackend.await(() -> device().peekNextStartedActivity() != null);
        runServices();
        return next(HomeActivity.class);
    }
}
