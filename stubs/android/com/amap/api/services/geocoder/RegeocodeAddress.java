// Stand-in for the AMap services SDK's com.amap.api.services.geocoder.RegeocodeAddress (online
// service not available here).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
