package com.renvolia.entertainment.http.data.entity

/**
 * exchangeRatio coins of currencyName make 1 yuan of cash.
 */
data class BenefitEntity(val exchangeRatio: Int, val currencyName: String)
