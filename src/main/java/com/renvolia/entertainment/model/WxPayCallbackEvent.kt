/*
 * Data class pairing an integer error code with a prepay id string.
 */
package com.renvolia.entertainment.model

data class WxPayCallbackEvent(val errCode: Int, val prepayId: String)
