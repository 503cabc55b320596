/*
 * Backs the provider setup form: it keeps the form's choices in a StateFlow, checks the login for
 * the chosen source, saves the provider and makes it the active live source. The screen calls the
 * update functions as the user edits, then saveProvider, which reads a snapshot of the state and
 * runs the network checks in viewModelScope. Failures are turned into localized messages by
 * walking the exception's cause chain through small type predicates. A phone pairing server can
 * push field values into the state, and the screen clears them once it has copied them. Two
 * collectors started in init and one started after a save receive this view model.
 */
package com.beldaria.app.ui.screens.provider

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beldaria.app.R
import com.beldaria.data.local.dao.MovieDao
import com.beldaria.data.local.entity.MovieEntity
import com.beldaria.data.manager.DriveAuthManager
import com.beldaria.data.remote.PhonePairingServer
import com.beldaria.data.remote.StalkerClient
import com.beldaria.data.remote.XtreamClient
import com.beldaria.data.remote.xtream.XtreamRequestException
import com.beldaria.data.repository.ProviderRepository
import com.beldaria.data.util.ProviderInputSanitizer
import com.beldaria.domain.model.ActiveLiveSource
import com.beldaria.domain.model.Provider
import com.beldaria.domain.model.ProviderEpgSyncMode
import com.beldaria.domain.model.ProviderType
import com.beldaria.domain.model.ProviderXtreamLiveSyncMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every source type currently maps to BACKGROUND; the exhaustive when forces a decision here
 * whenever a new SetupSourceType is added.
 */
internal fun defaultEpgSyncModeFor(sourceType: ProviderSetupViewModel.SetupSourceType): ProviderEpgSyncMode = when (sourceType) {
    ProviderSetupViewModel.SetupSourceType.XTREAM,
    ProviderSetupViewModel.SetupSourceType.STALKER,
    ProviderSetupViewModel.SetupSourceType.M3U -> ProviderEpgSyncMode.BACKGROUND
}

/** The form's state; the text fields themselves live in the screen. */
data class ProviderSetupState(
    val sourceType: ProviderSetupViewModel.SetupSourceType = ProviderSetupViewModel.SetupSourceType.XTREAM,
    val m3uTab: Int = 0,
    val epgSyncMode: ProviderEpgSyncMode = defaultEpgSyncModeFor(ProviderSetupViewModel.SetupSourceType.XTREAM),
    val xtreamLiveSyncMode: ProviderXtreamLiveSyncMode = ProviderXtreamLiveSyncMode.AUTO,
    val isLoading: Boolean = false,
    val error: String? = null,
    val isSaved: Boolean = false,
    val isDriveSignedIn: Boolean = false,
    val pairingAddress: String? = null,
    val pairedFields: Map<String, String>? = null,
)

/**
 * The Drive auth manager is only used in init, so it is not kept as a property.
 */
