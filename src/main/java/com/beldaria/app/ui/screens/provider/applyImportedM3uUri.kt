/*
 * Points the M3U form at an imported local file by selecting M3U tab 1, setting a file URL built
 * from the absolute path, and clearing any earlier import error.
 */
package com.beldaria.app.ui.screens.provider

import androidx.compose.runtime.MutableState
import com.beldaria.data.util.ProviderInputSanitizer
import java.io.File

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal fun applyImportedM3uUri(
    viewModel: ProviderSetupViewModel,
    outFile: File,
    fileName: String,
    m3uUrl: MutableState<String>,
    name: MutableState<String>,
    fileImportError: MutableState<String?>,
) {
    viewModel.updateM3uTab(1)
    m3uUrl.value = "file://" + outFile.absolutePath
    val nameVal = name.value
    // Only an empty name is replaced with a sanitized form of the file name, so a name the user
    // already typed survives the import.
    if (nameVal.isEmpty()) {
        name.value = ProviderInputSanitizer.sanitizeProviderNameForEditing(fileName)
    }
    fileImportError.value = null
}
