/*
 * Mirrors WebView load progress onto the activity's progress bar and loading text, showing both
 * while loading and hiding them once progress reaches 100.
 */
package app.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyvirel.uangcepat.MainActivity;

public class ProgressChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public ProgressChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only exactly 100 hides them. The bar goes INVISIBLE and keeps its space, while the text
        // goes GONE and frees its space.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.loadingText.setVisibility(View.GONE);
        } else {
            activity.loadingText.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
