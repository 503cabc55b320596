/*
 * Shows the series library. A header holds a category button and a search field, followed by
 * filter and sort chip rows, a reorder bar shown only in reorder mode, and a six-column grid with
 * an optional load-more button. All data comes from viewModel.uiState, while this screen keeps
 * only local state for which dialog is open and which series is being dragged. The dragged series
 * is one MutableState shared by the grid items and two key handlers on the root column: one leaves
 * reorder mode, and the other turns D-pad presses into moves. A tap on a locked series opens a PIN
 * dialog first, and onSeriesClick runs only after a valid PIN.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import com.beldaria.app.R
import com.beldaria.app.ui.components.SelectionChip
import com.beldaria.app.ui.components.SelectionChipRow
import com.beldaria.app.ui.components.dialogs.AddToGroupDialog
import com.beldaria.app.ui.components.dialogs.CategoryOptionsDialog
import com.beldaria.app.ui.components.shell.VodCategoryOption
import com.beldaria.app.ui.components.shell.VodCategoryPicker
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvButton
import com.beldaria.app.ui.screens.series.SeriesUiState.Companion.categoryKey
import com.beldaria.domain.model.Category
import com.beldaria.domain.model.LibraryFilterType
import com.beldaria.domain.model.LibrarySortBy
import com.beldaria.domain.model.Series

/**
 * The grid's column count and the D-pad handler share this value, so an up or down press shifts a
 * series by exactly one grid row.
 */
private const val COLUMNS = 6

