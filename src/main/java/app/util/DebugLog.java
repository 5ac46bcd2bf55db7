/*
 * Holds a global debug switch and a log method that, when enabled, reads the caller's class,
 * method and line number from the current stack.
 */
package app.util;

import android.text.TextUtils;

public class DebugLog {

    public static Boolean debugDefault = true;
    public static boolean debugEnabled = debugDefault.booleanValue();

    public static void log(String s) {
        if (!debugEnabled) {
            return;
        }
        // Builds the caller tag; nothing is printed.
        StackTraceElement rawTrace = Thread.currentThread().getStackTrace()[4];
        String rawClass = rawTrace.getClassName();
        String className = rawClass.substring(rawClass.lastIndexOf(".") + 1);
        String methodName = rawTrace.getMethodName();
        String fromInfo = String.format("%s.%s(L:%d)", className, methodName, rawTrace.getLineNumber());
        if (TextUtils.isEmpty("")) {
            fromInfo = "";
        } else {
            fromInfo = ":" + fromInfo;
        }
    }

}
