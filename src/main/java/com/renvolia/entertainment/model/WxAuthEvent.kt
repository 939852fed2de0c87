/*
 * Data class holding a single authorization code string, compared by value.
 */
package com.renvolia.entertainment.model

data class WxAuthEvent(val authCode: String)
