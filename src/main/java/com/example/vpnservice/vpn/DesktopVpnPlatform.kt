/*
 * Runs the desktop tunnel engine inside the app's process and reports what it does through
 * VpnStatusRepository. Each connect or disconnect runs as a job on one IO scope, and that job
 * first cancels and waits for the job before it. switchTo and stopTunnel start and stop the engine
 * under one mutex. A successful start stores the server in running, publishes the connected state
 * and keeps one monitor loop going, which calls check every probeEveryMs and lets
 * AutoSwitchCoordinator move to another server through switchTo. prepareConnect works apart from
 * these jobs: it walks through the API, the list, the kept list, the recovery server and the
 * whitelist check, and shows each step in connectStep.
 */
package com.example.vpnservice.vpn

import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.VpnDevice
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.domain.ServerKey
import com.example.vpnservice.domain.ServerNode
import com.example.vpnservice.domain.monitor.AutoSwitchCoordinator
import com.example.vpnservice.domain.monitor.AutoSwitchCoordinator.Candidate
import com.example.vpnservice.domain.monitor.MonitorSnapshot
import com.example.vpnservice.domain.monitor.SwitchOrigin
import com.example.vpnservice.domain.monitor.SwitchOutcome
import com.example.vpnservice.domain.monitor.SwitchRecord
import com.example.vpnservice.domain.monitor.TunnelHealth
import com.example.vpnservice.geodata.GeoFilterStore
import com.example.vpnservice.network.Verdict
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.presentation.SubscriptionState
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.stubs.tunnel.TunnelEngine
import com.example.vpnservice.ui.loadCachedList
import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.platform.AppSettings
import com.example.vpnservice.ui.platform.DesktopAppRouting
import com.example.vpnservice.ui.platform.DesktopGeoData
import com.example.vpnservice.ui.platform.DesktopTunnelEngine
import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import com.example.vpnservice.vpn.monitor.AutoSwitchSettings
import com.example.vpnservice.vpn.monitor.RotationHops
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.system.exitProcess

/**
 * The desktop platform. Its tunnel engine runs in the app's process (stubs/tunnel stands in for it), so the tunnel
 * goes down with the app. It connects, switches and disconnects the engine, watches the running server with probes
 * through the tunnel (health, ping, traffic, exit IP), moves on when the server goes down or rotation is due, and
 * prepares connects against the service's API.
 */
