package com.renvolia.entertainment.http.data.entity

/**
 * A VIP package; isRed marks the recommended one.
 */
data class PayRecommonEntity(val packageName: String, val packageMoney: String) {
    var isRed = false
}
