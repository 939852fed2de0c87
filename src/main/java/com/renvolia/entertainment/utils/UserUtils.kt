/*
 * Stores the signed-in member id and a first-login flag in the private "user" SharedPreferences,
 * which are fetched from the App instance on every access. Writes use apply(), so the in-memory
 * value changes at once and the disk write follows later.
 */
package com.renvolia.entertainment.utils

import android.content.Context
import com.renvolia.entertainment.App

object UserUtils {
    private val preferences
        get() = App.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE)

    /**
     * A missing id reads as an empty string, which the tests treat as logged out.
     */
    fun getUserId(): String = preferences.getString("userId", "") ?: ""

    fun setUserId(userId: String) = preferences.edit().putString("userId", userId).apply()

    /**
     * True until the privacy agreement has been accepted once.
     */
    fun isFirstLogin() = preferences.getBoolean("firstLogin", true)

    fun setFirstLogin(firstLogin: Boolean) = preferences.edit().putBoolean("firstLogin", firstLogin).apply()
}
