package com.norlafen.tdwt.ui.common.fragment

import android.app.Dialog
import androidx.lifecycle.Observer
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastResultVO
import com.norlafen.tdwt.ui.setting.dialog.LiveTipDialog

private fun HomeFragment.liveObserver(): Observer<LiveBroadcastResultVO?> {
    return Observer {
        it?.items?.let { items ->
            if (items.isNotEmpty() && "Started" == items[0].roomStatus.name) {
                // activity!! throws if the fragment is detached when the update arrives.
                LiveTipDialog(activity!!, object : LiveTipDialog.OnClickListener {
                    override fun onOk(dialog: Dialog?) {
                        liveMode.getRoomInfo(items[0].id)
                    }
                }).show()
            }
        }
    }
}
