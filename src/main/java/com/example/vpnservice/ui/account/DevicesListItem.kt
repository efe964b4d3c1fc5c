/*
 * Renders one device session as a lazy-list row. Its flags come from the shared UI state, and its
 * two actions write the caller's revoke target and logout-confirmation state.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.example.vpnservice.data.mobile.DeviceSession
import com.example.vpnservice.presentation.DevicesUiState

@Composable
fun LazyItemScope.DevicesListItem(
    items: List<DeviceSession>,
    index: Int,
    isLoggingOut: Boolean,
    revokeTarget: MutableState<String?>,
    confirmLogout: MutableState<Boolean>,
    state: State<DevicesUiState>,
) {
    val session = items[index]
    // The second argument is true only for the row whose id equals revokingId. The third is true
    // only when revokingId is null and no logout runs, so one pending revocation makes it false
    // for every row.
    SessionRow(
        session,
        state.value.revokingId == session.id,
        state.value.revokingId == null && !isLoggingOut,
        isLoggingOut,
        remember(revokeTarget, session) { { revokeTarget.value = session.id } },
        remember(confirmLogout) { { confirmLogout.value = true } },
    )
}
