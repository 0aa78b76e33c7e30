/*
 * Runs as an RxJava source. It walks the current account's box contacts, newest communication
 * first, and rewrites each contact's status-4 messages to status 2. It then emits a single true
 * and completes.
 */
package com.norlafen.tdwt.ui.common.fragment

import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.util.LogUtils
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 将当前账号下待发送的消息标记为状态 2
 */
object LogoutSubscriber : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        // The false argument sorts descending by recentCommunicationTime. The order only affects
        // which contact's messages are visited first, not which rows change.
        val mainData = SQLite.select().from(BoxContact::class.java)
            .where(UserMessageVO_Table.account!!.eq(Constant.token_value))
            .orderBy(BoxContact_Table.recentCommunicationTime, false)
            .queryList()
        for (data in mainData){
            val userMessageVOs = SQLite.select().from(UserMessageVO::class.java)
                .where(
                    UserMessageVO_Table.receiverNumber.eq(data.boxId),
                    UserMessageVO_Table.status.eq(4),
                    UserMessageVO_Table.account!!.eq(Constant.token_value)
                )
                .queryList()
            // Rows are saved one at a time, and a false update result is only logged while the
            // loop continues.
            for (vo in userMessageVOs) {
                vo?.apply {
                    status = 2
                    LogUtils.d("myInfoActivity","删除 是否成功 : ${vo.update()}")
                }
            }
        }
        // Emitted after the loops finish, even when nothing matched.
        emitter.onNext(true)
        emitter.onComplete()
    }
}
