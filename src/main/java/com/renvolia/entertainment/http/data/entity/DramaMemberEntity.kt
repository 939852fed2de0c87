package com.renvolia.entertainment.http.data.entity

/**
 * activate is "已开通" while the VIP runs until expireTime.
 */
data class DramaMemberEntity(
    val memberId: String,
    val memberName: String,
    val activate: String,
    val expireTime: String,
    val backgRound: String
)
