/*
 * Launches MainActivity under Robolectric and checks it through the WebView shadow and the
 * BackendStub log. The tests cover the first load and first event, the progress bar, the home page
 * with its delayed event, and the back key. They also cover the two JavaScript bridges, named imei
 * and android, the download hand-off, and that destroying the activity stops pending posts. Event
 * requests are checked with awaitRequest, which waits until one backend line holds every given
 * fragment, including "sign matched".
 */
package com.cyvirel.uangcepat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.DeviceUtils;

import backend.BackendStub;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

public class MainActivityTest extends AppTest {

    /**
     * Each test instance builds its own controller, so no activity is shared between tests; launch
     * runs setup, which takes the activity through create, start and resume.
     */
    public ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    public MainActivity launch() {
        return controller.setup().get();
    }

    @Test
    public void launchShowsThePageAndPostsTheFirstEvent() throws Exception {
        MainActivity activity = launch();

        assertEquals("https://www.lender.example/", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(activity.getString(R.string.loading), activity.loadingText.getText().toString());
        // With nothing stored beforehand, device and esid are posted as empty strings and newOld
        // as new; version code and name come from the package info MainApplication read.
        awaitRequest("/api/market/insertAppEventLog", "\"eventName\":\"event_activity_begin\"", "\"vestId\":\"365\"",
                "\"vestName\":\"Uang Cepat\"", "\"channel\":\"googleplay\"", "\"versionCode\":1", "\"versionName\":\"1.0\"",
                "\"newOld\":\"new\"", "\"device\":\"\"", "\"esid\":\"\"", "sign matched");
    }

    @Test
    public void progressShowsTheBarUntilTheLastStep() {
        MainActivity activity = launch();
        WebView webView = activity.webView;

        // Below 100, the bar and the loading text both stay shown and the value is copied into the
        // bar; at 100, the bar becomes INVISIBLE while the text becomes GONE.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingText.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());

        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.loadingText.getVisibility());
    }

    @Test
    public void onlyTheFirstPageLoadedPostsWebviewBegin() throws Exception {
        MainActivity activity = launch();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // The first finish sets homeUrl and queues message 20; idling the looper for delayMs
        // releases it, and event_webview_begin is posted.
        client.onPageFinished(activity.webView, "https://www.lender.example/");
        assertEquals("https://www.lender.example/", activity.homeUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.delayMs));
        awaitRequest("\"eventName\":\"event_webview_begin\"", "sign matched");

        // A second finish changes nothing: homeUrl keeps the first URL and no message 20 is queued
        // again.
        client.onPageFinished(activity.webView, "https://www.lender.example/loan");
        assertEquals("https://www.lender.example/", activity.homeUrl);
        assertFalse(activity.handler.hasMessages(20));
    }

    @Test
    public void backGoesBackUnlessTheHomePageIsShown() {
        MainActivity activity = launch();
        // The home page is recorded first, and the history is built as home and then loan, so the
        // WebView has a page to go back to.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://www.lender.example/");
        shadowOf(activity.webView).pushEntryToHistory("https://www.lender.example/");
        shadowOf(activity.webView).pushEntryToHistory("https://www.lender.example/loan");

        // With loan shown, back is consumed by one goBack call and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Now the home page is shown, so a full down-and-up back press leaves goBack at one and
        // finishes the activity instead.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imeiBridgeJoinsTheIdsAndWritesNullForAnEmptyOne() {
        // The ids are stored before launch so that the bridge reads them; fields are joined by ###
        // in the order shown, and the id left empty is written as the text null.
        DeviceUtils.preferences.edit().putString("ES_INSTALL_ID", "install-1").putString("ANDROID_ID", "android-1").commit();
        MainActivity activity = launch();
        MainActivity.ImeiBridge bridge = (MainActivity.ImeiBridge) shadowOf(activity.webView).getJavascriptInterface("imei");

        assertEquals("install-1###android-1###null###new###", bridge.getMyImei());
    }

    @Test
    public void imeiBridgePostsLoadingCompletedWithTheParamValue() throws Exception {
        MainActivity activity = launch();
        MainActivity.ImeiBridge bridge = (MainActivity.ImeiBridge) shadowOf(activity.webView).getJavascriptInterface("imei");

        // Each call returns success; eventParams carries the step value of the JSON argument, and
        // the argument "undefined" posts an empty string.
        assertEquals("success", bridge.getMyEvent("event_loading_completed", "{\"step\":\"done\"}"));
        awaitRequest("\"eventName\":\"event_loading_completed\"", "\"eventParams\":\"done\"", "sign matched");
        assertEquals("success", bridge.getMyEvent("event_loading_completed", "undefined"));
        awaitRequest("\"eventName\":\"event_loading_completed\"", "\"eventParams\":\"\"", "sign matched");
        // For an empty event name only the return value is checked.
        assertEquals("success", bridge.getMyEvent("", "{\"step\":\"done\"}"));
    }

    @Test
    public void androidBridgeGivesTheChannel() {
        MainActivity activity = launch();
        MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("android");

        // The bridge returns the same channel that is posted with the events.
        assertEquals("googleplay", bridge.getChannel());
    }

    @Test
    public void androidBridgeOpensLinksInTheStoreOrAViewer() {
        MainActivity activity = launch();
        MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("android");
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        String storeLink = "https://play.google.com/store/apps/details?id=com.cyvirel.uangcepat";

        // An ftp link starts no activity at all.
        bridge.launchBrowser("ftp://www.lender.example/file");
        assertNull(shadowActivity.getNextStartedActivity());

        // An ordinary https link starts an activity whose data is the same URL.
        bridge.launchBrowser("https://www.lender.example/terms");
        assertEquals("https://www.lender.example/terms", shadowActivity.getNextStartedActivity().getDataString());

        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, filter(Intent.ACTION_VIEW, "https"));
        // With only an https handler installed, a Play Store link still opens as its https URL.
        bridge.launchBrowser(storeLink);
        assertEquals(storeLink, shadowActivity.getNextStartedActivity().getDataString());

        ComponentName store = new ComponentName("com.android.vending", "Store");
        packageManager.addActivityIfNotPresent(store);
        packageManager.addIntentFilterForActivity(store, filter(Intent.ACTION_VIEW, "market"));
        bridge.launchBrowser(storeLink);
        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals("market://details?id=com.cyvirel.uangcepat", started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
    }

    /**
     * Builds a filter that the shadow package manager matches ACTION_VIEW intents against;
     * CATEGORY_DEFAULT is required because implicit startActivity intents carry that category.
     */
    public static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    @Test
    public void downloadHandsTheUrlToAViewer() {
        MainActivity activity = launch();

        // Only the URL matters to the listener; user agent, content disposition, mime type and
        // length are not used.
        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart("https://www.lender.example/app.apk", "agent", "", "application/vnd.android.package-archive", 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.lender.example/app.apk", started.getDataString());
    }

    @Test
    public void closeDropsPendingRequestsAndTheFirstPageEvent() throws Exception {
        MainActivity activity = launch();
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://www.lender.example/");

        // Destroying the activity must unsubscribe the event tracker's subscriptions.
        controller.pause().stop().destroy();
        assertTrue(activity.eventTracker.subscriptions.isUnsubscribed());
        // New subscriptions, so that only the closed activity itself can keep message 20 from posting.
        activity.eventTracker.init();
        // Running past delayMs and then waiting for background requests gives any queued message
        // 20 time to post, so finding no event_webview_begin line is meaningful.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.delayMs));
        Thread.sleep(300);
        for (String line : BackendStub.received) {
            assertFalse(line, line.contains("event_webview_begin"));
        }
    }
}
