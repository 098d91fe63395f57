package dev.teltatro.scorza.boot

import dev.teltatro.scorza.ui.screens.HousekeepingKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The launcher's start: storage access and, on the first run, the folder to use (the onboarding
 * screen), then the parts that need the storage root and the start-up work with its progress.
 * [state] tells the activity which screen to show. Its calls come on the main thread.
 */
class BootSequencer(
    private val permissionStatus: PermissionStatus,
    /** True once setup is done: the root is chosen, or a Teltatro folder is found there. */
    private val setupDone: () -> Boolean,
    /** The volumes to offer as label and root path, "Custom" last. */
    private val listStorageVolumes: () -> List<Pair<String, String>>,
    /** Keeps the chosen root (null keeps the one set) and marks setup done. */
    private val commitSetup: (String?) -> Unit,
    private val startStorageDependent: () -> Unit,
    private val initRunner: InitRunner,
    private val ioScope: CoroutineScope,
    private val mountWatcher: MountWatcher,
    private val postDelayed: (Long, () -> Unit) -> Unit,
    /** The status label while a phase names nothing of its own. */
    private val preparingLabel: String,
) {
    /** The start-up work: reports each phase with its progress (0..1) and a label. */
    interface InitRunner {
        suspend fun run(onPhase: (BootPhase, Float, String) -> Unit): BootResult
    }

    sealed interface State {
        /** Not started yet, or the start-up work has begun and reported nothing. */
        data object Starting : State
        /** The onboarding screen: storage access, then a volume (Custom last) and Continue. */
        data class Onboarding(val storageGranted: Boolean, val volumes: List<Pair<String, String>>) : State
        /** The housekeeping screen. */
        data class Housekeeping(val kind: HousekeepingKind, val progress: Float, val label: String) : State
        /** The boot error screen; [retry] starts the work again. */
        data class Failed(val message: String) : State
        /** Done: the launcher's own screens. */
        data object Ready : State
    }

    private val _state = MutableStateFlow<State>(State.Starting)
    val state: StateFlow<State> = _state.asStateFlow()

    private var begun = false

    /**
     * Checks storage access and setup, at creation and again on each resume: without either it
     * shows onboarding, with the volumes kept up to date while volumes come and go; with both it
     * begins. Once begun it does nothing.
     */
    fun start() {
        if (begun) return
        val granted = permissionStatus.isStorageGranted()
        if (granted && setupDone()) {
            begin()
        } else {
            _state.value = State.Onboarding(granted, listStorageVolumes())
            mountWatcher.start { postDelayed(MOUNT_SETTLE_MS) { start() } }
        }
    }

    /** Onboarding's Continue: keeps [path] as the root and begins. */
    fun onFolderChosen(path: String?) {
        if (begun) return
        commitSetup(path)
        begin()
    }

    /** The boot error screen's Retry: runs the start-up work again. */
    fun retry() {
        if (_state.value is State.Failed) runInit()
    }

    private fun begin() {
        begun = true
        mountWatcher.stop()
        startStorageDependent()
        runInit()
    }

    private fun runInit() {
        _state.value = State.Starting
        ioScope.launch {
            val result = try {
                initRunner.run { phase, progress, label ->
                    _state.value = State.Housekeeping(kindOf(phase), progress, label.ifEmpty { preparingLabel })
                }
            } catch (e: Exception) {
                BootResult.Failed(e.message ?: e.toString())
            }
            _state.value = when (result) {
                BootResult.Success -> State.Ready
                is BootResult.Failed -> State.Failed(result.message)
            }
        }
    }

    private fun kindOf(phase: BootPhase) = when (phase) {
        BootPhase.IMPORT -> HousekeepingKind.DATABASE
        BootPhase.INITIAL_SCAN -> HousekeepingKind.INITIAL_SCAN
        BootPhase.LIBRARY_REFRESH -> HousekeepingKind.REFRESH
    }

    private companion object {
        /** Volumes are listed again this long after a change, once the mount has settled. */
        const val MOUNT_SETTLE_MS = 500L
    }
}
