package com.beldaria.app.ui.components.shell

/** One row of the VOD category picker. A count of zero or below shows no number. */
data class VodCategoryOption(
    val name: String,
    val count: Int,
    val isLocked: Boolean,
    val onClick: () -> Unit,
    val onLongClick: (() -> Unit)? = null,
)
