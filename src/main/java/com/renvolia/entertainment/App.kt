package com.renvolia.entertainment

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.renvolia.entertainment.base.ActivityLifecycle
import com.renvolia.entertainment.ui.login.viewmodel.LoginViewModel
import com.renvolia.entertainment.utils.UserUtils
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(ActivityLifecycle())
        startKoin {
            androidContext(this@App)
            modules(module { viewModel { LoginViewModel() } })
        }
        // Until the privacy dialog is agreed to, SplashActivity runs initSDK itself.
        if (!UserUtils.isFirstLogin()) {
            initSDK()
        }
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance

        /**
         * Set-up of the SDKs that may only run once the privacy agreement is accepted.
         */
        fun initSDK() {
            Utils.init(instance)
        }
    }
}
