/*
 * Creates one process-wide EglBase with a plain config on first use and caches it, trying EGL14 on
 * API 18 and up and falling back to EGL10. The getter is synchronized, so concurrent first callers
 * share a single instance. getRootEglBaseContext returns that instance's context, or null when
 * creation failed.
 */
package com.hyphenate.chatuidemo1.lhcx.webrtc;

import android.os.Build;
import android.util.Log;

import org.webrtc.EglBase;

public class EglUtils {

    /**
     * Set lazily by getRootEglBase and never cleared here, so all callers share the same EGL
     * context.
     */
    private static EglBase rootEglBase;

    public EglUtils() {
    }

    public static synchronized EglBase getRootEglBase() {
        if (rootEglBase == null) {
            int[] configurationAttributes = EglBase.CONFIG_PLAIN;
            RuntimeException runtimeException = null;
            EglBase eglBase = null;
            try {
                // Below API 18 no EGL14 attempt is made, so eglBase stays null and control moves
                // on to the EGL10 fallback.
                eglBase = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? EglBase.createEgl14(configurationAttributes) : null;
            } catch (RuntimeException egl14Exception) {
                runtimeException = egl14Exception;
            }

            if (eglBase == null) {
                try {
                    eglBase = EglBase.createEgl10(configurationAttributes);
                } catch (RuntimeException egl10Exception) {
                    // Replaces any EGL14 failure, so the exception logged below is the most recent
                    // one.
                    runtimeException = egl10Exception;
                }
            }

            // When neither attempt produced an EglBase, nothing is cached and null is
            // returned; the next call retries.
            if (eglBase == null) {
                Log.e(EglUtils.class.getName(), "Failed to create EglBase", runtimeException);
            } else {
                rootEglBase = eglBase;
            }
        }

        return rootEglBase;
    }

    public static EglBase.Context getRootEglBaseContext() {
        EglBase eglBase = getRootEglBase();
        return eglBase == null ? null : eglBase.getEglBaseContext();
    }
}
