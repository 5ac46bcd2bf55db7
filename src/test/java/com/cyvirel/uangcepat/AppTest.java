package com.cyvirel.uangcepat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util.DeviceUtils;

import backend.BackendStub;

import java.io.IOException;
import java.util.Arrays;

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
     * Runs the main looper until the stand-in has printed a line that holds every part.
     */
    public static String awaitRequest(String... parts) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (BackendStub.received) {
                for (String line : BackendStub.received) {
                    if (Arrays.stream(parts).allMatch(line::contains)) {
                        return line;
                    }
                }
            }
            Thread.sleep(50);
        }
        fail("no request with " + String.join(", ", parts) + " in " + BackendStub.received);
        return null;
    }
}
