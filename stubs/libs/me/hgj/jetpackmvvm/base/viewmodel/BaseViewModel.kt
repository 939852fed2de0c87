// Stand-in for JetpackMvvm's BaseViewModel (the library isn't served here): a plain ViewModel.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
