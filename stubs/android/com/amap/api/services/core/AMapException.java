// Stand-in for the AMap services SDK's com.amap.api.services.core.AMapException (online service not
// available here): the result code of a successful search.
package com.amap.api.services.core;

public class AMapException {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
