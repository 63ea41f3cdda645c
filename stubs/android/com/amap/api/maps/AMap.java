// Stand-in for the AMap SDK's com.amap.api.maps.AMap (the native map renderer and online service
// are not available here). It keeps the markers, lines, areas and camera that the app sets, turns
// taps on its MapView into map clicks through a Web Mercator projection of the camera, and takes
// "my location" from Android's LocationManager (the last known fix, if any) when enabled.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final double TILE = 256.0;

    private final MapView view;
    /**
     * Zoom controls turned on or off through these settings are only stored: this stub draws no
     * zoom buttons, while the SDK's map shows them unless they are turned off.
     */
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.Host() {
            @Override
            public void showInfoWindow(Marker marker) {
                if (!markers.contains(marker)) return;
                View window = null;
                if (infoWindowAdapter != null) {
                    window = infoWindowAdapter.getInfoWindow(marker);
                    if (window == null) window = infoWindowAdapter.getInfoContents(marker);
                }
                view.showInfoWindow(marker, window);
            }
        });
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    /** Removes every marker, line and area, and the open info window. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        view.showInfoWindow(null, null);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = clampZoom(update.zoom);
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            int width = view.getWidth() - 2 * update.padding;
            int height = view.getHeight() - 2 * update.padding;
            double dx = Math.abs(worldX(update.bounds.northeast.longitude) - worldX(update.bounds.southwest.longitude));
            double dy = Math.abs(worldY(update.bounds.northeast.latitude) - worldY(update.bounds.southwest.latitude));
            if (width > 0 && height > 0 && (dx > 0 || dy > 0)) {
                double scale = Math.min(dx > 0 ? width / dx : Double.MAX_VALUE, dy > 0 ? height / dy : Double.MAX_VALUE);
                zoom = clampZoom((float) (Math.log(scale) / Math.log(2)));
            }
        }
        view.invalidate();
    }

    /** No animation under this host: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    /**
     * Turning location off does nothing here, and turning it on reads the last known fix once and
     * notifies the listener at most once, while the SDK's location layer keeps tracking and
     * drawing the position until it is disabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) locate();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    private void locate() {
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager == null ? null : manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) fix = last;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            fix = null;
        }
        if (fix == null) return;
        myLocation = fix;
        if (myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_SHOW) {
            target = new LatLng(fix.getLatitude(), fix.getLongitude());
            view.invalidate();
        }
        if (onMyLocationChangeListener != null) onMyLocationChangeListener.onMyLocationChange(fix);
    }

    // Web Mercator projection of the camera onto the view.

    private static float clampZoom(float zoom) {
        return Math.max(3f, Math.min(19f, zoom));
    }

    private static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * TILE;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE;
    }

    /** Screen x, y of a point for the current camera, in view pixels. */
    float[] toScreen(LatLng point) {
        double scale = Math.pow(2, zoom);
        float x = (float) ((worldX(point.longitude) - worldX(target.longitude)) * scale + view.getWidth() / 2.0);
        float y = (float) ((worldY(point.latitude) - worldY(target.latitude)) * scale + view.getHeight() / 2.0);
        return new float[] {x, y};
    }

    LatLng fromScreen(float x, float y) {
        double scale = Math.pow(2, zoom);
        double wx = worldX(target.longitude) + (x - view.getWidth() / 2.0) / scale;
        double wy = worldY(target.latitude) + (y - view.getHeight() / 2.0) / scale;
        double longitude = wx / TILE * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / TILE))));
        return new LatLng(latitude, longitude);
    }

    void onTap(float x, float y) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(fromScreen(x, y));
    }
}
