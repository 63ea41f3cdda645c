// Stand-in for WebRTC's org.webrtc.Logging (native media engine not available here): writes to
// android.util.Log, or to the injected Loggable, at or above the chosen severity.
package org.webrtc;

import android.util.Log;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static Loggable loggable;
    private static Severity minSeverity = Severity.LS_INFO;

    static void inject(Loggable injected, Severity severity) {
        loggable = injected;
        minSeverity = severity == null ? Severity.LS_INFO : severity;
    }

    /**
     * Unlike WebRTC's Logging, a null tag or message is not rejected, and without a Loggable lines
     * go to android.util.Log, not the native log.
     */
    private static void log(Severity severity, String tag, String message) {
        if (minSeverity == Severity.LS_NONE || severity.ordinal() < minSeverity.ordinal()) {
            return;
        }
        if (loggable != null) {
            loggable.onLogMessage(message, severity, tag);
            return;
        }
        switch (severity) {
            case LS_ERROR: Log.e(tag, message); break;
            case LS_WARNING: Log.w(tag, message); break;
            case LS_INFO: Log.i(tag, message); break;
            default: Log.d(tag, message); break;
        }
    }

    public static void d(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Severity.LS_WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        log(Severity.LS_ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        log(Severity.LS_ERROR, tag, message + "\n" + Log.getStackTraceString(e));
    }
}
