/*
 * Provides a shared parent for the app's screens. It styles the window on create, publishes the
 * resumed activity and a progress dialog to MainApp, and offers helpers for toasts, dialogs,
 * keyboard, fragments, contact picking and stored user data. The lifecycle ties these together:
 * onResume starts hardware key listening, onPause hides the keyboard, onStop drops key listening,
 * and onDestroy unregisters from EventBus. Hardware keys reach SendManager in one of two ways,
 * chosen by SendManager.currentType: broadcasts through OnKeyReceiver, or raw key codes in
 * onKeyDown. Subclasses must implement init, which nothing here calls.
 */
package com.norlafen.tdwt.base

import android.Manifest
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.cy.translucentparent.StatusNavUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.dialog.LoadingDialog
import com.norlafen.tdwt.ui.common.dialog.OldProtocolDialog
import com.norlafen.tdwt.ui.common.dialog.WarnDialog
import com.norlafen.tdwt.ui.common.vo.ResultNumberVo
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.util.StringUtil

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Holds the savedInstanceState given to onCreate, so it is null on a fresh start.
     */
    protected var bundle: Bundle? = null
    /**
     * Created on the first showLoading call with that tip. Later calls reuse it and only change
     * the tip. It is separate from mProgressDialog.
     */
    var loadDialog: LoadingDialog? = null
    /**
     * Non-null only while registered, which is between initKeyMonitoring in onResume and
     * unregisterKeyMonitoring in onStop.
     */
    var onKeyReceiver: OnKeyReceiver? = null
    lateinit var warnDialog: WarnDialog

    /**
     * Set only for xy_type_pda devices, and it makes onKeyDown act on raw key codes.
     */
    var isCodeKey = false
    /**
     * Only reset here, in onDestroy; subclasses are left to set it.
     */
    var isRefreshing = false
    protected var permissionRequestCode = 10
    /**
     * Groups storage, location and SMS permissions; nothing in this class requests them.
     */
    protected val PERMISSIONS_STORAGE = arrayOf<String>(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
        Manifest.permission.READ_SMS,
        Manifest.permission.RECEIVE_SMS
    )
    /**
     * The fragment last shown by switchFragment; it stays null until the first switch.
     */
    private var currentFragment: Fragment?=null
    var mProgressDialog: LoadingDialog? = null
    private var oldProtocolDialog: OldProtocolDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content is set, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusNavUtils.setStatusNavBarColor(this, getColor(R.color.white), getColor(R.color.black))
        setAndroidNativeLightStatusBar(true)
        bundle = savedInstanceState
        initProgressDialog()
    }
    /**
     * Any stored value other than exactly "Y", including a missing one, counts as logged out.
     */
    fun isLogin(): Boolean {
        return SharePreManager.getAttribute(Constant.LoginFlag) == "Y"
    }

    /**
     * Each call replaces the whole systemUiVisibility. True adds the light-status-bar flag so
     * status icons draw dark on the white bar; false swaps that flag for LAYOUT_STABLE. Both keep
     * the layout fullscreen, so content draws under the status bar.
     */
    fun setAndroidNativeLightStatusBar(dark: Boolean) {
        val window = window
        val decorView = window.decorView
        if (dark) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
    abstract fun init()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
    /**
     * Treats both null and the literal text "null" as empty; for example, "null" becomes "".
     */
    protected open fun replaceStrNULL(str: String?): String {
        return if (str == null || "null" == str) {
            ""
        } else {
            str
        }
    }

    fun toast(tip: String) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
    }
    fun toastBg(tip: String) {
        val toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT)
        // On platforms where text toasts have no view this is null, and the toast shows without
        // the gray background.
        val view: View? = toast.view
        view?.setBackgroundColor(getColor(R.color.gray))
        toast.show()
    }
    fun toast(resId: Int) {
       toast(getString(resId))
    }
    /**
     * One WarnDialog is reused. While it is showing, a new message is dropped, not queued.
     */
    fun showWarnDialog(str: String?, onClickListener: View.OnClickListener?){
        if (!::warnDialog.isInitialized){
            warnDialog = WarnDialog()
        }
        if (warnDialog.isAdded){
            return
        }
        warnDialog.setData(this, str, onClickListener)
        warnDialog.show(supportFragmentManager,"")
    }
    fun showWarnDialog(str: String){
        if (!::warnDialog.isInitialized){
            warnDialog = WarnDialog()
        }
        if (warnDialog.isAdded){
            return
        }
        // With this overload, tapping the dialog only dismisses it.
        warnDialog.setData(this, str, View.OnClickListener{ hideWarnDialog()})
        warnDialog.show(supportFragmentManager,"")
    }

    override fun onResume() {
        super.onResume()
        // Lets app-wide code reach whichever activity is currently in front.
        MainApp.getInstance().mActivity = this
        initKeyMonitoring()
        initProgressDialog()
    }
    fun hideWarnDialog(){
        if (::warnDialog.isInitialized){
            warnDialog.dismiss()
        }
    }

    //打开通讯录
    protected open fun openContacts() {
        /* 如果没有权限 , 就先申请权限 , 再进行相关的操作 */
        if (ContextCompat.checkSelfPermission(
                MainApp.getInstance(),
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The picker is not opened after the user grants access; a subclass must handle
            // request code 201 and call this again.
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_CONTACTS),
                201
            )
        } else {
            val intent =
                Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.type = "vnd.android.cursor.dir/phone_v2"
            // The subclass's onActivityResult for request code 3 should pass the returned Intent
            // to getPhoneNum.
            startActivityForResult(intent, 3)
        }
    }

    /**
     * Reads the picked row's display name and number. If the cursor has several rows, the last one
     * wins. A null uri or cursor gives an empty ResultNumberVo. A formatted number that is not 11
     * characters long still comes back, but a toast is shown first.
     */
    open fun getPhoneNum(data: Intent): ResultNumberVo {
        val uri = data.data
        val resolver = contentResolver
        var phoneVo = ResultNumberVo()
        if (uri != null) {
            val phoneCursor = resolver.query(uri, null, null, null, null)
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    //得到手机号码
                    val contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))
                    val data1 = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    phoneVo = ResultNumberVo()
                    phoneVo.number = StringUtil.formatPhoneNum(data1)
                    phoneVo.name = contactName
                }
                phoneCursor.close()
                if(phoneVo.number.length != 11) {
                    toast("手机号码格式不对")
                    return phoneVo
                }
            }
        }
        return phoneVo
    }

    private fun initProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = LoadingDialog(this)
        }
        // Runs again on every onResume so MainApp's shared dialog belongs to the activity in
        // front.
        MainApp.getInstance().mProgressDialog = mProgressDialog
    }


    /**
     * Returns the root of the layout given to setContentView, or null before any content is set.
     */
    fun getView(): View? {
        return this.window.decorView.findViewById<FrameLayout>(android.R.id.content)?.getChildAt(0)
    }

    /**
     * Posts to the UI thread, so background threads may call it. Callers must pass a non-null msg
     * and call only after content exists, because both are force-unwrapped.
     */
    fun popupMsg(msg: String?) {
        runOnUiThread(
            {
                hideKeyboard()
                val view = getView()
                Snackbar.make(view!!, msg!!, Snackbar.LENGTH_SHORT).show()
            }
        )

    }

    fun getTextStr(editText: EditText?): String {
       // A null EditText yields the text "null", because the safe call gives null and toString
       // turns it into "null". Characters at or below a space are trimmed from both ends.
       return editText?.text.toString().trim { it <= ' ' }
    }

    fun hideKeyboard() {
        val mInputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Skipped when the window's soft input mode is exactly STATE_HIDDEN. It also needs a
        // focused view to supply the window token.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) {
                mInputMethodManager.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with initMsgRegister; the check keeps activities that never registered from
        // calling unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        isRefreshing = false
    }

    override fun onPause() {
        super.onPause()
        hideInputKeyBord()
    }

    fun checkIntent(intent: Intent): Boolean {
        // True when some activity can handle the intent; check this before starting it to avoid
        // ActivityNotFoundException.
        return intent.resolveActivity(packageManager) != null
    }
    fun showLoading(str: String){
        if (loadDialog == null) {
            loadDialog = LoadingDialog(this, str)
        }
        loadDialog!!.setTips(str)
        LoadingDialog.showDialog(loadDialog)
    }
    fun hideLoading(){
        if (loadDialog == null) {
            return
        }
        // Does nothing if showLoading was never called.
        LoadingDialog.shutDown(loadDialog)
    }



    /**
     * Uses hide and show instead of replace, so each fragment is added to the container once and
     * keeps its views. If the target is already added, currentFragment must be non-null because of
     * the force-unwrap.
     */
    protected fun switchFragment(targetFragment: Fragment, frameLayutId: Int) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (!targetFragment.isAdded) {  //第一次使用target没有添加过，先隐藏fragment在add是上一个fragment的名字，如果此fragment==null
            if (currentFragment != null) {
                transaction
                    .hide(currentFragment!!)
                    .add(frameLayutId, targetFragment)
                    .commit()
            } else {                  //如果第一次打开的就是这个fragment，name上一个fragment就是null
                transaction
                    .add(frameLayutId, targetFragment)
                    .commit()
            }
        } else {    //如果已经加载过了，则隐藏上一个fragment显示当天fragment
            transaction
                .hide(currentFragment!!)
                .show(targetFragment)
                .commit()
        }
        currentFragment = targetFragment
    }

    fun showInputKeybord(view: View) {
        // The 100 ms delay gives the view time to attach and lay out before it takes focus and
        // opens the keyboard.
        view.postDelayed(Runnable {
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //执行弹起方法
            view.requestFocus()
            imm.showSoftInput(view, 0)
        },100)
    }

    fun hideInputKeyBord() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's token, so unlike hideKeyboard it works even when no view has
        // focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    fun showOldProtocolDialog(content: String?, onCloseListener: OldProtocolDialog.OnCloseListener?){
        if (oldProtocolDialog == null) {
            oldProtocolDialog = OldProtocolDialog()
        }
        if (oldProtocolDialog!!.isAdded){
            return
        }
        // The content and the listener must both be non-null.
        oldProtocolDialog!!.setData(this, content!!, onCloseListener!!)
        oldProtocolDialog!!.show(fragmentManager,"")
        // Runs the show transaction now, so isAdded is already true if a second call comes right
        // after.
        fragmentManager.executePendingTransactions()
    }


    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds; edges count as outside. Example: an EditText at (0,100) sized 200×50 keeps
     * the keyboard for a tap at (50,120) but not for one at (50,200).
     */
    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            if (event.x > left && event.x < right
                && event.y > top && event.y < bottom
            ) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false
            } else {
                return true
            }
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first touch of a gesture is checked, and the event is always passed on to
        // super.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                hideInputKeyBord()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    //判断服务是否开启
    fun isServiceWork(serviceName: String): Boolean {
        var isWork = false
        val myAM = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Looks at up to 40 running services and compares full class names, so serviceName must be
        // fully qualified.
        val myList = myAM.getRunningServices(40)
        if (myList.size <= 0) {
            return false
        }
        for (i in myList.indices) {
            val mName = myList[i].service.className.toString()
            if (mName == serviceName) {
                isWork = true
                break
            }
        }
        return isWork
    }

    public fun updateUserInfo( user: UserVO?){
        // A null user leaves the previously stored JSON unchanged.
        if(user==null) return
        SharePreManager.addAttribute(Constant.USER_INFO, Gson().toJson(user))

    }
    public fun getUserInfo(): UserVO? {
        val userInfo = SharePreManager.getAttribute(Constant.USER_INFO)
        // An empty stored value means no user has been saved yet.
        if("" == userInfo) return null
        return Gson().fromJson(userInfo, UserVO::class.java)
    }
    fun initMsgRegister(){
        // The check avoids registering twice. The activity needs subscriber methods for EventBus
        // to accept it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
    open fun startActivityBottom(intent: Intent, requestCode: Int){
        super.startActivityForResult(intent,requestCode)
        overridePendingTransition(
            R.anim.anim_top_in,
            R.anim.anim_bottom_out
        )
    }

    /**
     * Runs on every onResume. The receiver is registered only once while it is non-null, and only
     * for fd_type_pda; xy_type_pda uses key codes instead; any other type gets neither.
     */
    fun initKeyMonitoring(){
        if (onKeyReceiver == null && SendManager.currentType == SendManager.fd_type_pda){
            onKeyReceiver = OnKeyReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(OnKeyReceiver.pocKey)
            intentFilter.addAction(OnKeyReceiver.sosKey)
            intentFilter.addAction(OnKeyReceiver.pttKey)
            registerReceiver(onKeyReceiver, intentFilter)
        }else if(SendManager.currentType == SendManager.xy_type_pda) {
            isCodeKey =true
        }
    }
    fun unregisterKeyMonitoring(){
        if (onKeyReceiver != null){
            unregisterReceiver(onKeyReceiver)
            onKeyReceiver = null
        }
        // Clearing the flag stops onKeyDown from reacting to key codes while the activity is
        // stopped.
        isCodeKey = false
    }


    /**
     * Always returns super's result, so these keys keep their normal handling as well.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (isCodeKey) {
            //双卡机 旋转底部 绿 131 白132
            Log.e("keyCode:", keyCode.toString())
            if (keyCode == 131 ) {
                SendManager.sendSos()
            }else if (keyCode == 132) {
                SendManager.reportPeace()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A nested class, not an inner one, so it holds no activity reference and calls SendManager
     * directly.
     */
    class OnKeyReceiver : BroadcastReceiver(){
        companion object{
            const val sosKey :String = "com.android.keycode.sos"
            const val pttKey :String = "com.android.keycode.ptt"
            const val pocKey :String = "com.android.keycode.poc"
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            // A missing action becomes the text "null", which matches no key and does nothing.
            val action = intent.action.toString()
            Log.e("OnKeyReceiver-key:", action)

            if (sosKey == action){
                //旋钮左边
                SendManager.sendSos()
            }else if (pocKey == action || pttKey == action ){
                //旋钮右边
                SendManager.reportPeace()
            }
        }

    }
    override fun onStop() {
        super.onStop()
        // Keeps the receiver registered only between onResume and onStop, so it is never leaked
        // past a stopped activity.
        unregisterKeyMonitoring()
    }
}
