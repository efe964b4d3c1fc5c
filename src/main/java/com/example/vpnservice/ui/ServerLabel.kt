package com.example.vpnservice.ui

import com.example.vpnservice.domain.ServerNode
import com.example.vpnservice.presentation.SubscriptionState

/** A server as the UI shows it: flag, name, protocol and markers (see [ServerNode] for the link format). */
typealias ServerLabel = ServerNode

/** Parses a server link of the subscription, or a bare server name. */
fun serverLabel(line: String): ServerLabel = ServerNode.parse(line)

/** The subscription is inactive: it serves no servers, only their names. */
fun isSubscriptionLocked(state: SubscriptionState): Boolean = state.locked
