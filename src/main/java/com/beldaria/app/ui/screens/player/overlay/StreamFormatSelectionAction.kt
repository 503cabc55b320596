/*
 * Handles a format row click by passing the option's url to onSelectFormat and then calling
 * onDismiss.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.domain.model.ChannelQualityOption

/* Click action for format option */
internal class StreamFormatSelectionAction(
    private val onSelectFormat: (String) -> Unit,
    private val option: ChannelQualityOption,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // A null url throws NullPointerException here, so onDismiss is never reached.
        onSelectFormat(option.url!!)
        onDismiss()
    }
}
