/*
 * Sends the delete-member request for the current user and reports the outcome on
 * cancelResultLiveData: true on success, false on error.
 */
package com.renvolia.entertainment.ui.activity

import androidx.lifecycle.viewModelScope
import com.renvolia.entertainment.http.repository.httpRequestManger
import com.renvolia.entertainment.ui.RequestConfigHolder
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData
import me.hgj.jetpackmvvm.ext.request

class AccountCancelViewModel : BaseViewModel() {

    val cancelResultLiveData = EventLiveData<Boolean>()

    fun deleteAccount() {
        viewModelScope.launch {
            // Read once when the coroutine starts, so the request targets the id stored at that
            // moment.
            val memberId = RequestConfigHolder.instance.memberId
            request(
                {
                    httpRequestManger.deleteMember(memberId)
                },
                success = {
                    cancelResultLiveData.postValue(true)
                },
                error = {
                    cancelResultLiveData.postValue(false)
                }
            )
        }
    }
}
