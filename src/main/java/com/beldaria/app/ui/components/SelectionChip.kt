package com.beldaria.app.ui.components

/** A chip offered by SelectionChipRow; its key is what onChipSelected receives. */
data class SelectionChip(
    val key: String,
    val label: String,
    val supportingText: String? = null,
)

/** A chip of ChipRowSection with its own click action. */
data class ChipRowItem(
    val key: String,
    val label: String,
    val supportingText: String? = null,
    val onClick: () -> Unit,
)
