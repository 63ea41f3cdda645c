// Stand-in for the AMap SDK's com.amap.api.maps.model.Marker (map SDK not available here): a marker
// kept by the stand-in map, which draws it and shows its info window.
package com.amap.api.maps.model;

public final class Marker {
    /** What the map does when a marker asks for its info window. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
