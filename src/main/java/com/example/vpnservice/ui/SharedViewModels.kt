/*
 * Keeps a BaseViewModel in a ViewModelStoreOwner by wrapping it in SharedViewModelHolder, so
 * clearing that store also calls BaseViewModel.clear on it.
 */
package com.example.vpnservice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.vpnservice.presentation.BaseViewModel

@Composable
inline fun <reified T : BaseViewModel> sharedViewModel(
    owner: ViewModelStoreOwner =
        checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
    noinline create: () -> T,
): T {
    // The class name is the store key, so calls with the same T and owner share one instance, and
    // create runs only when the store has none.
    val key = T::class.qualifiedName
    return viewModel<SharedViewModelHolder<T>>(
        viewModelStoreOwner = owner,
        key = key,
        initializer = remember(create) { { SharedViewModelHolder(create()) } },
    ).shared
}