class ProviderSetupViewModel(
    private val appContext: Context,
    private val providerRepository: ProviderRepository,
    private val movieDao: MovieDao,
    private val xtreamClient: XtreamClient,
    private val stalkerClient: StalkerClient,
    private val pairingServer: PhonePairingServer,
    driveAuthManager: DriveAuthManager,
) : ViewModel() {
    /**
     * Names must match ProviderType constants, because saveProvider converts with
     * ProviderType.valueOf(name) and an unknown name would throw IllegalArgumentException.
     */
    enum class SetupSourceType { XTREAM, STALKER, M3U }

    /**
     * Left internal and mutable so that collector classes in this module can write to it.
     */
    internal val _uiState = MutableStateFlow(ProviderSetupState())
    val uiState: StateFlow<ProviderSetupState> = _uiState.asStateFlow()

    /** file:// URLs that saved providers use; imported copies behind them are kept. */
    internal val _knownLocalM3uUrls = MutableStateFlow<Set<String>>(emptySet())
    val knownLocalM3uUrls: StateFlow<Set<String>> = _knownLocalM3uUrls.asStateFlow()

    /**
     * Both collections run in viewModelScope and stop when the view model is cleared.
     */
    init {
        viewModelScope.launch { driveAuthManager.authState.collect(ProviderSetupViewModelAuthCollector(this@ProviderSetupViewModel)) }
        viewModelScope.launch { providerRepository.observeProviders().collect(ProviderSetupViewModelUrlCollector(this@ProviderSetupViewModel)) }
    }

    /**
     * Switching source also resets the EPG mode to that source's default and clears any shown
     * error; the other fields are kept.
     */
    fun updateSourceType(sourceType: SetupSourceType) =
        _uiState.update { it.copy(sourceType = sourceType, epgSyncMode = defaultEpgSyncModeFor(sourceType), error = null) }

    fun updateM3uTab(tab: Int) = _uiState.update { it.copy(m3uTab = tab) }

    fun updateEpgSyncMode(mode: ProviderEpgSyncMode) = _uiState.update { it.copy(epgSyncMode = mode) }

    fun updateXtreamLiveSyncMode(mode: ProviderXtreamLiveSyncMode) = _uiState.update { it.copy(xtreamLiveSyncMode = mode) }

    /**
     * The server returns the address to show, and the callback overwrites pairedFields each time
     * the phone sends a set of fields.
     */
    fun startPhonePairing() {
        val address = pairingServer.start { fields -> _uiState.update { it.copy(pairedFields = fields) } }
        _uiState.update { it.copy(pairingAddress = address) }
    }

    /**
     * Clearing the address lets the screen hide the pairing details; any fields already received
     * stay until consumePairedFields.
     */
    fun stopPhonePairing() {
        pairingServer.stop()
        _uiState.update { it.copy(pairingAddress = null) }
    }

    /** The screen has copied the phone's fields into the form. */
    fun consumePairedFields() = _uiState.update { it.copy(pairedFields = null) }

    /** Checks the login (Xtream, Stalker), saves the provider as the active source and loads an Xtream VOD list. */
    fun saveProvider(name: String, serverUrl: String, username: String, password: String, macAddress: String, m3uUrl: String) {
        // The snapshot is taken before launching, so the source type and sync modes in force when
        // the user tapped save are used even if the form changes during the network check.
        val state = _uiState.value
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                when (state.sourceType) {
                    SetupSourceType.XTREAM -> xtreamClient.login(serverUrl, username, password)
                    SetupSourceType.STALKER -> stalkerClient.handshake(serverUrl, macAddress)
                    // An M3U source has no login to check and goes straight to saving.
                    SetupSourceType.M3U -> Unit
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Only Xtream and Stalker can throw here, so every non-Stalker failure is an
                // Xtream one.
                val message = if (state.sourceType == SetupSourceType.STALKER) mapStalkerLoginError(e) else mapXtreamLoginError(e)
                _uiState.update { it.copy(isLoading = false, error = message) }
                // Returning here leaves nothing saved; the user can correct the form and retry.
                return@launch
            }
            // If sanitizing leaves the name empty, the trimmed server URL becomes the name; the
            // password is kept exactly as typed, without trimming.
            val provider = Provider(
                name = ProviderInputSanitizer.sanitizeProviderNameForEditing(name).ifEmpty { serverUrl.trim() },
                type = ProviderType.valueOf(state.sourceType.name),
                serverUrl = serverUrl.trim(),
                username = username.trim(),
                password = password,
                m3uUrl = m3uUrl.trim(),
                macAddress = macAddress.trim(),
                epgSyncMode = state.epgSyncMode,
                xtreamLiveSyncMode = state.xtreamLiveSyncMode,
                createdAt = System.currentTimeMillis(),
            )
            // The save must come first because the active source needs the id the repository
            // assigns.
            val providerId = providerRepository.saveProvider(provider)
            providerRepository.setActiveLiveSource(ActiveLiveSource.ProviderSource(providerId))
            // A failed VOD load does not undo the save; its message is shown while the provider
            // stays saved and active.
            val vodError = if (state.sourceType == SetupSourceType.XTREAM) {
                runCatching { loadXtreamMovies(provider.copy(id = providerId)) }.exceptionOrNull()?.let(::mapXtreamLoginError)
            } else null
            _uiState.update { it.copy(isLoading = false, error = vodError) }
            // Collection keeps this coroutine alive until the flow ends or viewModelScope is
            // cancelled.
            providerRepository.observeProvider(providerId).collect(ProviderSetupViewModelProviderCollector(this@ProviderSetupViewModel))
        }
    }

    /**
     * Fetches first, so a failed request leaves existing movies untouched; only then are this
     * provider's rows replaced. Each streamUrl uses directSource when present, else a URL built by
     * the client. A tmdb value of "abc" gives a null tmdbId, a missing or non-numeric added gives
     * 0, and a null isAdult counts as false.
     */
    private suspend fun loadXtreamMovies(provider: Provider) {
        val movies = xtreamClient.getVodStreams(provider.serverUrl, provider.username, provider.password)
        movieDao.deleteByProvider(provider.id)
        movieDao.upsertAll(movies.map { vod ->
            MovieEntity(
                providerId = provider.id,
                streamId = vod.streamId,
                name = vod.name,
                streamUrl = vod.directSource ?: xtreamClient.movieStreamUrl(provider.serverUrl, provider.username, provider.password, vod),
                containerExtension = vod.containerExtension,
                tmdbId = vod.tmdb?.toLongOrNull(),
                isAdult = vod.isAdult == true,
                addedAt = vod.added?.toLongOrNull() ?: 0L,
            )
        })
    }

    /**
     * Formats a string resource, substituting args into its placeholders.
     */
    private fun text(id: Int, vararg args: Any?): String = appContext.getString(id, *args)

    /**
     * Order matters: SSLPeerUnverifiedException is also an SSLException, so the certificate test
     * must come before the general SSL one to get the certificate message. The first match
     * anywhere in the cause chain wins.
     */
    private fun mapXtreamLoginError(error: Throwable): String = when {
        error.hasCause(CredentialDecryptionExceptionCheck) ->
            text(R.string.setup_error_credentials, error.findCause(CredentialDecryptionExceptionCheck)?.message)
        error.hasCause(SslPeerUnverifiedExceptionCheck) ||
            error.hasCause(CertificateExceptionCheck) -> text(R.string.setup_error_certificate)
        error.hasCause(SslExceptionCheck) -> text(R.string.setup_error_ssl)
        error.hasCause(SocketTimeoutExceptionCheck) || error.hasCause(InterruptedIOExceptionCheck) -> text(R.string.setup_error_timeout)
        error.hasCause(UnknownHostExceptionCheck) -> text(R.string.setup_error_unknown_host)
        error.hasCause(ConnectExceptionCheck) || error.hasCause(NoRouteToHostExceptionCheck) ->
            text(R.string.setup_error_connect)
        error.hasCause(XtreamAuthenticationExceptionCheck) -> text(R.string.setup_error_xtream_auth)
        error.hasCause(XtreamResponseTooLargeExceptionCheck) -> text(R.string.setup_error_too_large)
        error.hasCause(XtreamParsingExceptionCheck) -> text(R.string.setup_error_parsing)
        error.hasCause(XtreamNetworkExceptionCheck) ->
            text(R.string.setup_error_network, error.findCause(XtreamNetworkExceptionCheck)?.message)
        else -> when (val status = (error.findCause(XtreamRequestExceptionCheck) as XtreamRequestException?)?.statusCode) {
            401, 403 -> text(R.string.setup_error_xtream_auth)
            null -> text(R.string.setup_error_unknown, error.message)
            else -> text(R.string.setup_error_http, status)
        }
    }

    /**
     * Uses the same transport checks in the same order as the Xtream mapper; anything else becomes
     * the Stalker message carrying the exception's own message.
     */
    private fun mapStalkerLoginError(error: Throwable): String = when {
        error.hasCause(CredentialDecryptionExceptionCheck) ->
            text(R.string.setup_error_credentials, error.findCause(CredentialDecryptionExceptionCheck)?.message)
        error.hasCause(SslPeerUnverifiedExceptionCheck) ||
            error.hasCause(CertificateExceptionCheck) -> text(R.string.setup_error_certificate)
        error.hasCause(SslExceptionCheck) -> text(R.string.setup_error_ssl)
        error.hasCause(SocketTimeoutExceptionCheck) ||
            error.hasCause(InterruptedIOExceptionCheck) -> text(R.string.setup_error_timeout)
        error.hasCause(UnknownHostExceptionCheck) -> text(R.string.setup_error_unknown_host)
        error.hasCause(ConnectExceptionCheck) ||
            error.hasCause(NoRouteToHostExceptionCheck) -> text(R.string.setup_error_connect)
        else -> text(R.string.setup_error_stalker, error.message)
    }

    /**
     * Stops the pairing server so that it does not keep running after the view model is gone.
     */
    override fun onCleared() = pairingServer.stop()
}

/** The first throwable along the cause chain that [matches]. */
private fun Throwable.findCause(matches: (Throwable) -> Boolean): Throwable? =
    generateSequence(this, NextCause)
        .filter(NonNullCheck)
        .firstOrNull(matches)

/**
 * True when findCause returns a throwable, as judged by NonNullCheck.
 */
private fun Throwable.hasCause(matches: (Throwable) -> Boolean): Boolean =
    NonNullCheck(findCause(matches))
