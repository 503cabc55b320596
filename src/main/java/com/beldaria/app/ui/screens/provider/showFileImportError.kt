/*
 * Resolves a message for the import exception through resolveFileImportError and stores it in the
 * shared error state.
 */
package com.beldaria.app.ui.screens.provider

import android.content.Context
import androidx.compose.runtime.MutableState

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal fun showFileImportError(context: Context, e: Exception, fileImportError: MutableState<String?>) {
    val msg = resolveFileImportError(context, e)
    fileImportError.value = msg
}
