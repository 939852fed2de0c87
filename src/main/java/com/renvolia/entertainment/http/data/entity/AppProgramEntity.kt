/*
 * The app/program answer; LoginViewModel copies all three parts into AppDataHolder.
 */
package com.renvolia.entertainment.http.data.entity

import com.renvolia.entertainment.ui.login.bean.AppInfoBean

data class AppProgramEntity(
    val appInfo: AppInfoBean,
    val benefitConfig: BenefitEntity,
    val withdrawConfig: WithdrawMemberInfo
)
