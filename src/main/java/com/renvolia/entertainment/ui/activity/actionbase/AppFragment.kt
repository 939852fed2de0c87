/*
 * Subclasses must keep the binding they return from getBinding, since only its root is used here.
 * initView always runs before initData, so data handlers may use views that are already set up.
 */
package com.renvolia.entertainment.ui.activity.actionbase

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/**
 * A fragment of activity [A]: getBinding gives its view, then initView and initData run.
 */
abstract class AppFragment<A : FragmentActivity> : Fragment() {

    var attachActivity: A? = null

    protected abstract fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    protected abstract fun initView()

    protected abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is unchecked because A is erased, so a host of another type fails only where
        // attachActivity is used as A.
        attachActivity = context as A
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        getBinding(inflater, container).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    fun finish() {
        // Does nothing once the fragment is detached.
        activity?.finish()
    }
}
