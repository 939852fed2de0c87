package com.renvolia.entertainment.http.data

import me.hgj.jetpackmvvm.network.BaseResponse

/**
 * Every answer of the app's server: code 200 carries data, any other code a refusal told in msg.
 */
data class ApiResponse<T>(val code: Int, val msg: String, val data: T) : BaseResponse<T>() {
    override fun isSucces() = code == 200

    override fun getResponseData() = data

    override fun getResponseMsg() = msg
}
