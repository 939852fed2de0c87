/*
 * Binds an activity to its ViewBinding: onCreate inflates through getViewBinding, sets the root as
 * content and then calls initUI, so initUI may use mRootBind.
 */
package com.renvolia.entertainment.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var mRootBind: VB

    abstract fun getViewBinding(): VB

    abstract fun initUI()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRootBind = getViewBinding()
        setContentView(mRootBind.root)
        initUI()
    }
}
