package com.renvolia.entertainment.http.data.entity

/**
 * totalPrice is the member's coins, cashBalance the cash in yuan.
 */
data class MemberCoinInfo(val totalPrice: Int, val cashBalance: String)
