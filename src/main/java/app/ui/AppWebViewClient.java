/*
 * Records the first page the WebView finishes loading as the activity's homeUrl and queues message
 * 20 on the activity's handler, delayMs later; every later finish only passes through to
 * WebViewClient.
 */
package app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvirel.uangcepat.MainActivity;

public class AppWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public AppWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The first page loaded is the home page; message 20 reports it after delayMs.
        if (activity.firstLoad) {
            // The flag is cleared first, so later pages can neither replace homeUrl nor queue
            // message 20 again.
            activity.firstLoad = false;
            activity.homeUrl = url;
            activity.handler.sendEmptyMessageDelayed(20, activity.delayMs);
        }
        super.onPageFinished(view, url);
    }
}
