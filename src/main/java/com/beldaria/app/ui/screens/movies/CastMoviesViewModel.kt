/*
 * Turns a chosen cast name into a stream of screen states. load stores the name in a state flow,
 * and uiState switches to the repository's movie flow for that name, first emitting a state that
 * carries the name and has isLoading true. Until a name is set, the state stays at its default,
 * which also has isLoading true.
 */
package com.beldaria.app.ui.screens.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beldaria.data.repository.MovieRepository
import com.beldaria.domain.model.Movie
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

/** [portraitUrl] stays null: the library stores no pictures of cast members. */
data class CastMoviesUiState(
    val castName: String = "",
    val portraitUrl: String? = null,
    val movies: List<Movie> = emptyList(),
    val isLoading: Boolean = true,
)

/** The movies of one cast member, chosen with [load]. */
@OptIn(ExperimentalCoroutinesApi::class)
class CastMoviesViewModel(private val repository: MovieRepository) : ViewModel() {
    /**
     * Null until load is first called. Only the latest name matters, because flatMapLatest cancels
     * the flow for the previous name.
     */
    private val castName = MutableStateFlow<String?>(null)

    /**
     * Sharing stops 5 seconds after the last collector leaves, so a short gap keeps the repository
     * flow alive. The initial value is the default state.
     */
    val uiState: StateFlow<CastMoviesUiState> = castName.flatMapLatest { name ->
        if (name == null) return@flatMapLatest flowOf(CastMoviesUiState())
        // onStart puts the new name on screen with an empty list, so switching names never briefly
        // shows the previous person's movies.
        repository.observeMoviesByCast(name)
            .map { CastMoviesUiState(castName = name, movies = it, isLoading = false) }
            .onStart { emit(CastMoviesUiState(castName = name)) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CastMoviesUiState())

    /**
     * A MutableStateFlow ignores a value equal to its current one, so loading the same name again
     * does not restart the flow.
     */
    fun load(name: String) {
        castName.value = name
    }
}
