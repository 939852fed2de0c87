/*
 * Wraps the Alipay trade response together with its signature and signature type.
 */
package com.renvolia.entertainment.ui.pay

data class PayBean(
    val alipay_trade_app_pay_response: AlipayTradeAppPayResponse,
    val sign: String,
    val sign_type: String
)
