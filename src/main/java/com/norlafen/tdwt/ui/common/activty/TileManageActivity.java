/*
 * Shows saved map tile downloads in two collapsible lists, one still downloading and one finished,
 * and lets the user delete a download. The lists load from the database, split on whether
 * downloadProgress equals 1.0. While the screen is open, an ACTION_UPDATE broadcast carries a
 * record id; the record is reloaded and moved or updated in the lists in memory. A long press asks
 * for confirmation, then a background thread removes that download's tile files and database rows
 * and reloads both lists on the UI thread. The receiver is registered in init and unregistered in
 * onDestroy.
 */
package com.norlafen.tdwt.ui.common.activty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.ui.common.adapter.TileDownloadRecylerviwAdapter;
import com.norlafen.tdwt.ui.common.dialog.CustomDialog;
import com.norlafen.tdwt.ui.common.vo.TileName;
import com.norlafen.tdwt.ui.common.vo.TileName_Table;
import com.norlafen.tdwt.ui.common.vo.TileProject;
import com.norlafen.tdwt.ui.common.vo.TileProject_Table;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo_Table;
import com.norlafen.tdwt.util.FileUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class TileManageActivity extends BaseActivity implements TileDownloadRecylerviwAdapter.OnItemClickListener {


    TextView title;
    ImageView downloadingImg;
    TextView addTileTv;
    RecyclerView downloadCompletedListView;
    RecyclerView downloadingListView;
    ImageView downloadCompletedImg;
    RelativeLayout downloadingLayout;
    RelativeLayout downloadCompletedLayout;


    //是否显示下载中的地图
    private boolean isShowDownloadingLayout = true;
    //是否显示下载完成的地图
    private boolean isShowDownloadCompletedLayout = true;

    /**
     * Backing list shared with downloadingListAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps pointing at it.
     */
    private List<TilesDownloadInfo> downloadingList;
    private TileDownloadRecylerviwAdapter downloadingListAdapter;

    /**
     * Same arrangement as downloadingList, for records counted as finished.
     */
    private List<TilesDownloadInfo> downloadCompletedList;
    private TileDownloadRecylerviwAdapter downloadCompletedListAdapter;

    @Override
    public void init() {
        addTileTv.setVisibility(View.VISIBLE);
        // Runs before the title is set; both adapters are built inside initData before getList
        // fills them.
        initData();
        title.setText("地图下载");

    }


    protected void initData() {
        // Registered before the lists exist, so an update that arrives early would find
        // downloadingList still null; the order inside this method matters.
        initReceiver();
        initDownloadingList();
        initDownloadCompletedList();
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);

    }


    private void initDownloadingList() {
        downloadingList = new ArrayList<>();
        // The final true marks this adapter as the downloading one; the adapter passes that flag
        // back in item clicks so the handlers can pick the right list.
        downloadingListAdapter = new TileDownloadRecylerviwAdapter(this, downloadingList, this, true);
        downloadingListView.setAdapter(downloadingListAdapter);
        downloadingListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        downloadingListView.setNestedScrollingEnabled(true);
    }


    private void initDownloadCompletedList() {
        downloadCompletedList = new ArrayList<>();
        downloadCompletedListAdapter = new TileDownloadRecylerviwAdapter(this, downloadCompletedList, this, false);
        downloadCompletedListView.setAdapter(downloadCompletedListAdapter);
        downloadCompletedListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        downloadCompletedListView.setNestedScrollingEnabled(true);

    }


    //查询数据库 并且设置list
    private void getList() {
        //查询数据库
        downloadingList.clear();
        // Rows whose progress is anything other than exactly 1.0 count as downloading, sorted by
        // ascending id; a row at 0.999 stays here.
        List<TilesDownloadInfo> downloadingListQurey = SQLite.select().from(TilesDownloadInfo.class).where(TilesDownloadInfo_Table.downloadProgress.notEq(1.0)).orderBy(TilesDownloadInfo_Table.id, true).queryList();
        downloadingList.addAll(downloadingListQurey);
        downloadingListAdapter.notifyDataSetChanged(downloadingList);

        downloadCompletedList.clear();
        // Only rows with progress exactly 1.0 count as finished, so together the two queries cover
        // every row once.
        List<TilesDownloadInfo> downloadCompletedListQuery = SQLite.select().from(TilesDownloadInfo.class).where(TilesDownloadInfo_Table.downloadProgress.eq(1.0)).orderBy(TilesDownloadInfo_Table.id, true).queryList();
        downloadCompletedList.addAll(downloadCompletedListQuery);
        downloadCompletedListAdapter.notifyDataSetChanged(downloadCompletedListQuery);

    }


    //注册接收器
    private void initReceiver() {


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE");
        intentFilter.addAction("ACTION_FINISH");

        // The receiver is registered for ACTION_FINISH as well, but onReceive only has a case for
        // ACTION_UPDATE.
        registerReceiver(broadcastReceiver, intentFilter);

    }

    /**
     * Merges one freshly loaded record into the lists by id. Finished here means tileNumber equals
     * downloadedNumber, not the progress field. With 120 of 120 tiles the entry leaves
     * downloadingList and joins downloadCompletedList unless an entry with that id is already
     * there. With 45 of 120, an existing entry is replaced at its index and only that row is
     * redrawn; a new one is appended. Synchronized on the activity.
     */
    private synchronized void updeteDownloadInfo(TilesDownloadInfo tilesDownloadInfo) {
        long tileDownloadInfoId = tilesDownloadInfo.getId();
        int index = -1;
        for (int i = 0; i < downloadingList.size(); i++) {
            if (downloadingList.get(i).getId() == tileDownloadInfoId) {
                index = i;
                break;
            }
        }
        // Both this check and the loop above match on id, so index is never -1 inside this branch.
        if (isExistList(downloadingList, tilesDownloadInfo)) {
            //tilesDownloadInfo已经存在
            if (tilesDownloadInfo.getTileNumber() == tilesDownloadInfo.getDownloadedNumber()) {
                //下载完成
                downloadingList.remove(index);
                downloadingListAdapter.notifyDataSetChanged(downloadingList);

                if (!isExistList(downloadCompletedList, tilesDownloadInfo)) {
                    downloadCompletedList.add(tilesDownloadInfo);
                    downloadCompletedListAdapter.notifyDataSetChanged(downloadCompletedList);
                }


            } else {
                //正在下载
                downloadingList.set(index, tilesDownloadInfo);
                // Only the changed row is rebound instead of the whole list, since progress
                // updates can arrive often.
                downloadingListAdapter.notifyItemChanged(index);
            }

        } else {
            //tilesDownloadInfo不存在

            if (tilesDownloadInfo.getTileNumber() == tilesDownloadInfo.getDownloadedNumber()) {
                //下载完成


                if (!isExistList(downloadCompletedList, tilesDownloadInfo)) {
                    downloadCompletedList.add(tilesDownloadInfo);
                    downloadCompletedListAdapter.notifyDataSetChanged(downloadCompletedList);
                }


            } else {
                //正在下载

                downloadingList.add(tilesDownloadInfo);
                downloadingListAdapter.notifyDataSetChanged(downloadingList);
            }
        }

    }

    /**
     * Runs on the main thread; it loads the record named by the broadcast and hands it to
     * updeteDownloadInfo.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_UPDATE":
                    // -1 is the fallback when the extra is missing, and such broadcasts are
                    // ignored.
                    int tileDownloadInfoId = intent.getIntExtra("tileDownloadInfoId", -1);
                    if (tileDownloadInfoId != -1) {
                        TilesDownloadInfo tilesDownloadInfo = SQLite.select().from(TilesDownloadInfo.class).where(TilesDownloadInfo_Table.id.eq(tileDownloadInfoId)).querySingle();
                        // A record deleted since the broadcast was sent is skipped.
                        if (tilesDownloadInfo == null)
                            return;
                        updeteDownloadInfo(tilesDownloadInfo);
                    }
                    break;
            }
        }


    };

    /**
     * Runs off the UI thread. For each tile row it deletes the file at TILE_PATH + maptype + "/" +
     * "Lzz/" + name; zoom 7 gives the folder L07/. Then it deletes the TileName, TileProject and
     * TilesDownloadInfo rows for that id. The list reload and the hiding of the loading view go
     * back to the UI thread because views can only be touched there.
     */
    private void deleteItem(final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<TileName> tileNames = SQLite.select().from(TileName.class).where(TileName_Table.tileDownInfoId.eq(id)).queryList();
                    for (TileName tileName : tileNames) {
                        String path = String.format("L%02d/", tileName.getMapzoom());
                        FileUtils.delete(Constant.TILE_PATH + tileName.getMaptype() + "/" + path + tileName.getName());
                        // Pauses 50 ms between file deletions, so removing 200 tiles takes at
                        // least 10 seconds.
                        Thread.sleep(50);
                    }
                    SQLite.delete(TileName.class).where(TileName_Table.tileDownInfoId.eq(id)).execute();
                    SQLite.delete(TileProject.class).where(TileProject_Table.tileDownInfoId.eq(id)).execute();
                    SQLite.delete(TilesDownloadInfo.class).where(TilesDownloadInfo_Table.id.eq(id)).execute();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getList();
                            hideLoading();
                        }
                    });


                } catch (Exception e) {
                    // An exception stops the remaining deletions and is only printed and logged.
                    e.printStackTrace();
                    Log.i("InfoMessage", e.toString());
                }
            }
        }).start();

    }


    /**
     * Compares ids, not object identity, because each broadcast loads a new instance of the same
     * record.
     */
    private boolean isExistList(List<TilesDownloadInfo> list, TilesDownloadInfo findObj) {
        for (TilesDownloadInfo tilesDownloadInfo : list) {
            if (tilesDownloadInfo.getId() == findObj.getId()) {

                return true;
            }
        }
        return false;
    }

    void addTile() {
        startActivity(new Intent(TileManageActivity.this, DownloadTilesActivity_.class));

    }

    void downloading_layout() {
        // Each tap flips visibility; the icon shows cut_icon while the list is open and add_icon
        // while it is collapsed.
        isShowDownloadingLayout = !isShowDownloadingLayout;
        downloadingListView.setVisibility(isShowDownloadingLayout ? View.VISIBLE : View.GONE);
        downloadingImg.setImageResource(isShowDownloadingLayout ? R.drawable.cut_icon : R.drawable.add_icon);

    }

    void download_completed_layout() {
        // Same toggle as downloading_layout, for the finished list.
        isShowDownloadCompletedLayout = !isShowDownloadCompletedLayout;
        downloadCompletedListView.setVisibility(isShowDownloadCompletedLayout ? View.VISIBLE : View.GONE);
        downloadCompletedImg.setImageResource(isShowDownloadCompletedLayout ? R.drawable.cut_icon : R.drawable.add_icon);
    }

    void headLeft() {
        finish();
    }

    @Override
    public void OnItemClickListener(View view, int postion, boolean isDownloading) {
        TilesDownloadInfo tilesDownloadInfo = null;
        // isDownloading is the flag the tapped adapter was built with, so it tells which backing
        // list the position belongs to.
        if (isDownloading) {
            tilesDownloadInfo = downloadingList.get(postion);
        } else {
            tilesDownloadInfo = downloadCompletedList.get(postion);
        }

    }

    @Override
    public void OnItemLongClickListener(View view, int postiion, boolean isDownloading) {
        TilesDownloadInfo tilesDownloadInfo = null;
        if (isDownloading) {
            tilesDownloadInfo = downloadingList.get(postiion);
        } else {
            tilesDownloadInfo = downloadCompletedList.get(postiion);
        }
        if (tilesDownloadInfo == null)
            return;
        // The id is captured here because the dialog callback runs later, after the lists may have
        // been refreshed.
        int id = tilesDownloadInfo.getId();

        // The callback closes the dialog and shows a loading view; deleteItem hides that view
        // again once the lists are reloaded.
        new CustomDialog(this, "确定删除吗？", 2, (dialog, content, view1) -> {
            dialog.dismiss();
            showLoading("删除中...");
            deleteItem(id);
        }).show();

    }
}
