package com.norlafen.tdwt.ui.setting.activity

import android.content.Intent
import android.widget.Switch
import android.widget.TextView

import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.CheckedChange
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_privacy_setting)
open class PrivacySettingActivity  : BaseActivity() {

    @ViewById(R.id.title)
    lateinit var title : TextView

    @ViewById(R.id.switchBgNotification)
    lateinit var switchBgNotification : Switch

    @AfterViews
    override fun init(){
        title.setText("隐私设置")

        // Defaults to "Y", so a never-saved setting shows as enabled.
        var switch_privacy_personal= SharePreManager.getAttribute("switch_privacy_personal","Y")
        // Any stored value other than "Y" shows the switch off.
        switchBgNotification.isChecked="Y".equals(switch_privacy_personal)
    }

    @Click(R.id.headLeft)
    fun headLeft(){
        finish()
    }

    @Click(R.id.privacyAgreeRL)
    fun privacyAgreeRL(){
        // APP_MODE 2 shows the web agreement page; every other mode shows the in-app privacy page.
        if(Constant.APP_MODE==2){
            var intent= Intent(this, ServiceAgreeWebActivity_::class.java)
            startActivity(intent)
        }else{
            var intent= Intent(this, PrivacyProtocolActivity_::class.java)
            startActivity(intent)
        }

    }

    @CheckedChange(R.id.switchBgNotification)
    fun switchBgNotification(isOpen: Boolean){
        // Saves on each toggle under the same key init reads, so the page reopens in the last
        // chosen state.
        if(isOpen){
            SharePreManager.addAttribute("switch_privacy_personal","Y")
        }else{
            SharePreManager.addAttribute("switch_privacy_personal","N")
        }
    }
}
