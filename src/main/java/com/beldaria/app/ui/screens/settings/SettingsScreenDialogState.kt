/*
 * Builds the settings screen's dialog state from Compose state cells and derives the provider
 * section's state from it. Each cell is created through remember or rememberSaveable, so its value
 * outlives recomposition. Exactly two cells use plain remember and reset when the activity is
 * recreated; the rest are saved and restored with the instance state. The provider section state
 * holds the dialog state, so both read and write the same cells.
 */
package com.beldaria.app.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * The cells are passed positionally, so inserting or reordering one shifts every later argument
 * into the wrong constructor slot. Each remember call runs unconditionally on every composition,
 * as Compose's positional memoization requires. Putting any of them behind a condition would
 * misalign the saved slots with their calls.
 */
@Composable
internal fun rememberSettingsScreenDialogState(): SettingsScreenDialogState {
    // Arguments are passed in SettingsScreenDialogState constructor order.
    return SettingsScreenDialogState(
        rememberSaveable { mutableStateOf(false) },
        remember { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(null) },
        rememberSaveable { mutableStateOf(null) },
        rememberSaveable {
            // This initial set is used only when nothing was saved; after restoration, the
            // previously saved selection is used instead.
            mutableStateOf(setOf(
                ProviderSyncSelection.TV,
                ProviderSyncSelection.MOVIES,
                ProviderSyncSelection.EPG,
            ))
        },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(false) },
        rememberSaveable { mutableStateOf(null) },
        rememberSaveable { mutableStateOf(null) },
        rememberSaveable { mutableStateOf(null) },
        rememberSaveable { mutableStateOf(0) },
        rememberSaveable { mutableStateOf(null) },
        remember { mutableStateOf(null) },
        rememberSaveable { mutableStateOf(null) },
        rememberSaveable { mutableStateOf(null) },
    )
}

@Composable
internal fun rememberSettingsProviderSectionState(dialogState: SettingsScreenDialogState): SettingsProviderSectionState {
    // The section state is rebuilt only when the dialogState key differs from the previous
    // composition's, compared by equality. Otherwise the same instance is returned, keeping the
    // provider section bound to one dialog state.
    return remember(dialogState) {
        SettingsProviderSectionState(
            dialogState = dialogState,
        )
    }
}
