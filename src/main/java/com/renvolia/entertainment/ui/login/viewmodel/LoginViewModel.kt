package com.renvolia.entertainment.ui.login.viewmodel

import com.renvolia.entertainment.http.repository.httpRequestManger
import com.renvolia.entertainment.utils.AppDataHolder
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class LoginViewModel : BaseViewModel() {

    /**
     * Fills AppDataHolder with the app program and its exchange and withdraw configs, then runs
     * [callback], also when the server fails. With [reload] false, info already held is kept.
     */
    fun allocateAppProgram(reload: Boolean, callback: () -> Unit) {
        val holder = AppDataHolder.INSTANCE
        if (!reload && holder.appInfo != null) return callback()
        request({ httpRequestManger.appProgram() }, {
            holder.appInfo = it.appInfo
            holder.benefitConfig = it.benefitConfig
            holder.withdrawConfigInfo = it.withdrawConfig
            callback()
        }, { callback() })
    }

    fun login(phone: String, success: (String) -> Unit, error: (Throwable) -> Unit) =
        request({ httpRequestManger.login(phone) }, success, error)

    /**
     * Hands the server's answer, or its refusal, to [callback].
     */
    fun bindInviter(fromId: String, myId: String, callback: (String) -> Unit) =
        request({ httpRequestManger.bindInviter(fromId, myId) }, callback, { callback(it.message ?: "") })
}
