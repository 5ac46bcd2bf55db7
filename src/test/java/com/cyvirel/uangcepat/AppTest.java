package com.cyvirel.uangcepat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util.DeviceUtils;

import backend.BackendStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Points the app at the backend stand-in, started once on loopback, and clears what the last
 * test left in it and in DeviceUtils' caches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static String backendUrl;

    @Before
    public void pointAtBackend() throws IOException {
        if (backendUrl == null) {
            backendUrl = "http://127.0.0.1:" + BackendStub.start(0).getAddress().getPort() + "/api/";
            System.setProperty("backend.url", backendUrl);
        }
        BackendStub.received.clear();
        DeviceUtils.installId = null;
        DeviceUtils.androidId = null;
        DeviceUtils.advertisingId = null;
    }

    /**
     * Runs the main looper until done holds, for five seconds at most, and tells whether it holds.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Waits until the stand-in has printed a line that holds every part.
     */
    public static void awaitRequest(String... parts) throws InterruptedException {
        if (!await(() -> new ArrayList<>(BackendStub.received).stream()
                .anyMatch(line -> Arrays.stream(parts).allMatch(line::contains)))) {
            fail("no request with " + String.join(", ", parts) + " in " + BackendStub.received);
        }
    }
}
