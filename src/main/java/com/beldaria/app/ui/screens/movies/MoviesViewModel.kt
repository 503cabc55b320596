package com.beldaria.app.ui.screens.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beldaria.data.repository.MovieRepository
import com.beldaria.domain.model.Movie
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

data class MoviesUiState(
    val movies: List<Movie> = emptyList(),
    val movieCount: Int = 0,
    val isLoading: Boolean = true,
)

/** The movie grid with its search, and the movie a detail screen shows. */
@OptIn(ExperimentalCoroutinesApi::class)
class MoviesViewModel(private val repository: MovieRepository) : ViewModel() {
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    // Earlier results stay shown while a new query runs; only the first load shows the loading item.
    val uiState: StateFlow<MoviesUiState> = _searchQuery.flatMapLatest { query ->
        combine(repository.observeMovies(query), repository.observeMovieCount(query)) { movies, count ->
            MoviesUiState(movies, count, isLoading = false)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), MoviesUiState())

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun observeMovie(id: Long): Flow<Movie?> = repository.observeMovie(id)
}
