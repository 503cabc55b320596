/*
 * Describes one content provider as an immutable value: its kind, connection details, guide and
 * live-sync modes and archive depth, with unset text fields defaulting to empty strings.
 */
package com.beldaria.domain.model

data class Provider(
    val id: Long = 0,
    val name: String,
    val type: ProviderType = ProviderType.XTREAM,
    val serverUrl: String = "",
    val username: String = "",
    val password: String = "",
    val m3uUrl: String = "",
    val epgUrl: String = "",
    val macAddress: String = "",
    val epgSyncMode: ProviderEpgSyncMode = ProviderEpgSyncMode.BACKGROUND,
    val xtreamLiveSyncMode: ProviderXtreamLiveSyncMode = ProviderXtreamLiveSyncMode.AUTO,
    val archiveDays: Int = 0,
    val createdAt: Long = 0,
)
