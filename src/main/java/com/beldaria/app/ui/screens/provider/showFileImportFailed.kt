/*
 * Sets the error state to the fixed setup_file_import_failed string, replacing any earlier message
 * whatever the cause of failure.
 */
package com.beldaria.app.ui.screens.provider

import android.content.Context
import androidx.compose.runtime.MutableState
import com.beldaria.app.R

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal fun showFileImportFailed(context: Context, fileImportError: MutableState<String?>) {
    val msg = context.getString(R.string.setup_file_import_failed)
    fileImportError.value = msg
}
