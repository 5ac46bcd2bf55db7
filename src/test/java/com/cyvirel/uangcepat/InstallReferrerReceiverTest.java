/*
 * Sends install-referrer broadcasts to this package and counts the backend lines. A broadcast
 * without a referrer extra posts nothing. The first one with an extra posts the referrer, vestId
 * and channel with a matching sign, and a later one posts nothing more.
 */
package com.cyvirel.uangcepat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.BackendStub;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InstallReferrerReceiverTest extends AppTest {

    @Test
    public void referrerIsPostedOncePerInstallation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());

        context.sendBroadcast(referrer);
        context.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source=play"));
        awaitRequest("/api/market/installReferrer", "\"referrer\":\"utm_source=play\"",
                "\"referrerParam\":\"utm_source=play\"", "\"vestId\":\"365\"", "\"channel\":\"googleplay\"", "sign matched");

        context.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source=again"));
        // The third broadcast is given time to run and reach the backend; a count of one proves
        // that only one referrer is ever sent.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, BackendStub.received.stream().filter(line -> line.contains("installReferrer")).count());
    }
}
