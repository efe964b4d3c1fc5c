package com.example.vpnservice.ui

import androidx.lifecycle.ViewModel
import com.example.vpnservice.presentation.BaseViewModel

/** Calls [BaseViewModel.clear] on the held view model when this holder is cleared. */
class SharedViewModelHolder<T : BaseViewModel>(
    val shared: T,
) : ViewModel() {
    /**
     * The shared view model is cleaned up when this holder leaves its store.
     */
    override fun onCleared() = shared.clear()
}
