package com.renvolia.entertainment.http.data.entity

/**
 * exchangeWay 1 offers no coin exchange.
 */
data class WithdrawMemberInfo(val exchangeWay: Int)
