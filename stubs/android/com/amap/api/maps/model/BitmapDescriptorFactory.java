// Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptorFactory (map SDK not
// available here).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
