package com.renvolia.entertainment.utils

import com.renvolia.entertainment.http.data.entity.BenefitEntity
import com.renvolia.entertainment.http.data.entity.MemberCoinInfo
import com.renvolia.entertainment.http.data.entity.WithdrawMemberInfo
import com.renvolia.entertainment.ui.login.bean.AppInfoBean

/**
 * What the server last told of the app program, its configs and the member's coins.
 */
class AppDataHolder {
    var appInfo: AppInfoBean? = null
    var benefitConfig: BenefitEntity? = null
    var withdrawConfigInfo: WithdrawMemberInfo? = null
    var memberCoinInfo: MemberCoinInfo? = null

    companion object {
        val INSTANCE = AppDataHolder()
    }
}
