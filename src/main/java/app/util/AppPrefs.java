/*
 * Keeps a Context and a SharedPreferences field; preferences stays null here because nothing
 * assigns it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    public Context context;
    public SharedPreferences preferences;

    public AppPrefs(Context context) {
        this.context = context;
    }
}
