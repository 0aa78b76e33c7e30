package com.norlafen.tdwt.ui.setting.activity

import android.widget.TextView

import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

/**
 * The layout comes from the annotation, so title and headLeft must exist in
 * activity_privacy_protocol.
 */
@EActivity(R.layout.activity_privacy_protocol)
open class PrivacyProtocolActivity  : BaseActivity() {

    @ViewById(R.id.title)
    lateinit var title : TextView

    @AfterViews
    override fun init(){
        title.setText("隐私政策")
    }

    @Click(R.id.headLeft)
    fun headLeft(){
        // Closes this page and returns to whatever screen opened it.
        finish()
    }
}
