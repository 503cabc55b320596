package com.beldaria.app.ui.model

import com.beldaria.domain.model.Channel

/**
 * The key of this channel's programs in the guide: its EPG channel id, or its trimmed name when it
 * has none (guides of M3U playlists often key programs by name). Null only when both are blank.
 */
fun Channel.guideLookupKey(): String? = epgKey?.trim() ?: name.trim().takeIf { it.isNotEmpty() }
