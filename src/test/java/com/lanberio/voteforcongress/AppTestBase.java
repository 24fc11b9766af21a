/*
 * Gives every Robolectric test in the package the same host. setUpHost runs before each test and
 * first points AppConfig.baseUrl at the shared server, so the snapshot of static settings it takes
 * next already holds that URL. restoreStatics writes the snapshot back after each test. waitFor
 * and settle drive the main looper in a loop with short sleeps, so results posted to it from
 * background requests get handled.
 */
package com.lanberio.voteforcongress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lanberio.voteforcongress.utils.AdConfig;
import com.lanberio.voteforcongress.utils.AppConfig;
import com.lanberio.voteforcongress.utils.DialogUtils;
import com.lanberio.voteforcongress.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import api.ApiServer;

/**
 * Host setup shared by the tests: one API stand-in on 127.0.0.1 for the whole run, AppConfig.baseUrl
 * pointed at it, Fresco ready for its views, storage permissions granted, FileProvider's remembered
 * roots cleared, the app's static settings restored after each test, and a wait that lets the
 * main looper and the background requests finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and started once, so all test classes in one JVM share it.
     */
    private static ApiServer server;

    protected static synchronized ApiServer server() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, and baseUrl reports the one chosen. The
                // data folder path is relative to the working directory.
                server = new ApiServer(new File("stubs/api/data"), 0);
            } catch (IOException e) {
                // Wrapped so that a start failure stops the test as an unchecked exception.
                throw new IllegalStateException(e);
            }
            server.start();
        }
        return server;
    }

    protected Application app;
    private final Map<Field, Object> statics = new HashMap<>();

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.baseUrl = server().baseUrl();
        // Test mode is set before the first Fresco.initialize; later tests find Fresco already set
        // up and skip that call.
        SoLoader.setInTestMode();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // FileProvider keeps the storage roots of the first test; each test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        statics.clear();
        for (Class<?> c : new Class<?>[]{AppConfig.class, AdConfig.class, DialogUtils.class, MyApplication.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final fields are skipped because they cannot be set back, and private statics
                // are not saved at all.
                if (Modifier.isStatic(m) && Modifier.isPublic(m) && !Modifier.isFinal(m)) {
                    statics.put(f, f.get(null));
                }
            }
        }
    }

    /** Static settings outlive a test in one sandbox: each test gets back what it started with. */
    @After
    public void restoreStatics() throws IllegalAccessException {
        for (Map.Entry<Field, Object> e : statics.entrySet()) {
            // The target is null because every saved field is static.
            e.getKey().set(null, e.getValue());
        }
    }

    /** Runs the main looper and waits for background work until done holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        // The deadline is 10000 ms after the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked right after each idle, so results already posted count before any sleep.
            if (done.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline passes without done holding.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper and background requests run for a while, with no condition. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle runs what was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
