/*
 * Fetches member, VIP, coin and history data for the user centre and related screens, posting each
 * result to its own EventLiveData for views to observe. Every member call reads memberId from
 * RequestConfigHolder at call time, so a changed login applies to the next request. Coin answers
 * are also cached in AppDataHolder. The calls that take callbacks report failure with a toast
 * instead of LiveData.
 */
package com.renvolia.entertainment.ui.fragment.viewmodel

import com.blankj.utilcode.util.ToastUtils
import com.renvolia.entertainment.http.data.entity.BingeWatchingEntity
import com.renvolia.entertainment.http.data.entity.DramaMemberEntity
import com.renvolia.entertainment.http.data.entity.MemberCoinInfo
import com.renvolia.entertainment.http.data.entity.PayRecommonEntity
import com.renvolia.entertainment.http.repository.httpRequestManger
import com.renvolia.entertainment.ui.RequestConfigHolder
import com.renvolia.entertainment.ui.login.bean.AppInfoBean
import com.renvolia.entertainment.utils.AppDataHolder
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData
import me.hgj.jetpackmvvm.ext.request

class UserFragmentViewModel : BaseViewModel() {

    val orderLiveData = EventLiveData<List<PayRecommonEntity>>()
    val appLiveData = EventLiveData<AppInfoBean>()
    val historyListLiveData = EventLiveData<BingeWatchingEntity>()
    val dramaMemberLiveData = EventLiveData<DramaMemberEntity>()
    val coinLiveData = EventLiveData<MemberCoinInfo>()

    /**
     * Posts only while the member's VIP is active.
     */
    val adLiveData = EventLiveData<Boolean>()

    private val memberId
        get() = RequestConfigHolder.instance.memberId

    fun appProgram() = request({ httpRequestManger.appProgram() }, { appLiveData.postValue(it.appInfo) })

    fun vipPackageList() = request({ httpRequestManger.vipPackageList() }, { orderLiveData.postValue(it) })

    fun filmViewHistoryList() =
        request({ httpRequestManger.filmViewHistoryList(memberId) }, { historyListLiveData.postValue(it) })

    /**
     * overdue true means no active VIP, and then nothing is posted, so observers only ever see
     * true.
     */
    fun memberOverdueState() = request({ httpRequestManger.memberOverdueState(memberId) }, { overdue ->
        if (!overdue) adLiveData.postValue(true)
    })

    fun filmDramaMember() = request({ httpRequestManger.filmDramaMember(memberId) }, { dramaMemberLiveData.postValue(it) })

    fun getMemberCoinInfo() = request({ httpRequestManger.memberCoinInfo(memberId) }, {
        // Cached first, so code reading AppDataHolder sees the same balance that observers get.
        AppDataHolder.INSTANCE.memberCoinInfo = it
        coinLiveData.postValue(it)
    })

    /**
     * Turns [coin] coins into cash; [success] runs once the server has done it.
     */
    fun coinToCash(coin: Int, success: () -> Unit) = request({ httpRequestManger.coinToCash(memberId, coin) }, {
        // The answer is the balance after the exchange; it replaces the cached one before success
        // runs.
        AppDataHolder.INSTANCE.memberCoinInfo = it
        success()
    }, { ToastUtils.showShort(it.message) })

    fun dramaEpisode(dramaId: String, series: Int, play: (String) -> Unit) =
        request({ httpRequestManger.dramaEpisode(memberId, dramaId, series) }, play, { ToastUtils.showShort(it.message) })
}
