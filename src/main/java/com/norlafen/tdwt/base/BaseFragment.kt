/*
 * Provides a common base for the app's fragments. It sets up the soft-input mode and status bar
 * when created, and keeps lazily created loading and warning dialogs that are reused across calls.
 * It tracks which child fragment is visible so switchFragment can hide it and show another. It
 * pairs EventBus registration in initMsgRegister with unregistration in onDestroyView. It also has
 * helpers for picking contacts, reading login state and user info from SharePreManager, and
 * controlling the keyboard.
 */
package com.norlafen.tdwt.base

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.cy.translucentparent.StatusNavUtils
import com.google.gson.Gson
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.ui.common.dialog.LoadingDialog
import com.norlafen.tdwt.ui.common.dialog.OldProtocolDialog
import com.norlafen.tdwt.ui.common.dialog.WarnDialog
import com.norlafen.tdwt.ui.common.vo.ResultNumberVo
import com.norlafen.tdwt.ui.common.vo.gson.UserVO
import com.norlafen.tdwt.util.StringUtil

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    /**
     * Assigned from activity in onCreateView, so it stays null until the view is being created.
     */
    var ctx: Context? = null
    protected var isRefreshing = false

    protected val permissionRequestCode = 10
    protected val PERMISSIONS_STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS

    )

    protected var savedInstanceState: Bundle? = null

    /**
     * Built on the first showLoading call that has both an activity and a non-null text, then
     * reused; later calls only change its tips.
     */
    var loadDialog: LoadingDialog? = null
    private var loadInterface: LoadInterface? = null

    private var warnDialog: WarnDialog? = null
    /**
     * The child fragment switchFragment last made visible; it is hidden on the next switch.
     */
    protected var currentFragment: Fragment? = null

    lateinit var oldProtocolDialog: OldProtocolDialog
    protected abstract fun init()

    open fun onSwitch() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizes the window for the keyboard and keeps the keyboard hidden on entry, then sets
        // white status and black navigation bar colours.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        StatusNavUtils.setStatusNavBarColor(activity as Activity,activity!!.getColor(R.color.white),activity!!.getColor(R.color.black))
        setAndroidNativeLightStatusBar(true)
        this.savedInstanceState = savedInstanceState
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ctx = activity
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


    }

    /**
     * true sets the light-status-bar flag, which draws dark status icons; false clears it and sets
     * layout-stable instead. Both keep the layout-fullscreen flag.
     */
    fun setAndroidNativeLightStatusBar(dark: Boolean) {
        val window = activity!!.window
        val decor = window.decorView
        if (dark) {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    fun hideKeyboard() {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity!!.window.attributes.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) return
        if (activity!!.currentFocus != null) imm.hideSoftInputFromWindow(activity!!.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /*字符串为空*/
    protected open fun replaceStrNULL(str: String?): String? {
        // Treats both null and the literal text "null" as empty.
        return if (str == null || "null" == str) "" else str
    }


    /**
     * 隐藏软件盘
     */
    fun hideSoftInput(view: View) {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * If the first call has a null activity or text, no dialog is created and the next call tries
     * again.
     */
    fun showLoading(str: String?) {
        if (loadDialog == null) {
            loadDialog =
                    if (activity == null || str == null) null else LoadingDialog(
                            activity as Context,
                            str
                    )
        }

        loadDialog?.setTips(str)
        LoadingDialog.showDialog(loadDialog)
    }

    fun hideLoading() {
        if (loadDialog == null) return
        LoadingDialog.shutDown(loadDialog)
    }


    fun toast(tip: String?) {
        Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show()
    }


    /**
     * Trims characters at or below a space from both ends. The loop advances start until it
     * reaches a visible character, then moves end back. Example: "  ab " gives start 2 and end 3,
     * so the result is "ab". For empty input the loop does not run and the result is empty.
     */
    fun getTextStr(editText: EditText): String? {
        val s = editText.text.toString()
        val length = s.length
        var f = true
        var start = 0
        var end = length - 1
        for (i in 0..end) {
            val b = s[if (!f) end else i] <= ' '
            if (!f) {
                if (b) {
                    end -= 1
                } else {
                    break
                }
            } else {
                if (b) {
                    start += 1
                } else {
                    f = false
                }
            }
        }
        return s.subSequence(start, end + 1).toString()
    }


    /**
     * 判断某一服务是否正在运行
     *
     * @param serviceName 服务的完整类名
     */
    fun isServiceWork(serviceName: String): Boolean {
        val myManager = activity!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only up to 40 running services are checked, and a match needs the exact full class name.
        val runningService = myManager.getRunningServices(40)
        if (runningService.size <= 0) {
            return false
        }
        var isWork = false
        for (i in runningService.indices) {
            val str = runningService[i].service.className
            if (str == serviceName) {
                isWork = true
                break
            }
        }
        return isWork
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideInputKeyBord()
        // Undoes initMsgRegister; the isRegistered check covers fragments that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * 隐藏键盘输入法面板（针对当前activity）
     */
    fun hideInputKeyBord() {

        val view = activity!!.window.decorView
        val inputManager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * 打开联系人
     */
    protected fun openContacts() {
        // Without the contacts permission, this only requests it with code 201 and opens nothing,
        // so it must be called again after the grant. Otherwise it starts a phone picker whose
        // result comes back with request code 3.
        if (ContextCompat.checkSelfPermission(MainApp.getInstance(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.READ_CONTACTS), 201)

        } else {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.type = "vnd.android.cursor.dir/phone_v2"
            startActivityForResult(intent, 3)
        }
    }

    /**
     * 获取指定联系人的姓名与手机号码
     */
    fun getPhoneNum(data: Intent): ResultNumberVo {
        var resultNumberVo = ResultNumberVo()
        val contactData = data.data
        val cr = MainApp.getInstance().contentResolver
        if (contactData != null) {
            val cursor = cr.query(contactData, null, null, null, null)
            if (cursor != null) {
                // Each row replaces the result, so the last row's name and formatted number are
                // returned.
                while (cursor.moveToNext()) {
                    val name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    val phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    val number = StringUtil.formatPhoneNum(phone)
                    resultNumberVo = ResultNumberVo()
                    resultNumberVo.number = number
                    resultNumberVo.name = name
                }
                // Shows a warning when the formatted number is not 11 characters long, but still
                // returns it.
                if (resultNumberVo.number.length != 11) {
                    toast("手机号码格式不对")
                }
                cursor.close()
            }
        }
        return resultNumberVo
    }

    /**
     * A fragment is added to the container the first time it is shown, and only hidden or shown
     * after that, so its state is kept. The target becomes currentFragment either way.
     */
    protected fun switchFragment(targetFragment: Fragment, frameLayutId: Int) {
        val transaction = childFragmentManager.beginTransaction()
        if (!targetFragment.isAdded) {
            if (currentFragment != null) {
                transaction
                    .hide(currentFragment!!)
                    .add(frameLayutId, targetFragment)
                    .commit()
            } else {
                transaction
                    .add(frameLayutId, targetFragment)
                    .commit()
            }
        } else {
            transaction
                .hide(currentFragment!!)
                .show(targetFragment)
                .commit()
        }
        currentFragment = targetFragment
    }

    fun showWarnDialog(str: String?, onClickListener: View.OnClickListener?) {
        if (warnDialog == null) warnDialog = WarnDialog()

        // One WarnDialog instance is reused; if it is already showing, this call is ignored
        // instead of stacking a second one.
        if (warnDialog!!.isAdded) return
        warnDialog!!.setData(activity, str, onClickListener)
        warnDialog!!.show( activity!!.supportFragmentManager ,"")
    }

    fun hideWarnDialog() {
        warnDialog?.dismiss()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    fun initMsgRegister() {
        // Registers only once, even when called repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    open fun startActivityBottom(intent: Intent) {
        super.startActivity(intent)
        // Plays the top-in and bottom-out animations after the launch, for both overloads.
        activity?.overridePendingTransition(R.anim.anim_top_in, R.anim.anim_bottom_out)
    }

    open fun startActivityBottom(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        activity?.overridePendingTransition(R.anim.anim_top_in, R.anim.anim_bottom_out)
    }

    /**
     * 用户已登录
     */
    fun isLogin(): Boolean {
        // Logged in means the stored login flag equals "Y".
        return SharePreManager.getAttribute(Constant.LoginFlag) == "Y"
    }

    fun getUserInfo(): UserVO? {
        val jsonStr = SharePreManager.getAttribute(Constant.USER_INFO)
        // Returns null when no user info is stored; otherwise parses the stored JSON into a UserVO
        // with Gson.
        return if (jsonStr == "") null
        else Gson().fromJson(jsonStr, UserVO::class.java)
    }

    /**
     * 显示软件盘
     */
    fun showInputKeybord(view: View) {
        // Runs after 100 ms. Nothing happens if the fragment has been detached by then.
        view.postDelayed({
            val imm: InputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return@postDelayed
            //聚焦
            view.requestFocus()
            //调用系统输入法
            imm.showSoftInput(view, 0)
        }, 100)
    }

    override fun onResume() {
        super.onResume()
        // The callback fires on every resume, not just the first one.
        loadInterface?.onLoadSuccess()

    }

    /**
     * Only one listener is kept; setting a new one replaces the old.
     */
    fun setLoadInterface(interfacePar: LoadInterface) {
        this.loadInterface = interfacePar
    }

    interface LoadInterface {
        fun onLoadSuccess()
    }
}
