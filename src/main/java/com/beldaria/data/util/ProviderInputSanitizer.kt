package com.beldaria.data.util

object ProviderInputSanitizer {
    private const val MAX_NAME_LENGTH = 64

    /** A provider name fit for the name field: no control characters, single spaces, trimmed, at most 64 characters. */
    fun sanitizeProviderNameForEditing(raw: String): String =
        raw.filterNot { it.isISOControl() }.replace(Regex("\\s+"), " ").trim().take(MAX_NAME_LENGTH)
}
