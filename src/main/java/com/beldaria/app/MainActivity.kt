package com.beldaria.app

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import com.beldaria.app.player.LivePreviewHandoffManager
import com.beldaria.app.ui.screens.dashboard.DashboardScreen
import com.beldaria.app.ui.screens.movies.CastMoviesScreen
import com.beldaria.app.ui.screens.movies.CastMoviesViewModel
import com.beldaria.app.ui.screens.movies.MovieDetailScreen
import com.beldaria.app.ui.screens.movies.MoviesScreen
import com.beldaria.app.ui.screens.movies.MoviesViewModel
import com.beldaria.app.ui.theme.BeldariaTheme
import com.beldaria.app.ui.screens.epg.EpgScreen
import com.beldaria.app.ui.screens.epg.EpgViewModel
import com.beldaria.data.local.AppDatabase
import com.beldaria.app.ui.screens.series.SeriesDetailScreen
import com.beldaria.app.ui.screens.series.SeriesScreen
import com.beldaria.app.ui.screens.series.SeriesViewModel
import com.beldaria.data.repository.SeriesRepository
import com.beldaria.data.repository.MovieRepository
import com.beldaria.domain.model.ContentType
import com.beldaria.app.ui.screens.player.PlayerScreen
import com.beldaria.app.ui.screens.settings.SettingsScreen
import com.beldaria.domain.model.PlaybackHistory
import com.beldaria.player.PlayerEngine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import com.beldaria.app.ui.screens.provider.ProviderSetupScreen
import com.beldaria.app.ui.screens.provider.ProviderSetupViewModel
import com.beldaria.data.manager.DriveAuthManager
import com.beldaria.data.remote.PhonePairingServer
import com.beldaria.data.remote.StalkerClient
import com.beldaria.data.remote.XtreamClient
import com.beldaria.data.repository.ProviderRepository
import com.beldaria.stubs.DriveSignInService
import com.beldaria.data.manager.ProgramReminderManager
import com.beldaria.data.manager.RecordingManager
import com.beldaria.domain.usecase.ScheduleRecordingUseCase

/** The screens the app moves between; a plain back stack of these is the app's navigation. */
sealed interface AppScreen {
    data object Home : AppScreen
    data object Guide : AppScreen
    data object Series : AppScreen
    data object Movies : AppScreen
    data object ProviderSetup : AppScreen
    data object Settings : AppScreen
    data class SeriesDetail(val seriesId: Long) : AppScreen
    data class MovieDetail(val movieId: Long) : AppScreen
    data class CastMovies(val name: String) : AppScreen
    data class Player(val contentType: ContentType, val contentId: Long, val startPositionMs: Long = 0L) : AppScreen
}

/** The app's objects, built once by the start (no DI graph). */
class AppGraph(context: Context) {
    val appContext: Context = context.applicationContext
    val database: AppDatabase by lazy { AppDatabase.build(appContext) }
    val seriesViewModel by lazy { SeriesViewModel(SeriesRepository(database)) }
    val playerEngine by lazy { PlayerEngine(appContext) }
    val continueWatching: Flow<List<PlaybackHistory>> by lazy {
        database.playbackHistoryDao().observeRecent(20).map { rows -> rows.map { it.toDomain() } }
    }
    val movieRepository by lazy { MovieRepository(database) }
    val moviesViewModel by lazy { MoviesViewModel(movieRepository) }
    val castMoviesViewModel by lazy { CastMoviesViewModel(movieRepository) }
    val providerRepository by lazy { ProviderRepository(database) }
    val driveSignInService by lazy { DriveSignInService() }
    val providerSetupViewModel by lazy {
        ProviderSetupViewModel(
            appContext, providerRepository, database.movieDao(), XtreamClient(), StalkerClient(), PhonePairingServer(),
            DriveAuthManager(driveSignInService),
        )
    }
    val recordingManager by lazy { RecordingManager(database.recordingDao()) }
    val programReminderManager by lazy { ProgramReminderManager(appContext, database.reminderDao()) }
    val livePreviewHandoffManager by lazy { LivePreviewHandoffManager() }
    val epgViewModel by lazy {
        EpgViewModel(
            appContext, database, providerRepository, ScheduleRecordingUseCase(recordingManager), recordingManager,
            programReminderManager, playerEngine, livePreviewHandoffManager,
        )
    }
}

/** Holds the app's one [AppGraph]; tests reach it through the application context. */
class BeldariaApp : Application() {
    val graph: AppGraph by lazy { AppGraph(this) }
}

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = (application as BeldariaApp).graph
        setContent { BeldariaTheme { AppContent(graph) } }
    }
}

@Composable
fun AppContent(graph: AppGraph) {
    val backStack = remember { mutableStateListOf<AppScreen>(AppScreen.Home) }
    val open: (AppScreen) -> Unit = { backStack.add(it) }
    val back: () -> Unit = { if (backStack.size > 1) backStack.removeAt(backStack.lastIndex) }
    BackHandler(enabled = backStack.size > 1, onBack = back)
    when (val screen = backStack.last()) {
        AppScreen.Series -> SeriesScreen(viewModel = graph.seriesViewModel, onSeriesClick = { open(AppScreen.SeriesDetail(it)) })
        is AppScreen.SeriesDetail -> SeriesDetailScreen(screen.seriesId, graph.seriesViewModel, onOpen = open, onBack = back)
        AppScreen.Home -> DashboardScreen(onOpen = open, playbackHistory = graph.continueWatching)
        AppScreen.Settings -> SettingsScreen(graph.database.playbackHistoryDao())
        is AppScreen.Player -> PlayerScreen(
            graph.playerEngine, graph.database, screen.contentType, screen.contentId, screen.startPositionMs, onBack = back,
        )
        AppScreen.Movies -> MoviesScreen(viewModel = graph.moviesViewModel, onOpen = open)
        is AppScreen.MovieDetail -> MovieDetailScreen(screen.movieId, graph.moviesViewModel, onOpen = open, onBack = back)
        is AppScreen.CastMovies -> {
            LaunchedEffect(screen.name) { graph.castMoviesViewModel.load(screen.name) }
            CastMoviesScreen(
                onMovieClick = { open(AppScreen.MovieDetail(it.id)) },
                onBack = back,
                viewModel = graph.castMoviesViewModel,
            )
        }
        AppScreen.ProviderSetup -> ProviderSetupScreen(viewModel = graph.providerSetupViewModel, onBack = back)
        AppScreen.Guide -> EpgScreen(viewModel = graph.epgViewModel, onOpen = open, onBack = back)
        else -> Unit
    }
}
