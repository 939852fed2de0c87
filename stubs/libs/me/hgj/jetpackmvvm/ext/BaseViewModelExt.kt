// Stand-in for JetpackMvvm's request extension (the library isn't served here): runs block in the
// view model's scope and hands a successful answer's data to success, a refusal or failure to error.
package me.hgj.jetpackmvvm.ext

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.network.BaseResponse

fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    success: (T) -> Unit,
    error: (Throwable) -> Unit = {}
): Job = viewModelScope.launch {
    runCatching { block() }
        .onSuccess { if (it.isSucces()) success(it.getResponseData()) else error(IllegalStateException(it.getResponseMsg())) }
        .onFailure(error)
}
