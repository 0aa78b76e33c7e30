/*
 * Handles clicks on the home screen's top pop-up menu after a double-click guard. The share item
 * sends a mini program card through WxShareUtils. The bind and contact items open their screens,
 * or the login screen when the fragment reports no login. Each matched item then dismisses the
 * fragment's topPopWindow, while unmatched ids do nothing.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import com.norlafen.tdwt.R
import com.norlafen.tdwt.ui.common.activty.LoginActivity_
import com.norlafen.tdwt.ui.setting.activity.DevicesListActivity_
import com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_
import com.norlafen.tdwt.util.NoDoubleClickUtils
import com.norlafen.tdwt.util.WxShareUtils

class PopMenuClickListener(private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Clicks flagged as repeats are ignored entirely, so the pop-up also stays open for them.
        if(!NoDoubleClickUtils.isDoubleClick()){
            if (v.id == R.id.home_popmenu_share) {
                //使用小程序分享功能分享
                fragment.context?.apply {
                    // Runs only while the fragment has a context, and the card bitmap is decoded
                    // from the drawable again on each share.
                    WxShareUtils.shareApplet(
                        this,
                        "YOUR_WX_APP_ID",
                        "YOUR_MINI_PROGRAM_ID",  //小程序原始id
                        "pages/tabBar/index/index",
                        "准确追踪|时刻通信",  //小程序描述
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.drawable.home_share_applet
                        )
                    )
                }
                fragment.topPopWindow?.dismiss()
            } else if (v.id == R.id.home_popmenu_bind) {
                // Without a context nothing is started, but the pop-up is still dismissed below.
                if (fragment.context != null) {
                    if (!fragment.isLogin()) {
                        val intent = Intent()
                        intent.setClass(fragment.context!!, LoginActivity_::class.java)
                        fragment.startActivity(intent)
                    } else {
                        fragment.startActivity(Intent(fragment.context, DevicesListActivity_::class.java))
                    }
                }
                fragment.topPopWindow?.dismiss()
            } else if (v.id == R.id.home_popmenu_contact) {
                if (fragment.context != null) {
                    if (!fragment.isLogin()) {
                        val intent = Intent()
                        intent.setClass(fragment.context!!, LoginActivity_::class.java)
                        fragment.startActivity(intent)
                    } else {
                        fragment.startActivity(Intent(fragment.context, EmergencyContactActivity_::class.java))
                    }
                }
                fragment.topPopWindow?.dismiss()
            }
        }
    }
}
