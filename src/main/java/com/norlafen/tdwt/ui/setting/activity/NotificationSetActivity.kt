/*
 * Shows four notification toggles and keeps each toggle's Y/N flag in two places: SharePreManager
 * for persistence and a matching Constant field for the running process. init copies the Constant
 * flags onto the switches, and each switch handler writes both stores with the same value. The
 * view fields are lateinit and are assigned by NotificationSetActivity_ before it calls init.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.annotation.SuppressLint
import android.widget.Switch
import android.widget.TextView

import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager

@SuppressLint("Registered")
open class NotificationSetActivity : BaseActivity() {

    lateinit var switchBgNotification: Switch

    lateinit var unreadMsgNotSw: Switch

    lateinit var switchSound: Switch

    lateinit var switchShock: Switch

    lateinit var title: TextView

    /**
     * Must run only after all five view fields are assigned, or reading any of them throws.
     */
    override fun init() {
        title.setText("通知设置")

        // Any value other than exactly "Y" shows the switch as off.
        switchBgNotification.isChecked = "Y" == Constant.bg_not_isOpen
        unreadMsgNotSw.isChecked = "Y" == Constant.unread_msg_isOpen
        switchSound.isChecked = "Y" == Constant.sound_isOpen
        switchShock.isChecked = "Y" == Constant.shock_isOpen
    }

    /**
     * Writes true as "Y" and false as "N", first to the preference key and then to the Constant
     * mirror that init reads.
     */
    fun switchBgNotification(isOpen: Boolean) {
        if (isOpen) {
            SharePreManager.addAttribute("switch_bg_notification", "Y")
            Constant.bg_not_isOpen = "Y"
        } else {
            SharePreManager.addAttribute("switch_bg_notification", "N")
            Constant.bg_not_isOpen = "N"
        }

    }

    fun unreadMsgNotSw(isOpen: Boolean) {
        if (isOpen) {
            SharePreManager.addAttribute("unread_msg_not_Sw", "Y")
            Constant.unread_msg_isOpen = "Y"
        } else {
            SharePreManager.addAttribute("unread_msg_not_Sw", "N")
            Constant.unread_msg_isOpen = "N"
        }

    }

    fun switchSound(isOpen: Boolean) {
        if (isOpen) {
            SharePreManager.addAttribute("switch_sound", "Y")
            Constant.sound_isOpen = "Y"
        } else {
            SharePreManager.addAttribute("switch_sound", "N")
            Constant.sound_isOpen = "N"
        }
    }

    fun switchShock(isOpen: Boolean) {
        if (isOpen) {
            SharePreManager.addAttribute("switch_shock", "Y")
            Constant.shock_isOpen = "Y"
        } else {
            SharePreManager.addAttribute("switch_shock", "N")
            Constant.shock_isOpen = "N"
        }
    }

    /**
     * Bound to the header's back view in the subclass, behind a double-tap guard.
     */
    fun headLeft() {
        finish()
    }

}
