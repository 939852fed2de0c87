/*
 * Data class holding a single extra info string, compared by value.
 */
package com.renvolia.entertainment.model

data class WxBackEvent(val extraInfo: String)
