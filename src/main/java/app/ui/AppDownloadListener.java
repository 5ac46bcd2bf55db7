/*
 * Turns every WebView download into an ACTION_VIEW intent for the download URL, started through
 * the held MainActivity, so another app such as a browser fetches the file instead of the WebView.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.cyvirel.uangcepat.MainActivity;

public class AppDownloadListener implements DownloadListener {

    public final MainActivity activity;

    public AppDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // The download's URL is handed to a viewer, such as a browser.
        try {
            // If no installed app can view the URL, startActivity throws, and the catch below ends
            // the call with nothing started.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException exception) {

        }
    }
}
