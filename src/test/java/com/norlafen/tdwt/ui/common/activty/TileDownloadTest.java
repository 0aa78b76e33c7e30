/*
 * Stores a TilesDownloadInfo and a TileProject covering two tiles at zoom 4, runs DownTileService
 * against a local TileServer, and waits until the stored progress reaches 1.0. It then checks that
 * both tile files exist and that the server answered two requests. TileManageActivity_ must list
 * the task as completed, and a long press followed by a confirm must remove both the row and its
 * files. until polls while running main-looper work, because the download finishes on other
 * threads.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.stub.TileServer;
import com.norlafen.tdwt.ui.common.service.DownTileService;
import com.norlafen.tdwt.ui.common.vo.Enum.MapType;
import com.norlafen.tdwt.ui.common.vo.TileProject;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo_Table;
import com.norlafen.tdwt.util.DateUtils;
import com.norlafen.tdwt.util.FileUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Offline tiles: the download service stores the tiles; the manager lists the task and deletes it with its files. */
@RunWith(RobolectricTestRunner.class)
public class TileDownloadTest {
    private TileServer tiles;

    @Before
    public void setUp() throws Exception {
        tiles = new TileServer();
        // The tile server's base address is kept in the static MapType.tileServer, which
        // DownTileService reads when it builds tile URLs.
        MapType.tileServer = tiles.start();
    }

    @After
    public void tearDown() {
        // Reset to null so later tests do not point at this stopped server.
        MapType.tileServer = null;
        tiles.stop();
    }

    /**
     * Polls at most 100 times with 50 ms sleeps and main-looper idling, about 5 s at most, and
     * returns the final check.
     */
    private static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /**
     * The expected file is TILE_PATH, then "SatelliteMap/", then a level folder with a two-digit
     * zoom (z = 4 gives "L04/"), then the tile's quadkey from FileUtils.TileXYToQuadKey.
     */
    private static File tile(int x, int y, int z) {
        return new File(Constant.TILE_PATH + "SatelliteMap/" + String.format("L%02d/", z) + FileUtils.TileXYToQuadKey(x, y, z));
    }

    @Test
    public void downloadedTilesAreListedAndDeleted() throws Exception {
        TilesDownloadInfo info = new TilesDownloadInfo();
        info.setName("南京");
        info.setMapType(MapType.SatelliteMap.getStr());
        // Two tiles matches the project's range: x from 13 to 13 and y from 6 to 7 give 1 × 2 = 2
        // tiles.
        info.setTileNumber(2);
        info.setMapLevels("4");
        info.setTime(DateUtils.INSTANCE.getNowTime());
        info.insert();
        TileProject project = new TileProject();
        project.setTileDownInfoId(info.getId());
        project.setMinX(13);
        project.setMaxX(13);
        project.setMinY(6);
        project.setMaxY(7);
        project.setZoom(4);
        project.setMaptype(MapType.SatelliteMap.getDirName());
        project.insert();

        // The service takes the info record itself under the "TileProject" key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownTileService.class).putExtra("TileProject", info);
        Robolectric.buildService(DownTileService.class, intent).create().startCommand(0, 1);
        assertTrue(until(() -> SQLite.select().from(TilesDownloadInfo.class)
                .where(TilesDownloadInfo_Table.id.eq(info.getId())).querySingle().getDownloadProgress() == 1.0));
        assertTrue(tile(13, 6, 4).exists() && tile(13, 7, 4).exists());
        // Two requests, one per tile.
        assertEquals(2, tiles.served().size());

        TileManageActivity_ manager = Robolectric.buildActivity(TileManageActivity_.class).setup().get();
        RecyclerView completed = manager.findViewById(R.id.download_completed_list_view);
        // Gives the list a size so it binds the row's view holder, which the long press below
        // needs.
        completed.measure(0, 0);
        completed.layout(0, 0, 480, 800);
        assertTrue(until(() -> completed.getAdapter().getItemCount() == 1));
        // The long press goes to item_layout inside the row, which opens the confirm dialog; okBtn
        // confirms the delete.
        completed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

        assertTrue(until(() -> completed.getAdapter().getItemCount() == 0));
        // Deleting the task removes its tile files as well as its row.
        assertFalse(tile(13, 6, 4).exists());
    }
}
