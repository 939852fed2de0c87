/*
 * Single shared, lazily created holder of request parameters, where tenantId and sysOrgCode are
 * fixed values.
 */
package com.renvolia.entertainment.ui

import com.renvolia.entertainment.utils.UserUtils

class RequestConfigHolder private constructor() {

    /**
     * Computed on every access, so it follows later changes made through UserUtils.setUserId.
     */
    val memberId: String
        get() = UserUtils.getUserId()

    val tenantId = 1002

    val sysOrgCode = "A03A01"

    companion object {
        val instance: RequestConfigHolder by lazy(LazyThreadSafetyMode.NONE) { RequestConfigHolder() }
    }
}
