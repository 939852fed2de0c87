// Stand-in for lxhttplib's IViewEventObserver (the library isn't served here): a screen that
// observes a view model's view events.
package com.luxun.lxhttplib.viewmodel

import androidx.lifecycle.ViewModel

interface IViewEventObserver {
    fun generateEventObserver(viewModel: ViewModel)
}
