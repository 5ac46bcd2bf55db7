/*
 * Hosts a WebView that loads a fixed start page and exposes two JavaScript bridges, "android" and
 * "imei", to its scripts. Lifecycle points and events reported by the page become tracking events.
 * trackEvent fills a map with app, channel and device identifiers, and postEvent encodes that map,
 * signs it, and hands both to the presenter. onDestroy cancels the presenter's pending requests
 * and clears alive, which stops the handler from forwarding events. The back key walks WebView
 * history unless the current page's original URL equals homeUrl.
 */
package com.cyvirel.uangcepat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.ApiPresenter;
import app.ui.AppDownloadListener;
import app.ui.AppWebViewClient;
import app.ui.ProgressChromeClient;
import app.ui.ViewListener;
import app.util.DeviceUtils;

import codec.ParamEncoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    public WebView webView;
    public ApiPresenter eventTracker;
    public ProgressBar progressBar;
    public TextView loadingText;
    /**
     * Compared with the WebView's original URL in onKeyDown; on a match, back falls through to
     * default handling instead of history.
     */
    public String homeUrl = "";
    /**
     * Filled in onCreate from the application's device id.
     */
    public static String deviceId;


    public boolean firstLoad = true;
    public long delayMs = 200;
    /**
     * Cleared in onDestroy so that handler messages arriving later send no events.
     */
    public boolean alive = true;

    /**
     * Bound to the looper of the creating thread; only messages with what 20 forward
     * "event_webview_begin". Returning false lets the Handler's own handleMessage run too.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (alive && message.what ==20) {

                forwardEvent(MainActivity.this, "event_webview_begin", null);
            }
            return false;
        }
    });


    /**
     * The activity event listener.
     */
    public ViewListener listener = new ViewListener() {

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_2);
        deviceId = getImei();

        // The presenter must be initialized before trackEvent runs below, because postEvent
        // submits through it.
        eventTracker = new ApiPresenter(this);
        eventTracker.init();
        eventTracker.attachView(listener);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_agree);
        loadingText = findViewById(R.id.agree_text);

        WebSettings webSettings = webView.getSettings();
        //Set web view settings
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources; the setting
            // exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page scripts reach these objects as the globals "android" and "imei"; from API 17 only
        // methods marked @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new AndroidBridge(MainActivity.this), "android");
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(new ImeiBridge(), "imei");
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setDownloadListener(new AppDownloadListener(this));

        // Sent before the page starts loading, with the current time as its parameter.
        trackEvent("event_activity_begin", null);
        //Load url in the web view
        webView.loadUrl("https://www.lender.example/");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alive = false;

        // Cancel pending requests of the presenter
        if (eventTracker != null && eventTracker.subscriptions.hasSubscriptions()) {
            eventTracker.subscriptions.unsubscribe();
        }
    }


    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event
    ) {
        // Back is intercepted only when there is history and the page is not homeUrl; otherwise
        // the default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            if (!webView.getOriginalUrl().equals(homeUrl)) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static entry point that the handler and the bridges use to reach the instance's trackEvent.
     */
    public static void forwardEvent(final
                                     MainActivity activity, final String event, final String eventParam) {
        activity.trackEvent(event, eventParam);
    }

    public static String getImei() {


        return MyApp.getDeviceId();
    }


    public void openStoreOrUrl(Context mContext, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri googleplayUrl = Uri.parse(url.replace("https://play.google.com/store/apps", "market:/"));
            intent.setData(googleplayUrl);
            // Pinned to the store app's package; if that app is missing, resolveActivity returns
            // null and the original URL goes to any viewer. If neither resolves, nothing happens.
            intent.setPackage("com.android.vending");
            //googleplay app exists
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            } else {
                //browser or other exists
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                if (browserIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(browserIntent);
                }
            }
        } catch (ActivityNotFoundException exception) {

        }
    }

    public final void trackEvent(String event, String param) {
        // The default event parameter is the current time in the fixed zone below, whatever the
        // device's zone, formatted as year-month-day hour:minute:second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Map<String, Object> eventParamMap = new HashMap<>();

        eventParamMap.put("vestId", "365");
        eventParamMap.put("vestName", "Uang Cepat");
        eventParamMap.put("versionCode", MyApp.versionCode);
        eventParamMap.put("device", getImei());

        eventParamMap.put("eventName", event);
        eventParamMap.put("versionName", MyApp.versionName);
        eventParamMap.put("channel", MyApp.channel);
        // A null param is replaced by that timestamp, so eventParams is never null.
        if (param == null) {
            eventParamMap.put("eventParams", formatter.format(new Date()));
        } else {
            eventParamMap.put("eventParams", param);
        }

        eventParamMap.put("esid", DeviceUtils.getInstallId());
        eventParamMap.put("gaid", DeviceUtils.getAdvertisingId());
        eventParamMap.put("anid", DeviceUtils.getAndroidId());
        eventParamMap.put("newOld", DeviceUtils.getUserType());
        postEvent(eventParamMap);

    }

    /**
     * Encodes and signs the event parameters and submits them.
     *
     * @param eventParamMap the event parameters
     */
    public void postEvent(final Map<String, Object> eventParamMap) {
        try {
            // Both strings are built from the same unchanged map, so the MD5 signature matches the
            // JSON that was encoded.
            String params = ParamEncoder.encode(new JSONObject(eventParamMap).toString());
            String sign = DeviceUtils.md5(new JSONObject(eventParamMap).toString());

            eventTracker.submit(params, sign);
        } catch (Exception e) {
            // Any failure, including a missing presenter, is logged and the event is dropped.
            e.printStackTrace();
        }
    }

    public class ImeiBridge {
        public ImeiBridge() {

        }

        /**
         * Returns null when the text is not valid JSON; values keep their JSON types, such as
         * nested objects or JSONObject.NULL.
         */
        public Map<String, Object> parseJsonToMap(String json) {
            JSONObject jsonObject;
            Map<String, Object> map = null;
            try {
                jsonObject = new JSONObject(json);
                Iterator<String> nameItr = jsonObject.keys();

                map = new HashMap<>();
                while (nameItr.hasNext()) {
                    String key = nameItr.next();
                    map.put(key, jsonObject.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        }

        @JavascriptInterface
        public String getMyEvent(String event, String eventParam) {

            Bundle eventParamsBundle = new Bundle();
            Map<String, Object> paramMap = new HashMap<>();
            String paramValue = "";
            if (event != null && !"".equals(event)) {
                // The literal "undefined" that scripts can pass is treated as no parameter.
                if (eventParam != null && !"undefined".equals(eventParam)) {
                    paramMap = parseJsonToMap(eventParam);
                    if (paramMap != null) {
                        // paramValue ends up holding the value of the last entry iterated, e.g.
                        // {"time":"3"} gives "3". With several keys, HashMap order decides which
                        // value that is.
                        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                            eventParamsBundle.putString(entry.getKey() + "", entry.getValue() + "");
                            paramValue = entry.getValue() + "";
                        }
                    }

                }
                // Only this event name is forwarded; others are accepted but send nothing, and the
                // method returns "success" in every case.
                if ("event_loading_completed".equals(event)) {

                    forwardEvent(MainActivity.this, "event_loading_completed", paramValue);
                    eventParamsBundle.putString("uuid", DeviceUtils.getInstallId());


                }
            }

            return "success";
        }

        @JavascriptInterface
        public String getMyImei() {
            // Builds installId###androidId###advertisingId###userType###deviceId, writing the text
            // "null" for any empty value among the first four.
            StringBuffer deviceIdBuffer = new StringBuffer();
            if (TextUtils.isEmpty(DeviceUtils.getInstallId())) {
                deviceIdBuffer.append("null");
            } else {
                deviceIdBuffer.append(DeviceUtils.getInstallId());
            }

            deviceIdBuffer.append("###");
            if (TextUtils.isEmpty(DeviceUtils.getAndroidId())) {
                deviceIdBuffer.append("null");
            } else {
                deviceIdBuffer.append(DeviceUtils.getAndroidId());
            }

            deviceIdBuffer.append("###");
            if (TextUtils.isEmpty(DeviceUtils.getAdvertisingId())) {
                deviceIdBuffer.append("null");
            } else {
                deviceIdBuffer.append(DeviceUtils.getAdvertisingId());
            }

            deviceIdBuffer.append("###");
            if (TextUtils.isEmpty(DeviceUtils.getUserType())) {
                deviceIdBuffer.append("null");
            } else {
                deviceIdBuffer.append(DeviceUtils.getUserType());
            }

            deviceIdBuffer.append("###");
            // The device id is appended without an emptiness check; a null is still written as
            // "null" by StringBuffer.
            deviceIdBuffer.append(MyApp.getDeviceId());
            return deviceIdBuffer.toString();
        }
    }

    //Here's our interface class. All interface methods are annotated with @JavascriptInterface.
    //We give this interface a context so it can start view intents
    public class AndroidBridge {
        /**
         * Used to start activities; the activity passes itself in.
         */
        public Context context;

        public AndroidBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getChannel() {
            return MyApp.channel;
        }

        @JavascriptInterface
        public void launchBrowser(final String url) {
            // Bridge calls arrive off the main thread, so the intent is started on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only URLs starting with "http" are handled, which covers https; anything
                    // else is ignored.
                    if (url != null && url.startsWith("http")) {
                        // Store links go through openStoreOrUrl so the store app is tried first.
                        if (url.contains("https://play.google.com/store/apps")) {
                            openStoreOrUrl(context, url);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri.parse(url);
                            intent.setData(contentUrl);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }
}
