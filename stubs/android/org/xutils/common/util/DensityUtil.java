/*
 * Replacement for xUtils3's org.xutils.common.util.DensityUtil (xUtils3 is not served here):
 * dp to px with the density of the app that x.Ext.init was given.
 */
package org.xutils.common.util;

import org.xutils.x;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        float density = x.app().getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
