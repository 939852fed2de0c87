/*
 * Data class pairing two id strings, fromId and myId, compared by value.
 */
package com.renvolia.entertainment.model

data class WxBindingEvent(val fromId: String, val myId: String)