@Composable
fun SeriesScreen(viewModel: SeriesViewModel, onSeriesClick: (Long) -> Unit) {
    // The state is collected with the lifecycle, so collection pauses while the screen is not at
    // least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // This is kept as a MutableState object rather than a delegated var, because the grid and the
    // key handlers read and write its value directly.
    val draggingSeriesState = remember { mutableStateOf<Series?>(null) }
    var showPicker by remember { mutableStateOf(false) }
    // A non-null value opens the PIN dialog for that series.
    var pinForSeriesId by remember { mutableStateOf<Long?>(null) }
    var renaming by remember { mutableStateOf<Category?>(null) }
    // Each callback is remembered per viewModel, so recompositions pass the same instance to
    // children.
    val onExitReorder = remember(viewModel) { ExitCategoryReorderCallback(viewModel) }
    // Writing this id is what opens the PIN dialog further down.
    val onProtectedSeriesClick: (Long) -> Unit = remember { { pinForSeriesId = it } }

    // The dragged series follows the library's copy of it (its sort order changes as it moves).
    LaunchedEffect(uiState.allSeries, uiState.isReorderMode) {
        // While reorder mode is on, the dragged series is swapped for the copy with the same id in
        // allSeries. If reorder mode has ended, or that id is no longer present, the value becomes
        // null, which ends the drag.
        draggingSeriesState.value = draggingSeriesState.value?.takeIf { uiState.isReorderMode }
            ?.let { dragged -> uiState.allSeries.firstOrNull { it.id == dragged.id } }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.canvas)
            .onPreviewKeyEvent(KeyDismissReorderHandler(uiState, onExitReorder, draggingSeriesState))
            .onPreviewKeyEvent { event ->
                // D-pad keys move the picked series in reorder mode.
                val dragged = draggingSeriesState.value
                // The offset passed to moveSeries is Left −1, Right +1, Up −6 and Down +6, one
                // full row of COLUMNS.
                val offset = when (event.key) {
                    Key.DirectionLeft -> -1
                    Key.DirectionRight -> 1
                    Key.DirectionUp -> -COLUMNS
                    Key.DirectionDown -> COLUMNS
                    else -> 0
                }
                // Returning false lets the event reach normal focus handling when nothing is being
                // dragged or the key is not a direction.
                if (dragged == null || offset == 0) return@onPreviewKeyEvent false
                // Both key-down and key-up are consumed, but only key-down moves the series. One
                // press therefore moves it once and never shifts focus.
                if (event.type == KeyEventType.KeyDown) viewModel.moveSeries(dragged, offset)
                true
            },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The button label is the selected category's name, or the full-library label when no
            // category is selected.
            TvButton(onClick = { showPicker = true }) {
                Text(uiState.selectedCategory?.name ?: stringResource(R.string.series_full_library))
            }
            // The field shows uiState.searchQuery, and each edit is passed to the view model. The
            // field therefore shows only the text the view model stores back.
            OutlinedTextField(
                value = uiState.searchQuery,
                onValueChange = remember(viewModel) { SearchQueryCallback(viewModel) },
                placeholder = { androidx.compose.material3.Text(stringResource(R.string.series_search_hint)) },
                singleLine = true,
                modifier = Modifier.width(320.dp),
            )
        }
        val onFilter = remember(viewModel) { FilterTypeCallback(viewModel) }
        // Chip keys are the enum constant names, so valueOf maps a selected key back to its
        // LibraryFilterType.
        SelectionChipRow(
            title = stringResource(R.string.series_filter_title),
            chips = listOf(
                SelectionChip(LibraryFilterType.ALL.name, stringResource(R.string.series_filter_all)),
                SelectionChip(LibraryFilterType.FAVORITES.name, stringResource(R.string.series_filter_favorites)),
                SelectionChip(LibraryFilterType.IN_PROGRESS.name, stringResource(R.string.series_filter_in_progress)),
            ),
            selectedKey = uiState.selectedLibraryFilterType.name,
            onChipSelected = { onFilter(LibraryFilterType.valueOf(it)) },
        )
        // The sort chips use the same name-based keys, converted back with LibrarySortBy.valueOf.
        val onSort = remember(viewModel) { SortByCallback(viewModel) }
        SelectionChipRow(
            title = stringResource(R.string.series_sort_title),
            chips = listOf(
                SelectionChip(LibrarySortBy.DEFAULT.name, stringResource(R.string.series_sort_default)),
                SelectionChip(LibrarySortBy.TITLE.name, stringResource(R.string.series_sort_name)),
                SelectionChip(LibrarySortBy.RECENTLY_ADDED.name, stringResource(R.string.series_sort_recent)),
                SelectionChip(LibrarySortBy.RATING.name, stringResource(R.string.series_sort_rating)),
            ),
            selectedKey = uiState.selectedLibrarySortBy.name,
            onChipSelected = { onSort(LibrarySortBy.valueOf(it)) },
        )
        // In reorder mode, the Done button uses the same exit callback as the key handler that
        // dismisses reordering.
        if (uiState.isReorderMode) {
            Row(
                modifier = Modifier.padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(stringResource(R.string.series_reorder_hint), color = AppColors.textSecondary)
                TvButton(onClick = onExitReorder) { Text(stringResource(R.string.series_reorder_done)) }
            }
        }
        SeriesGrid(viewModel, uiState, draggingSeriesState, onProtectedSeriesClick, onSeriesClick)
    }

    // The picker lists a full-library entry first, never locked, then one entry per category. A
    // click selects the category by categoryKey and a long press opens its options, while only
    // onDismiss closes the picker.
    if (showPicker) {
        val onSelect = remember(viewModel) { CategorySelectCallback(viewModel) }
        val onOptions = remember(viewModel) { CategoryOptionsCallback(viewModel) }
        VodCategoryPicker(
            title = stringResource(R.string.label_categories),
            options = listOf(
                VodCategoryOption(
                    name = stringResource(R.string.series_full_library),
                    count = uiState.fullLibraryCount,
                    isLocked = false,
                    onClick = remember(viewModel) { FullLibraryBrowseCallback(viewModel) },
                ),
            ) + uiState.categories.map { category ->
                VodCategoryOption(
                    name = category.name,
                    count = category.count,
                    isLocked = category.isUserProtected(),
                    onClick = { onSelect(categoryKey(category)) },
                    onLongClick = { onOptions(categoryKey(category)) },
                )
            },
            onDismiss = { showPicker = false },
        )
    }

    // A non-null dialogSeries shows the group dialog for it. Every action, dismissal included,
    // goes through the view model.
    uiState.dialogSeries?.let { series ->
        AddToGroupDialog(
            contentTitle = series.name,
            groups = uiState.customGroups,
            isFavorite = series.isFavorite,
            memberOfGroups = uiState.groupIdsOf(series),
            onDismiss = viewModel::dismissDialog,
            onToggleFavorite = { viewModel.toggleFavorite(series) },
            onAddToGroup = { viewModel.addToGroup(series, it) },
            onRemoveFromGroup = { viewModel.removeFromGroup(series, it) },
            onCreateGroup = { viewModel.createGroup(series, it) },
        )
    }

    // isVirtual decides which actions are offered: rename and delete for groups, hide for the
    // others. Null is passed for an action that is not offered.
    uiState.optionsCategory?.let { category ->
        // Provider categories can be hidden; custom groups can be renamed and deleted.
        val isGroup = category.isVirtual
        CategoryOptionsDialog(
            category = category,
            onDismissRequest = viewModel::dismissCategoryOptions,
            onSetDefault = { viewModel.setDefaultCategory(category) },
            isPinned = categoryKey(category) in uiState.pinnedCategoryIds,
            onTogglePin = { viewModel.togglePinCategory(category) },
            onRename = if (isGroup) ({ viewModel.dismissCategoryOptions(); renaming = category }) else null,
            onHide = if (isGroup) null else ({ viewModel.hideCategory(category) }),
            onLockToggle = { viewModel.toggleCategoryLock(category) },
            onDelete = if (isGroup) ({ viewModel.deleteCategory(category) }) else null,
            onReorder = { viewModel.enterCategoryReorderMode(category) },
        )
    }

    // A blank name is ignored and a valid one is trimmed before renaming. In both cases the dialog
    // closes.
    renaming?.let { category ->
        TextEntryDialog(
            title = stringResource(R.string.category_rename_title),
            initial = category.name,
            onConfirm = { name ->
                if (name.isNotBlank()) viewModel.renameCategory(category, name.trim())
                renaming = null
            },
            onDismiss = { renaming = null },
        )
    }

    // wrongPin is remembered per seriesId, so a PIN dialog for another series starts without the
    // error message.
    pinForSeriesId?.let { seriesId ->
        var wrongPin by remember(seriesId) { mutableStateOf(false) }
        TextEntryDialog(
            title = stringResource(R.string.parental_pin_title),
            isPin = true,
            error = if (wrongPin) stringResource(R.string.parental_pin_wrong) else null,
            onConfirm = { pin ->
                if (viewModel.isParentalPinValid(pin)) {
                    // The dialog is cleared before navigating, so it does not reopen over the
                    // detail screen.
                    pinForSeriesId = null
                    onSeriesClick(seriesId)
                } else {
                    // A wrong PIN keeps the dialog open and shows the error until a valid PIN is
                    // entered or the dialog is dismissed.
                    wrongPin = true
                }
            },
            onDismiss = { pinForSeriesId = null },
        )
    }
}