class DesktopVpnPlatform(
    private val engine: TunnelEngine = TunnelEngine(),
    /** Time between two probes of the running server. */
    private val probeEveryMs: Long = 5_000,
    private val now: () -> Long = ::elapsedRealtimeMs,
) : VpnPlatform, NativeConnectActions {
    /**
     * With a SupervisorJob, a child that fails does not cancel the scope or the other jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keeps user connects, disconnects and the coordinator's switches from starting or stopping
     * the engine at the same time.
     */
    private val lock = Mutex()
    private val status = VpnStatusRepository
    private val step = MutableStateFlow<RefreshStep?>(null)
    private val requested = MutableStateFlow(false)
    /**
     * The coordinator probes a candidate by its latency and moves to it through switchTo. switchTo
     * refuses any origin but User while nothing runs, so a switch from the coordinator never
     * brings a stopped tunnel up.
     */
    private val coordinator = AutoSwitchCoordinator({ ServerProbe.latency(it.link) }, ::switchTo)

    /** The servers of the list the app shows, for the monitor to move on to. */
    @Volatile private var servers: () -> List<Candidate> = { emptyList() }
    /**
     * Set only in started and cleared only in down; null means the tunnel is down, and check and
     * nextServer test this first.
     */
    @Volatile private var running: Candidate? = null
    @Volatile private var appBusy: (() -> Boolean)? = null
    /**
     * The last job from replaceConnectJob; the next job cancels it and waits for it to end.
     */
    private var connectJob: Job? = null
    private var monitorJob: Job? = null
    private var speedJob: Job? = null
    /**
     * Lets only one speed test run at a time.
     */
    private val speedTesting = AtomicBoolean(false)
    /**
     * Set only once the API accepts the report; forgetAccountHistory clears it.
     */
    @Volatile private var deviceReported = false
    /**
     * Counts probes that failed in a row; a good probe or a new start sets it back to zero.
     */
    private var failures = 0
    /**
     * Time of the last start or rotation; rotation is due a set number of seconds after it.
     */
    private var lastHopMs = 0L
    /**
     * Engine byte counts, taken only when a tunnel comes up from down, so the traffic shown counts
     * from that connect on, across later switches.
     */
    private var uploadedBase = 0L
    private var downloadedBase = 0L

    init {
        // The repository calls this to tell whether a state shown as up is out of date.
        status.serviceRunning = { engine.state == TunnelEngine.State.Running }
    }

    override val proxyTester: ProxyConnectionTester = ServerProbe
    override val connectStep: StateFlow<RefreshStep?> = step.asStateFlow()
    override val connectRequested: StateFlow<Boolean> = requested.asStateFlow()
    override val tunnelDiesWithApp: Boolean = true
    override val canProbeNow: Boolean = true

    /** A connect asked for from outside the window (the tray, a second start); dropped while the app is busy. */
    fun requestConnect() {
        // A null appBusy counts as not busy.
        if (appBusy?.invoke() != true) requested.value = true
    }

    override fun consumeConnectRequest() {
        requested.value = false
    }

    override fun appConnectStarted() {
        requested.value = false
        // Clears an error left from before, so the new connect starts from Disconnected.
        if (status.state.value is VpnConnectionState.Error) status.mutableState.value = VpnConnectionState.Disconnected
    }

    override fun connectActions(viewModel: SubscriptionViewModel, selectedIndex: () -> Int?): VpnConnectActions {
        watch(viewModel)
        // An index with no link or no key connects to nothing. A restart reconnects the running
        // server and does nothing while down.
        val connectTo: (Int) -> Unit = { index -> candidateAt(viewModel, index)?.let(::connect) }
        val restart: () -> Unit = { running?.let(::connect) }
        return VpnConnectActions(
            vpnState = status.state.value,
            connectTo = connectTo,
            disconnect = ::disconnect,
            reconnectIfVpnActive = { index, previousIndex ->
                if (index != previousIndex && status.state.value.isUp()) connectTo(index)
            },
            restartTunnel = restart,
            reapplySettings = restart,
        )
    }

    override suspend fun prepareConnect(viewModel: SubscriptionViewModel, preferredKey: String?): ConnectOutcome {
        watch(viewModel)
        val shown = viewModel.state.value
        // A list with no load time takes the time as 0, so its age is the whole clock and it never
        // stands. Example: a list loaded 120_000 ms ago is under 300_000 and is used as it is.
        val age = System.currentTimeMillis() - (shown.updatedAtMs ?: 0L)
        if (shown.servers.isNotEmpty() && !shown.isStale && !shown.isLoading && age < SHOWN_LIST_MS) {
            return ConnectOutcome.ShownList
        }
        try {
            step.value = RefreshStep.Api
            try {
                // The recovery server is fetched first so that a current link is stored before the
                // list loads. Only ApiException is caught here; any other exception leaves
                // prepareConnect.
                val recovery = AppContainer.api.recoveryServer()
                RecoveryServer.remember(recovery.name, recovery.link)
            } catch (e: ApiException) {
                if (e.error.code == "subscription_inactive") {
                    // The recovery server belongs to the account, so an inactive subscription
                    // drops it.
                    RecoveryServer.forget()
                    return ConnectOutcome.Locked
                }
                // The API can't be reached: the recovery server last given stays.
            }
            step.value = RefreshStep.Link
            val loaded = load(viewModel)
            if (loaded.locked) return ConnectOutcome.Locked
            if (loaded.servers.isNotEmpty() && !loaded.isStale) return ConnectOutcome.Fresh
            step.value = RefreshStep.Servers
            loadCachedList(viewModel)
            // The chosen server must answer; with none chosen (auto), any server of the kept list.
            val kept = viewModel.state.value.servers
            // When no server matches preferredKey, the whole kept list is probed. An empty kept
            // list gives false.
            if (answers(kept.filter { ServerKey.of(it) == preferredKey }.ifEmpty { kept })) {
                return ConnectOutcome.CachedWorks
            }
            step.value = RefreshStep.Recovery
            val name = RecoveryServer.name
            val link = RecoveryServer.link
            // The recovery server runs under the fixed key "recovery", so the server key shows it
            // apart from list servers.
            val recovery = if (name != null && link != null) Candidate(RecoveryServer.key, name, link) else null
            // It is probed before starting, so a server that does not answer is never started.
            // User origin lets it bring a stopped tunnel up. The list then loads again through the
            // tunnel.
            if (recovery != null && ServerProbe.latency(recovery.link) != null && switchTo(recovery, SwitchOrigin.User)) {
                val again = load(viewModel)
                // The tunnel may have gone down while the list loaded; any state but Connected
                // gives Disconnected.
                if (status.state.value != VpnConnectionState.Connected) return ConnectOutcome.Disconnected
                return ConnectOutcome.Recovered(recovery.name, listRefreshed = again.servers.isNotEmpty() && !again.isStale)
            }
            step.value = RefreshStep.Whitelist
            WhitelistCheck.check()
            // Waits until the check is no longer running. Without a report, the verdict is
            // NoInternet.
            WhitelistCheck.checking.first { !it }
            return ConnectOutcome.NothingWorks(WhitelistCheck.report.value?.verdict ?: Verdict.NoInternet)
        } finally {
            step.value = null
        }
    }

    override suspend fun reportDeviceOnce() {
        if (deviceReported) return
        val settings = AppSettings.named("device")
        // Made once and stored, so the device keeps the same id across runs.
        val hwid = settings.getStringOrNull("hwid")
            ?: UUID.randomUUID().toString().also { settings.putString("hwid", it) }
        // The host name serves as the model; it is null when the lookup fails, and
        // runInterruptible lets a cancel stop a slow lookup.
        val model = runCatching { runInterruptible(Dispatchers.IO) { InetAddress.getLocalHost().hostName } }.getOrNull()
        val os = System.getProperty("os.name")
        try {
            AppContainer.api.reportVpnDevice(
                VpnDevice(hwid, model, os, System.getProperty("os.version"), AppInfo.versionName),
            )
            deviceReported = true
        } catch (e: ApiException) {
            // Told again the next time the signed-in app starts.
        }
    }

    override fun disconnectIfActive() {
        // Also disconnects from Error, Connecting and Disconnecting.
        if (status.state.value != VpnConnectionState.Disconnected) disconnect()
    }

    override fun forgetAccountHistory() {
        deviceReported = false
        RotationHops.set(null)
        // A snapshot that is present keeps its live fields; null stays null.
        status.mutableMonitor.update { it?.copy(workingCandidates = emptyMap(), lastSwitch = null, switches = 0) }
    }

    override fun registerApp(isBusy: (() -> Boolean)?, discard: Boolean) {
        appBusy = isBusy
        // On unregister, only a connect still Connecting is dropped; a Connected tunnel stays up.
        if (isBusy == null && discard && status.state.value == VpnConnectionState.Connecting) disconnect()
    }

    override fun forceCloseApp() {
        engine.stop()
        exitProcess(0)
    }

    override fun vpnPermissionNeeded(): Boolean = false

    override fun runSpeedTest(): SpeedTestRequest {
        // A second request while a test runs returns Busy and launches nothing.
        if (!speedTesting.compareAndSet(false, true)) return SpeedTestRequest.Busy
        speedJob = scope.launch {
            try {
                status.mutableMonitor.update { it?.copy(speedTesting = true) }
                // Any failure gives null, which is shown as speedFailed.
                val mbps = runCatching {
                    runInterruptible(Dispatchers.IO) { ServerProbe.speedMbps(engine) }
                }.getOrNull()
                speedTesting.set(false)
                status.mutableMonitor.update {
                    // The same update also brings the byte counts up to date; a null snapshot
                    // (tunnel down) stays null.
                    it?.traffic()?.copy(
                        speedTesting = false,
                        speedMbps = mbps,
                        speedFailed = mbps == null,
                        speedAtMs = System.currentTimeMillis(),
                    )
                }
            } finally {
                // Also clears the flag when the job is cancelled or the update throws.
                speedTesting.set(false)
            }
        }
        return SpeedTestRequest.Started
    }

    override fun probeNow() {
        scope.launch { check() }
    }

    override fun requestNextServer(): Deferred<AutoSwitchCoordinator.NextServer> =
        scope.async { nextServer(SwitchOrigin.User) }

    private fun watch(viewModel: SubscriptionViewModel) {
        // Reads the view model each time it is called, so the monitor sees the list as it is at
        // that moment.
        servers = { viewModel.state.value.servers.indices.mapNotNull { candidateAt(viewModel, it) } }
    }

    private suspend fun load(viewModel: SubscriptionViewModel): SubscriptionState {
        viewModel.loadSubscription(true)
        // Asks for a reload, then waits for the first state that is not loading.
        return viewModel.state.first { !it.isLoading }
    }

    private suspend fun answers(links: List<String>): Boolean = coroutineScope {
        // Each link is probed in its own child. coroutineScope waits for all of them, even after
        // one answers. latency turns failures into null.
        links.map { async { ServerProbe.latency(it) } }.awaitAll().any { it != null }
    }

    /**
     * Null when the index is outside either servers or serverKeys.
     */
    private fun candidateAt(viewModel: SubscriptionViewModel, index: Int): Candidate? {
        val state = viewModel.state.value
        val link = state.servers.getOrNull(index) ?: return null
        val key = state.serverKeys.getOrNull(index) ?: return null
        return Candidate(key, ServerNode.parse(link).fullName, link)
    }

    private fun connect(candidate: Candidate) = replaceConnectJob { switchTo(candidate, SwitchOrigin.User) }

    private fun disconnect() {
        // Shown at once; the running connect, if any, gives way first.
        status.mutableState.value = VpnConnectionState.Disconnecting
        // The stop waits until any connect still running has been cancelled and has ended.
        replaceConnectJob { stopTunnel() }
    }

    /**
     * Synchronized, so two quick calls cannot read the same previous job. Example: a connect then
     * a disconnect; the disconnect job cancels the connect job and waits for it, then stops the
     * tunnel.
     */
    @Synchronized
    private fun replaceConnectJob(block: suspend () -> Unit) {
        val previous = connectJob
        connectJob = scope.launch {
            previous?.cancelAndJoin()
            block()
        }
    }

    /**
     * Runs the tunnel with [candidate]. A failed switch away from a running server goes back to it; a failed
     * first connect leaves an error. Only the user's own request brings a stopped tunnel up.
     */
    private suspend fun switchTo(candidate: Candidate, origin: SwitchOrigin): Boolean = lock.withLock {
        val before = running
        // Returns false without touching the state.
        if (before == null && origin != SwitchOrigin.User) return false
        try {
            status.mutableState.value = VpnConnectionState.Connecting
            // setup() is read at each start; runInterruptible lets a cancel interrupt a slow
            // start.
            val ok = runInterruptible(Dispatchers.IO) { engine.start(candidate.link, setup()) }
            // A cancel that came while the engine started is raised here, before running or the
            // state changes, and the catch reports it.
            currentCoroutineContext().ensureActive()
            if (ok) {
                started(candidate, before, origin)
            } else if (before != null && runInterruptible(Dispatchers.IO) { engine.start(before.link, setup()) }) {
                status.mutableState.value = VpnConnectionState.Connected
            } else {
                down(VpnConnectionState.Error(engine.error.orEmpty()))
            }
            // Sent after each finished attempt, with the key that now runs (null after an error)
            // and the key that was asked for.
            status.emit(SwitchOutcome(origin, ok, false, running?.key, candidate.key))
            ok
        } catch (e: CancellationException) {
            // Reports the cancelled attempt and throws again so the job ends as cancelled;
            // withLock releases the mutex.
            status.emit(SwitchOutcome(origin, false, true, running?.key, candidate.key))
            throw e
        }
    }

    /**
     * What the engine starts with besides the link: the engine chosen, the site filters in force with the geo data
     * files that hold their lists, and the per-app routing. Read at each start, so a restart carries a change.
     */
    private fun setup(): TunnelEngine.Setup {
        val filters = GeoFilterStore().load()
        val routing = DesktopAppRouting.load()
        return TunnelEngine.Setup(
            engine = DesktopTunnelEngine.name(DesktopTunnelEngine.isXrayTun),
            filterLists = filters.lists().associateWith { File(DesktopGeoData.dir, it.substringBefore('-') + ".dat") }
                .takeIf { filters.filtersEnabled },
            routing = routing.mode.name,
            programs = routing.packageNames,
        )
    }

    private fun started(candidate: Candidate, before: Candidate?, origin: SwitchOrigin) {
        running = candidate
        failures = 0
        lastHopMs = now()
        // Stores the key only for a rotation hop, and clears it for any other start.
        RotationHops.set(candidate.key.takeIf { origin == SwitchOrigin.Rotation })
        // Only a connect from down sets the byte bases and a new snapshot. A restart with the same
        // key keeps the snapshot and counts no switch.
        if (before == null) {
            uploadedBase = engine.uploadedBytes
            downloadedBase = engine.downloadedBytes
            status.mutableMonitor.value = MonitorSnapshot(connectedAtMs = now())
        } else if (before.key != candidate.key) {
            status.mutableMonitor.update {
                it?.copy(lastSwitch = SwitchRecord(before.name, candidate.name, origin), switches = it.switches + 1)
            }
        }
        status.mutableServerKey.value = candidate.key
        status.mutableState.value = VpnConnectionState.Connected
        status.mutableExitIp.value = null
        // Stored only if the same server still runs, so the IP fetched for a server that was left
        // is never shown.
        scope.launch {
            val ip = runCatching { runInterruptible(Dispatchers.IO) { ServerProbe.exitIp(engine) } }.getOrNull()
            if (running == candidate) status.mutableExitIp.value = ip
        }
        // One loop serves all switches. It waits first, so the first probe comes one interval
        // after the connect.
        if (monitorJob?.isActive != true) {
            monitorJob = scope.launch {
                while (isActive) {
                    delay(probeEveryMs)
                    check()
                }
            }
        }
    }

    /**
     * Under the mutex, so a stop cannot overlap an engine start in switchTo.
     */
    private suspend fun stopTunnel() = lock.withLock {
        status.mutableState.value = VpnConnectionState.Disconnecting
        runInterruptible(Dispatchers.IO) { engine.stop() }
        down(VpnConnectionState.Disconnected)
    }

    /**
     * The state is set last, after the server key, monitor and exit IP are cleared.
     */
    private fun down(state: VpnConnectionState) {
        monitorJob?.cancel()
        speedJob?.cancel()
        running = null
        RotationHops.set(null)
        status.mutableServerKey.value = null
        status.mutableMonitor.value = null
        status.mutableExitIp.value = null
        status.mutableState.value = state
    }

    /**
     * One round of the monitor: probes the running server through the tunnel, then moves on when it is down and
     * auto-switch is on, or when rotation is due.
     */
    internal suspend fun check() {
        if (running == null) return
        val latency = try {
            // Only IOException counts as a failed probe here; any other exception leaves check.
            runInterruptible(Dispatchers.IO) { ServerProbe.roundTrip(engine) }
        } catch (e: IOException) {
            null
        }
        // Example: after two failures, one more failed probe makes it 3, and TunnelHealth.of
        // judges from this count and the latency.
        failures = if (latency == null) failures + 1 else 0
        val health = TunnelHealth.of(latency, failures)
        status.mutableMonitor.update { it?.traffic()?.copy(health = health, latencyMs = latency) }
        // Example: with 600 seconds, rotation is due 600_000 ms after lastHopMs and happens at the
        // first check after that.
        val rotationDue = AutoSwitchSettings.rotationEnabled.value &&
            now() - lastHopMs >= AutoSwitchSettings.rotationSeconds.value * 1_000L
        when {
            // A Down server with auto-switch off stays as it is, and a Down server never rotates.
            // lastHopMs is reset before a rotation, so a failed rotation waits a full period
            // again.
            health == TunnelHealth.Down && AutoSwitchSettings.enabled.value -> nextServer(SwitchOrigin.Auto)
            health != TunnelHealth.Down && rotationDue -> {
                lastHopMs = now()
                nextServer(SwitchOrigin.Rotation)
            }
        }
    }

    private suspend fun nextServer(origin: SwitchOrigin): AutoSwitchCoordinator.NextServer {
        val current = running ?: return AutoSwitchCoordinator.NextServer.Failed
        // The server list is read now. The working candidates are published even when the move
        // fails.
        val result = coordinator.next(current.key, servers(), origin)
        status.mutableMonitor.update { it?.copy(workingCandidates = coordinator.working) }
        return result
    }

    private fun MonitorSnapshot.traffic() = copy(
        uploadedBytes = engine.uploadedBytes - uploadedBase,
        downloadedBytes = engine.downloadedBytes - downloadedBase,
        connections = engine.connections,
    )

    /**
     * Counts Connecting as up, so a server change during a connect goes to the new index.
     */
    private fun VpnConnectionState.isUp() =
        this == VpnConnectionState.Connected || this == VpnConnectionState.Connecting

    private companion object {
        /** A list loaded this long ago stands for a connect. */
        const val SHOWN_LIST_MS = 5 * 60_000L
    }
}
