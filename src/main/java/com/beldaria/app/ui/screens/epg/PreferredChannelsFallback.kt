package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.Favorite

// Uses the recovered combined channels, or all channels when none were recovered.
internal fun preferredChannelsFallback(
    allChannels: List<Channel>,
    recoveredCombined: List<Channel>,
    favorites: List<Favorite>,
): List<Channel> = recoveredCombined.ifEmpty { allChannels }
