// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a renderer whose native library cannot load
// here: the map's control switches.
package com.amap.api.maps;

public final class UiSettings {
    private boolean compassEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean scaleControlsEnabled;
    private boolean rotateGesturesEnabled = true;
    private boolean myLocationButtonEnabled;
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomInByScreenCenter;

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isZoomInByScreenCenter() {
        return zoomInByScreenCenter;
    }

    public void setZoomInByScreenCenter(boolean byScreenCenter) {
        zoomInByScreenCenter = byScreenCenter;
    }

    /** Every gesture switch at once. */
    public void setAllGesturesEnabled(boolean enabled) {
        // Only rotate, zoom and scroll are set here. The AMap SDK's switch also covers the tilt
        // gesture, which this stub has no field for.
        rotateGesturesEnabled = enabled;
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }
}