/**
 * Fills the grid with one full-width loading item or empty item, or else with one cell per series.
 * A full-width load-more button follows whenever hasMore is set, whichever branch ran.
 */
@Composable
private fun SeriesGrid(
    viewModel: SeriesViewModel,
    uiState: SeriesUiState,
    draggingSeriesState: MutableState<Series?>,
    onProtectedSeriesClick: (Long) -> Unit,
    onSeriesClick: (Long) -> Unit,
) {
    val onShowDialog = remember(viewModel) { ShowSeriesDialogCallback(viewModel) }
    val onLoadMore = remember(viewModel) { LoadMoreCategoryCallback(viewModel) }
    LazyVerticalGrid(
        columns = GridCells.Fixed(COLUMNS),
        contentPadding = PaddingValues(24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        when {
            uiState.isLoading -> item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsSeriesScreen.loadingItem)
            uiState.series.isEmpty() -> item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsSeriesScreen.emptyItem)
            else -> {
                // The list is widened to List<Any> because the key, span and content-type
                // providers take an untyped list. The key lambda casts each item back to Series.
                val items: List<Any> = uiState.series
                val itemContent = SeriesGridItemContent(
                    items = items,
                    isSeriesLocked = uiState::isSeriesLocked,
                    uiState = uiState,
                    onProtectedSeriesClick = onProtectedSeriesClick,
                    onSeriesClick = onSeriesClick,
                    onShowDialog = onShowDialog,
                    draggingSeriesState = draggingSeriesState,
                )
                // Each cell is keyed by series id, spans one column and has a null content type.
                items(
                    count = items.size,
                    key = SeriesGridKeyProvider({ (it as Series).id }, items),
                    span = SeriesGridSpanProvider({ _, _ -> GridItemSpan(1) }, items),
                    contentType = SeriesGridContentTypeProvider(SeriesGridNullContentType, items),
                    // Called on the class itself: the Compose compiler gives a class implementing a
                    // composable function type no bridge for the interface's invoke.
                    itemContent = { index -> itemContent.invoke(this, index) },
                )
            }
        }
        // This check sits outside the when, so the button also follows the loading and empty
        // placeholders.
        if (uiState.hasMore) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                TvButton(onClick = onLoadMore) { Text(stringResource(R.string.series_load_more)) }
            }
        }
    }
}

/** A one-field dialog: the parental PIN (hidden digits) or a new name. */
@Composable
internal fun TextEntryDialog(
    title: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
    initial: String = "",
    isPin: Boolean = false,
    error: String? = null,
) {
    // The text is remembered without a key, so initial is read only when the dialog first enters
    // composition.
    var text by remember { mutableStateOf(initial) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.width(400.dp),
            shape = RoundedCornerShape(16.dp),
            colors = SurfaceDefaults.colors(containerColor = AppColors.surfaceElevated),
        ) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(title, style = MaterialTheme.typography.titleLarge, color = AppColors.textPrimary)
                // In PIN mode, the input is masked and a numeric password keyboard is requested.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    singleLine = true,
                    visualTransformation = if (isPin) PasswordVisualTransformation() else VisualTransformation.None,
                    keyboardOptions = if (isPin) KeyboardOptions(keyboardType = KeyboardType.NumberPassword) else KeyboardOptions.Default,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The dialog never checks the text itself, so any error message comes from the
                // caller.
                if (error != null) Text(error, color = MaterialTheme.colorScheme.error)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // OK hands the raw text to the caller, which trims it, validates it and
                    // decides whether to close the dialog.
                    TvButton(onClick = { onConfirm(text) }) { Text(stringResource(R.string.action_ok)) }
                    TvButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
                }
            }
        }
    }
}
