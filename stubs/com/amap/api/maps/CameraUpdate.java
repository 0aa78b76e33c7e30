// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a renderer whose native library cannot load
// here: a change of the camera, worked out on the map's Web Mercator pixel plane.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition from, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
