package com.renvolia.entertainment.http.data.entity

/**
 * The member's watch history, the latest episode first.
 */
data class BingeWatchingEntity(val records: List<Record>) {
    data class Record(val dramaId: String, val dramaName: String, val cover: String, val dramaSeries: String)
}
