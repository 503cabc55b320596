/*
 * Draws the settings screen as a title plus a button that raises the clear-history flag. The
 * confirmation dialog is drawn after the column whenever that flag, read through the provider
 * section state, is true. Confirming starts the history clear in a coroutine and lowers the flag
 * at once, without waiting for the clear to finish.
 */
package com.beldaria.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvButton
import com.beldaria.data.local.dao.PlaybackHistoryDao
import kotlinx.coroutines.launch

/** Settings: its dialogs keep their state across recompositions; the clear-history dialog empties the playback history. */
@Composable
fun SettingsScreen(playbackHistoryDao: PlaybackHistoryDao) {
    // The dialog flags live in this holder, which is also handed to the provider section state.
    val dialogState = rememberSettingsScreenDialogState()
    val providerSectionState = rememberSettingsProviderSectionState(dialogState)
    // The scope belongs to this composition, so a clear still running when the screen leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()
    Column(
        Modifier.fillMaxSize().background(AppColors.canvas).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        Text(stringResource(R.string.nav_settings), color = AppColors.textPrimary, style = MaterialTheme.typography.titleLarge)
        TvButton(onClick = { dialogState.showClearHistoryDialog.value = true }) {
            Text(stringResource(R.string.settings_clear_history))
        }
    }
    val showClearHistoryDialog = providerSectionState.dialogState.showClearHistoryDialog
    if (showClearHistoryDialog.value) {
        // Shared by the dismiss request, the cancel button and the confirm button, so every way
        // out lowers the same flag.
        val dismiss = { showClearHistoryDialog.value = false }
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = {
                TextButton(
                    onClick = { scope.launch { playbackHistoryDao.clear() }; dismiss() },
                    content = ComposableSingletonsSettingsScreenDialogs.clearHistoryConfirmLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = dismiss, content = ComposableSingletonsSettingsScreenDialogs.cancelButtonLabel)
            },
            title = ComposableSingletonsSettingsScreenDialogs.clearHistoryDialogTitle,
            text = ComposableSingletonsSettingsScreenDialogs.clearHistoryDialogBody,
        )
    }
}
