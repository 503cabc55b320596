/*
 * Suspending pass-through that forwards the directory, the names to keep and the file limit
 * unchanged to cleanupOldImportedM3uFilesAsync, returning its result.
 */
package com.beldaria.app.ui.screens.provider

import java.io.File

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal suspend fun cleanupOldImportedM3uFiles(
    importedDir: File,
    keepNames: Set<String>,
    maxFilesToKeep: Int,
) = cleanupOldImportedM3uFilesAsync(importedDir, keepNames, maxFilesToKeep)
