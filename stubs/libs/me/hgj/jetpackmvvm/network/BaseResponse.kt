// Stand-in for JetpackMvvm's BaseResponse (the library isn't served here): what request() reads of
// a server answer.
package me.hgj.jetpackmvvm.network

abstract class BaseResponse<T> {
    abstract fun isSucces(): Boolean

    abstract fun getResponseData(): T

    abstract fun getResponseMsg(): String
}
