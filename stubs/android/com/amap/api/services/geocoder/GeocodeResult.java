// Stand-in for the AMap services SDK's com.amap.api.services.geocoder.GeocodeResult (online service
// not available here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
