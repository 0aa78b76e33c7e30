package com.norlafen.tdwt.base.model

import com.norlafen.tdwt.ui.common.vo.gson.Bean
import com.norlafen.tdwt.viewmodel.common.CommonViewModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of one platform-server call. A reply with code Bean.SUCCESS goes to success(data) and
 * successMsg(msg); any other code, or a failed call, goes to fail, which by default posts the
 * message to the view model's failureMessage. The view model's loading state runs from subscribe
 * to the end of the call.
 */
abstract class NetObserver<T>(private val viewModel: CommonViewModel) : Observer<Bean<T>> {

    abstract fun success(data: T)

    abstract fun successMsg(data: String)

    open fun fail(code: Int, msg: String?) {
        viewModel.failureMessage.postValue(msg ?: "")
    }

    override fun onSubscribe(d: Disposable) {
        viewModel.start()
    }

    override fun onNext(bean: Bean<T>) {
        if (bean.code == Bean.SUCCESS.toString()) {
            if (bean.data != null) {
                success(bean.data)
            }
            successMsg(bean.msg ?: "")
        } else {
            fail(bean.code.toIntOrNull() ?: Bean.error, bean.msg)
        }
    }

    override fun onError(e: Throwable) {
        viewModel.end()
        fail(Bean.error, e.message)
    }

    override fun onComplete() {
        viewModel.end()
    }
}
