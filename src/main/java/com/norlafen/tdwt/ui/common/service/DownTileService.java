/*
 * Downloads map tiles for a download job in the background and records progress in the DBFlow
 * database. onStartCommand reads a TilesDownloadInfo from the intent, skips ids already accepted
 * by this service instance, and starts one MyTask per TileProject row of that job. Each task walks
 * its x/y rectangle and issues an asynchronous OkHttp request per tile every 300 ms. The callbacks
 * in downloadTiles save the image, add a TileName row, move the project's resume point, raise the
 * job's downloaded count and progress, and broadcast ACTION_UPDATE with the job id.
 */
package com.norlafen.tdwt.ui.common.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.ui.common.vo.Enum.MapType;
import com.norlafen.tdwt.ui.common.vo.TileName;
import com.norlafen.tdwt.ui.common.vo.TileProject;
import com.norlafen.tdwt.ui.common.vo.TileProject_Table;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo_Table;
import com.norlafen.tdwt.util.AppUtil;
import com.norlafen.tdwt.util.FileUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class DownTileService extends Service {

    /**
     * 已经下载好的数据
     */
    private List<TilesDownloadInfo> mLilesDownloadInfos;

    public static final String ACTION_START
            = "ACTION_START";
    public static final String ACTION_STOP
            = "ACTION_STOP";
    public static final String ACTION_FINISH
            = "ACTION_FINISH";
    /**
     * Sent after every stored tile, with the job id in the int extra tileDownloadInfoId.
     */
    public static final String ACTION_UPDATE
            = "ACTION_UPDATE";
    /**
     * Shared by all tasks and used only in the error log line.
     */
    private int error = 0;
    /** Failed requests for one tile are tried again at most this many times. */
    private static final int TILE_RETRIES = 3;
    public DownTileService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through started intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mLilesDownloadInfos = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts a sticky service, starts no work.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The extra holds a TilesDownloadInfo despite its key; if it is missing, the getId call
        // below throws.
        TilesDownloadInfo tileDownloadInfo = (TilesDownloadInfo) intent.getSerializableExtra("TileProject");
        boolean isExit = false;
        for (TilesDownloadInfo part : mLilesDownloadInfos) {
            if (part.getId() == tileDownloadInfo.getId()) {
                isExit = true;
            }
        }
        if (!isExit) {
            mLilesDownloadInfos.add(tileDownloadInfo);
            //查找出对应的下载任务项集合
            List<TileProject> tileProjects = SQLite.select()
                    .from(TileProject.class)
                    .where(TileProject_Table.tileDownInfoId.eq(tileDownloadInfo.getId()))
                    .queryList();
            // Each TileProject gets its own task on THREAD_POOL_EXECUTOR, so the rectangles of one
            // job run in parallel rather than one after another as on the default serial executor.
            for (TileProject tileProject : tileProjects) {
                new MyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tileProject);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills x, y and z into the map type's URL pattern and has OkHttpUtils write the body to
     * dirName/fileName; the call returns at once and the callbacks run later. attempt starts at 0
     * from MyTask.
     */
    private void downloadTiles(final MapType type, final int x, final int y, final int z,final String dirName,final String fileName,
                               final int tileDownloadInfoId,final TileProject tileProject,final int attempt){
        String url = String.format(type.getUrl(),x,y,z);

        OkHttpUtils.get()//
                .url(url)
                .build()//
                .execute(new FileCallBack(dirName, fileName)//
                {
                    @Override
                    public void onBefore(Request request, int id)
                    {
                        super.onBefore(request, id);
                        // onBefore and onAfter bracket every request, so tileDownloadNumber counts
                        // requests in flight across all tasks.
                        GlobalParams.tileDownloadNumber++;
                    }

                    @Override
                    public void onAfter(int id)
                    {
                        super.onAfter(id);
                        GlobalParams.tileDownloadNumber--;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // A failure while the network is up starts a fresh request with the same
                        // arguments, up to TILE_RETRIES times, so error counts every failed
                        // attempt across all tiles.
                        error++;
                        Log.e("error-index:", error + "");
                        // 有网络时重试下载
                        if (AppUtil.isHaveNetwork() && attempt < TILE_RETRIES) {
                            // With attempt running 0, 1, 2, 3, one tile is requested at most four
                            // times; without network it is dropped at once and no progress is
                            // recorded for it.
                            downloadTiles(type,x,y,z,dirName,fileName,tileDownloadInfoId,tileProject,attempt + 1);
                        }

                        Log.e("InfoMessage",url+"-----"+e.toString());
                    }

                    @Override
                    public void onResponse(File file, int id)
                    {

                        try {
                            // The file is decoded and written again through FileUtils.saveFile
                            // under the same name; any exception in these steps goes to the catch
                            // below and skips the remaining bookkeeping for this tile.
                            Bitmap imageBit = BitmapFactory.decodeFile(file.getPath(), new BitmapFactory.Options());
                            FileUtils.saveFile(imageBit, fileName, dirName);

                            //记录tile名称数据
                            saveTileName(tileDownloadInfoId, fileName, type.getDirName(), z);
                            //提交tile项目更新状态: this tile, now stored, is the resume point
                            tileProject.setMinX(x);
                            // Responses can arrive out of order, so the stored point is the tile
                            // that answered last, not always the furthest one issued.
                            tileProject.setMinY(y);
                            tileProject.update();

                            double progress = 0;
                            //更新tileInfo进度
                            TilesDownloadInfo tilesDownloadInfo = SQLite.select()
                                    .from(TilesDownloadInfo.class)
                                    .where(TilesDownloadInfo_Table.id.eq(tileDownloadInfoId))
                                    .querySingle();
                            // The count is reloaded from the database and raised by one per stored
                            // tile; progress is downloaded over total, so 25 of 200 gives 0.125.
                            tilesDownloadInfo.setDownloadedNumber(tilesDownloadInfo.getDownloadedNumber() + 1);
                            long downloadNumber = tilesDownloadInfo.getDownloadedNumber();
                            long allNumber = tilesDownloadInfo.getTileNumber();
                            progress = (1.0 * downloadNumber) / (allNumber * 1.0);
                            tilesDownloadInfo.setDownloadProgress(progress);
                            tilesDownloadInfo.update();

                            // Receivers get only the job id and must reload the row to read the
                            // new progress.
                            Intent intent = new Intent(ACTION_UPDATE);
                            intent.putExtra("tileDownloadInfoId", tileDownloadInfoId);
                            sendBroadcast(intent);
                        }catch (Exception e){

                            Log.e("InfoMessage",e.toString());
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Adds one TileName row per stored tile, recording job id, quadkey name, map type directory
     * and zoom.
     */
    private void saveTileName(int tileDownInfoId,String name,String maptype,int mapzoom){
        TileName tileName = new TileName();
        tileName.setTileDownInfoId(tileDownInfoId);
        tileName.setName(name);
        tileName.setMaptype(maptype);
        tileName.setMapzoom(mapzoom);
        tileName.save();
    }

    /**
     * Walks one TileProject rectangle on a pool thread; onProgressUpdate and onPostExecute do
     * nothing.
     */
    private class MyTask extends AsyncTask<TileProject, Integer, String> {
        @Override
        protected void onPreExecute() {
//这里操作是在主线程
//一般使用进度条来提醒操作进度-对话框等相关操作抛到主线程
//可以直接操作 UI。
            Log.i("InfoMessage","MyTask is onPreExecute");
        }


        @Override
        protected String doInBackground(TileProject... params) {
//这里操作是在后台线程中，比如进行耗时的异步请求
//需要上一步有参数params，参数类型就是TileProject
            try {
                TileProject tileProject = params[0];
                int minx = tileProject.getMinX();
                int MaxX = tileProject.getMaxX();
                int minY = tileProject.getMinY();
                int MaxY = tileProject.getMaxY();
                int zoom = tileProject.getZoom();
                // Zoom 7 gives the directory "L07/".
                String zoomdir = String.format("L%02d/", zoom);
                MapType mapType = MapType.getFromDirName(tileProject.getMaptype());
                // Both bounds are inclusive and the walk goes column by column, so MinX 3 to MaxX
                // 5 with MinY 10 to MaxY 13 issues 3 × 4 = 12 requests.
                for (int x = minx;x <= MaxX;x++){
                    int y = minY;
                    while(y <= MaxY){
                        String tilename = String.format("%s",
                                FileUtils.TileXYToQuadKey(x, y, zoom));

                        String savedir = Constant.TILE_PATH + mapType.getDirName() + "/"+ zoomdir;
                        // The resume point is written into the shared project once the tile is
                        // stored, in onResponse.
                        downloadTiles(mapType,x,y,zoom,savedir, tilename, tileProject.getTileDownInfoId(), tileProject, 0);
                        y++;
                        // The pause only spaces out the request starts; since requests are
                        // asynchronous, the loop ends before the last responses arrive. An
                        // interrupt ends the walk through the catch below.
                        Thread.sleep(300);
                    }
                }
                // Called directly on the background thread, this only logs; it does not cancel the
                // task.
                onCancelled();
            }catch (InterruptedException e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onCancelled() {
            Log.i("InfoMessage","MyTask is onCancelled");
        }

    }
}
