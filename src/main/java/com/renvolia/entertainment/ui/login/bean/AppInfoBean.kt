package com.renvolia.entertainment.ui.login.bean

/**
 * versions 1 opens the plain home, any other the tab home.
 */
data class AppInfoBean(
    val programName: String,
    val avatarLogo: String,
    val themeLogo: String,
    val privacyAgreement: String,
    val versions: Int
)
