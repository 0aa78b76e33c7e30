package com.norlafen.tdwt.ui.common.fragment

import com.amap.api.maps.model.UrlTileProvider
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.ui.common.vo.Enum.MapType
import com.norlafen.tdwt.util.FileUtils
import java.io.File
import java.net.URL

/**
 * Tiles of one MapType: a tile downloaded by DownTileService (Constant.TILE_PATH/<dir>/Lzz/<quadKey>)
 * is read from disk, any other from the map type's URL with x, y and zoom.
 */
class MapTileProvider(private val mapType: MapType, width: Int, height: Int) : UrlTileProvider(width, height) {
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        return try {
            val path = Constant.TILE_PATH + mapType.dirName + "/" + String.format("L%02d/", zoom) + FileUtils.TileXYToQuadKey(x, y, zoom)
            if (File(path).exists()) {
                URL("file://$path")
            } else {
                URL(String.format(mapType.url, x, y, zoom))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
