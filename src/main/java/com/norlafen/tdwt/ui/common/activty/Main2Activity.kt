/*
 * Hosts the app's three bottom tabs and runs startup work around them. onCreate reuses any
 * fragments the FragmentManager kept under their tags, shows the current tab, builds the upgrade
 * progress dialog and restarts tile download services; it also starts an update check unless
 * MainApp.isCheckUpgrade is already set. init registers events, acts on permissions already
 * granted, starts satellite reception and wires the tab listener. Permission and settings results
 * come back through onRequestPermissionsResult and onActivityResult into initGps, which either
 * asks for GPS or initializes the map. A sticky SosInfo event opens a dialog that can open the
 * satellite message screen, and accepting the upgrade dialog downloads and installs the APK while
 * showing progress.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.norlafen.aop.permission.NeedPermission
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.AuthManger
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.bd.BdReceiveManager
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import com.norlafen.tdwt.ui.common.fragment.HomeFragment_
import com.norlafen.tdwt.ui.common.fragment.MapFragment_
import com.norlafen.tdwt.ui.common.fragment.MyFragment_
import com.norlafen.tdwt.ui.common.service.DownTileService
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
import com.norlafen.tdwt.ui.common.vo.SosInfo
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo_Table
import com.norlafen.tdwt.ui.setting.dialog.SosTipDialog
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.widget.TextProgressBar
import com.pgyersdk.update.DownloadFileListener
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.pgyersdk.update.javabean.AppBean
import com.raizlabs.android.dbflow.sql.language.SQLite

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class Main2Activity : BaseActivity() , CustomDialog.OnCloseListener{

    /**
     * Bar inside progressDialog's inflated layout. initDownloadDialog sets it, and the download
     * progress callback in checkUpgrade1 moves it forward.
     */
    var progressBar: TextProgressBar? = null
    /**
     * Non-cancelable dialog shown while the APK downloads. onCreate creates it and onDestroy
     * dismisses and clears it.
     */
    var progressDialog :AlertDialog?= null

    companion object{
        const val HOME_TAG = "home"
        const val MAP_TAG = "map"
        const val MINE_TAG = "mine"
        /**
         * These indices are only matched in changeFragment's when, not used as list positions, so
         * MINE_INDEX being 3 rather than 2 changes nothing else.
         */
        const val HOME_INDEX = 0
        const val MAP_INDEX = 1
        const val MINE_INDEX = 3
        /**
         * Request code for the all-files-access settings screen. onActivityResult runs
         * checkPermission again when that screen returns, whatever its result code.
         */
        const val REQUEST_CODE = 0x0f
    }

    /**
     * Nothing restores this private field from the bundle, so a recreated activity always starts
     * on the home tab.
     */
    private var mCurrentIndex = HOME_INDEX

    /**
     * Each fragment stays uninitialized until it is restored by tag or first created in
     * changeFragment. isInitialized checks guard every use.
     */
    lateinit var homeFragment : HomeFragment_
    lateinit var mapFragment : MapFragment_
    lateinit var myFragment : MyFragment_

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always just shows the hint.
     */
    private var mExitTime :Long = 0

    /**
     * Must be assigned before init runs, since init attaches the tab listener to it.
     */
    lateinit var bottomGroup : RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring has to come before changeFragment. Otherwise the lateinit fields would look
        // unset, and a second fragment would be added under a tag that already exists.
        initFragmentsFromBundle(savedInstanceState)
        changeFragment(mCurrentIndex)
        initDownloadDialog()
        startDownloadTileService()
        if(!MainApp.isCheckUpgrade){
            checkUpgrade()
        }

    }

    /**
     * Only a saved state can mean the FragmentManager still holds fragments from before. Each one
     * found by tag is cast back to its type and kept; missing ones stay uninitialized so
     * changeFragment creates them later.
     */
    private fun initFragmentsFromBundle(savedInstanceState:Bundle?){
        savedInstanceState?.also {
            if(supportFragmentManager.findFragmentByTag(HOME_TAG) != null){
                homeFragment = supportFragmentManager.findFragmentByTag(HOME_TAG) as HomeFragment_
            }
            if(supportFragmentManager.findFragmentByTag(MAP_TAG) != null){
                mapFragment = supportFragmentManager.findFragmentByTag(MAP_TAG) as MapFragment_
            }
            if(supportFragmentManager.findFragmentByTag(MINE_TAG) != null ){
                myFragment  = supportFragmentManager.findFragmentByTag(MINE_TAG) as MyFragment_
            }
        }
    }

    /**
     * Hides every created fragment in separate commits and records the index. Then, in one
     * transaction, it adds the target fragment under its tag if it is new and shows it. For
     * example, the first switch from home to map hides home, then adds and shows a new
     * MapFragment_. An index that matches no branch hides everything and never commits this
     * transaction.
     */
    private fun changeFragment(position:Int){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllFragment()
        mCurrentIndex = position
        when (position) {
            HOME_INDEX ->{
                if(!this::homeFragment.isInitialized){
                    homeFragment = HomeFragment_()
                    fragmentTransaction.add(R.id.fl_container,homeFragment, HOME_TAG)
                }
                // commitAllowingStateLoss lets the switch go through even after state has been
                // saved, but then the change may not survive a restore.
                fragmentTransaction.show(homeFragment).commitAllowingStateLoss()
            }

            MAP_INDEX ->{
                if(!this::mapFragment.isInitialized){
                    mapFragment = MapFragment_()
                    fragmentTransaction.add(R.id.fl_container,mapFragment, MAP_TAG)
                }
                fragmentTransaction.show(mapFragment).commitAllowingStateLoss()
            }

            MINE_INDEX ->{
                if(!this::myFragment.isInitialized){
                    myFragment = MyFragment_()
                    fragmentTransaction.add(R.id.fl_container,myFragment, MINE_TAG)
                }
                fragmentTransaction.show(myFragment).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Each hide uses its own transaction, separate from the show transaction changeFragment
     * builds.
     */
    private fun hideAllFragment(){
        if(this::homeFragment.isInitialized){
            supportFragmentManager.beginTransaction().hide(homeFragment).commitAllowingStateLoss()
        }
        if(this::mapFragment.isInitialized){
            supportFragmentManager.beginTransaction().hide(mapFragment).commitAllowingStateLoss()
        }
        if(this::myFragment.isInitialized){
            supportFragmentManager.beginTransaction().hide(myFragment).commitAllowingStateLoss()
        }
    }

    /**
     * Registers for events first, so sticky SosInfo events are delivered. Then it acts on
     * permissions already granted and starts satellite reception before the tab listener is
     * attached.
     */
    override fun init() {
        //注册eventBus事件接收
        initMsgRegister()
        //initPermission
        initPermission()
        //初始化接收卫星信息
        BdReceiveManager.getInstance().init(MainApp.getInstance())
        bottomGroup.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                // The literals 0 and 3 equal HOME_INDEX and MINE_INDEX.
                R.id.home_button-> changeFragment(0)

                R.id.map_button-> changeFragment(MAP_INDEX)

                R.id.mine_button-> changeFragment(3)
            }
        }
    }

    private fun startDownloadTileService(){
        // Selects tile jobs whose downloadProgress equals 1.0, in ascending id order, and starts
        // DownTileService once per row with the record as the TileProject extra. If no rows match,
        // no service is started.
        SQLite.select().from(TilesDownloadInfo::class.java).where(TilesDownloadInfo_Table.downloadProgress.eq(1.0))
        .orderBy(TilesDownloadInfo_Table.id,true).queryList().forEach {
            //启动下载影像服务
            Intent(this, DownTileService::class.java).apply{
                putExtra("TileProject",it)
                startService(this)
            }
        }
    }

    /**
     * Only checks permissions that are already granted and never requests any. A storage grant
     * starts the zip SDK; a fine-location grant goes on to the GPS check.
     */
    private fun initPermission(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            //初始化SDK
            AuthManger.getAuthManger().initZipSdk()
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            //判断gps是否已经打开
            initGps()
        }
    }

    private fun manageExternalPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                    data = Uri.parse("package:$packageName")
                }.also {
                    startActivityForResult(it, REQUEST_CODE)
                }
            }else{
                checkPermission()
            }
        }else{
            checkPermission()
        }
    }

    /**
     * If storage or fine location is missing, requests PERMISSIONS_STORAGE with
     * permissionRequestCode. Only when both are granted does it start the zip SDK and the GPS
     * check directly.
     */
    fun checkPermission(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, permissionRequestCode);
        }else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, permissionRequestCode);
        }else{
            AuthManger.getAuthManger().initZipSdk()
            initGps()
        }
    }

    /**
     * REQUEST_CODE results always go back to checkPermission. For the other codes: 0x16, the
     * location settings screen opened by initGps, checks GPS again on OK and shows a toast on
     * cancel. 20010 and 20011 are passed to AuthManger, but only with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE){
            checkPermission()
        }else{
            if(resultCode == Activity.RESULT_OK){
                if (requestCode == 0x16){
                    //gps开启的回调,重新初始化gps
                    initGps()
                    hideWarnDialog()
                }else if (requestCode == 20010 || requestCode == 20011){
                    AuthManger.getAuthManger().setResult(requestCode,resultCode,data)
                }
            }else if(resultCode == Activity.RESULT_CANCELED){
                if(requestCode == 0x16)
                    toast("不开启GPS导致某些功能无法使用！")
            }
        }
    }

    //检查gps
    private fun initGps(){
        // The map is initialized only once the GPS provider is enabled. Otherwise a warning dialog
        // is shown and setup waits for the settings screen to return.
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // gps is not enabled, open it

            showWarnDialog("请打开手机GPS定位，\n否则APP将不能正常使用",{
                val intent : Intent =
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Launched under 0x16 so onActivityResult can run initGps again after the user
                // returns.
                startActivityForResult(intent,0x16);
                hideWarnDialog()
            })
        }else{
            //初始化地图
            MainApp.getInstance().initMap()
        }
    }

    /**
     * The request code and grant results are not checked. The first callback of any kind starts
     * the zip SDK and the GPS check, and hasPermissions stops later callbacks from repeating that.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (!hasPermissions){
            AuthManger.getAuthManger().initZipSdk()
            initGps()
            hasPermissions = true
        }
    }

    /**
     * Set once by onRequestPermissionsResult and never reset while this activity lives.
     */
    private var hasPermissions = false

    /**
     * Press back twice to exit. A press more than 2000 ms after the last hint shows the hint again
     * and restarts the window; a press within 2000 ms finishes. For example, presses at 10,000 ms
     * and 11,500 ms: the second one finishes. Back is always consumed; other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(System.currentTimeMillis()-mExitTime > 2000){
                Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show()
                mExitTime = System.currentTimeMillis()
            }else{
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sticky, on the main thread, with priority 2, so an SosInfo posted before registration still
     * arrives. sosInfo.title is used as a box id and looked up among BoxContact rows for the
     * current token account. With no match, nothing is shown.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN, sticky = true)
    open fun eventBus(sosInfo: SosInfo){
        val receiverNumber = sosInfo.title
        val boxContact: BoxContact? = SQLite.select().from(BoxContact::class.java).where(BoxContact_Table.account.eq(Constant.token_value),BoxContact_Table.boxId.eq(receiverNumber)).querySingle()
        boxContact?.apply {
            // The title is the box id, with the name added in parentheses when the name is not
            // empty. For example, boxId 1001 and name Team give 1001(Team).
            val title = StringBuilder(boxId)
            if(""!=name){
                title.append("(")
                title.append(name)
                title.append(")")
            }
            // Passes sosInfo.lon and sosInfo.lnt to the dialog. OK opens SendSatelliteMsgActivity_
            // with this contact's box id and name as the receiver, under request code 5.
            SosTipDialog(this@Main2Activity,title.toString(),sosInfo.lon,sosInfo.lnt,object : SosTipDialog.OnClickListener{
                override fun onOk(dialog: Dialog) {
                    val intent = Intent()
                    intent.setClass(this@Main2Activity, SendSatelliteMsgActivity_::class.java)
                    intent.putExtra("receiverNumber",boxId)
                    intent.putExtra("receiverName",name)
                    startActivityForResult(intent, 5)
                }

            }).show()
        }

    }

    /**
     * 检查是否需要自动升级
     */
    private fun checkUpgrade() {
        // The flag is set before the check is registered, so if the activity is recreated while
        // the check is pending, a second check is not started.
        MainApp.isCheckUpgrade = true
        PgyUpdateManager.Builder()
                .setForced(false)                //设置是否强制提示更新,非自定义回调更新接口此方法有用
                .setUserCanRetry(false)         //失败后是否提示重新下载，非自定义下载 apk 回调此方法有用
                .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(object : UpdateManagerListener {
                    override fun onNoUpdateAvailable() {
                        //没有更新是回调此方法
                        LogUtils.e("pgyer", "there is no new version")
                    }

                    override fun onUpdateAvailable(appBean: AppBean) {
                        LogUtils.e("pgyer", "there is new version can updatenew versionCode is " + appBean.getVersionCode() + "    " + appBean.getDownloadURL())
                        // This activity is the dialog's close listener. Accepting runs onOk, which
                        // starts the downloading check in checkUpgrade1.
                        val dialog = CustomDialog(this@Main2Activity, "检测到新版本，是否升级？",appBean.getReleaseNote(), 3, this@Main2Activity)
                        dialog.show()
                    }

                    override fun checkUpdateFailed(e: Exception) {
                        //更新检测失败回调
                        //更新拒绝（应用被下架，过期，不在安装有效期，下载次数用尽）以及无网络情况会调用此接口
                        LogUtils.e("pgyer", "check update failed ", e)
                    }
                })
                .register()
    }

    /**
     * A second update check that does not touch MainApp.isCheckUpgrade. When a version is found,
     * it shows progressDialog and has the SDK download the APK. The file listener then drives
     * progressBar, closes the dialog and installs or reports failure.
     */
    private fun checkUpgrade1() {
        PgyUpdateManager.Builder()
                .setForced(false)                //设置是否强制提示更新,非自定义回调更新接口此方法有用
                .setUserCanRetry(false)         //失败后是否提示重新下载，非自定义下载 apk 回调此方法有用
                .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(object : UpdateManagerListener {
                    override fun onNoUpdateAvailable() {
                        //没有更新是回调此方法
                        LogUtils.e("pgyer1", "there is no new version")
                    }

                    override fun onUpdateAvailable(appBean: AppBean) {
                        LogUtils.e("pgyer1", "there is new version can updatenew versionCode is " + appBean.getVersionCode() + "    " + appBean.getDownloadURL())
                        //调用以下方法，DownloadFileListener 才有效；
                        //如果完全使用自己的下载方法，不需要设置DownloadFileListener
                        progressDialog?.apply {
                            show()
                        }
                        // The SDK's own download is what makes the DownloadFileListener below
                        // receive callbacks.
                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL())

                    }

                    override fun checkUpdateFailed(e: Exception) {
                        //更新检测失败回调
                        //更新拒绝（应用被下架，过期，不在安装有效期，下载次数用尽）以及无网络情况会调用此接口
                        LogUtils.e("pgyer", "check update failed ", e)
                        toast("更新失败")
                    }
                })
                .setDownloadFileListener(object : DownloadFileListener{
                    override fun downloadFailed() {
                        //下载失败
                        LogUtils.e("pgyer", "download apk failed")
                        //进度框消失
                        progressDialog?.apply {
                            dismiss()
                        }
                        toast("升级失败")
                    }

                    override fun downloadSuccessful(file: File) {
                        LogUtils.e("pgyer", "download apk success")
                        //进度框消失
                        progressDialog?.apply {
                            dismiss()
                        }
                        // Installs only while MainApp.isForeground is set; otherwise it keeps no
                        // reference to the file and shows a failure toast.
                        if (MainApp.isForeground)
                            PgyUpdateManager.installApk(file)
                        else
                            toast("升级失败")
                    }

                    override fun onProgressUpdate(vararg args: Int?) {
                        // The bar is written only when args[0] differs from its current progress,
                        // which avoids repeated logging for the same value. If progressBar is
                        // null, the condition is true but only the log runs.
                        if (progressBar==null || args[0]?.toFloat() != progressBar?.progress?.toFloat()){
                            progressBar?.apply {
                                progress = args[0]!!
                            }
                            LogUtils.e("pgyer","update download apk progress" + args[0])
                        }
                    }
                })
                .register()

    }

    /**
     * Inflates the upgrade layout, keeps its upgrade_pb bar in progressBar, and builds a
     * non-cancelable dialog. It must run before checkUpgrade1 can show anything, because
     * progressDialog is null until then.
     */
    private fun initDownloadDialog() {
        val builder = AlertDialog.Builder(this).apply {
            val inflate =
                    getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val viewView = inflate.inflate(R.layout.dialog_cserver_upgrading, null);
            progressBar = viewView.findViewById(R.id.upgrade_pb)
            setView(viewView);
            setCancelable(false);
        }

        progressDialog = builder.create()
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        progressDialog!!.window!!.setBackgroundDrawable(
                ColorDrawable(0)
        )
        // 25 px of horizontal padding on the decor view; setPadding takes pixels, not dp.
        progressDialog!!.window!!.decorView.setPadding(25, 0, 25, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        //关闭卫星串口
        SendManager.bdSend?.close()
        // A dialog still showing is dismissed before the reference is dropped, so its window is
        // not left attached to a destroyed activity.
        if(progressDialog!=null){
            if(progressDialog!!.isShowing){
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
    }

    /**
     * Declares read and write external storage for onOk, the step that starts the APK download.
     */
    @NeedPermission(
            permissions = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
            rationale = "need_sdcard_and_location_permission",
            reject = "no_sdcard_and_location_permission")
    /**
     * Runs when the upgrade dialog from checkUpgrade is accepted. It starts the downloading check
     * and then dismisses that dialog.
     */
    override fun onOk(dialog: Dialog, content: String, view: View) {
        checkUpgrade1()
        dialog?.apply {
            dismiss()
        }
    }
}
