/*
 * Holds fixed label content for the EPG source buttons. Each value is a composable lambda with a
 * BoxScope receiver, so it can be passed as a button's content slot, and it draws one padded Text.
 * Top-level vals keep a single lambda instance for reuse. These strings are hard-coded rather than
 * read from resources.
 */
package com.beldaria.app.ui.screens.settings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.beldaria.app.ui.theme.onSurfaceDim
import com.beldaria.app.ui.theme.primary

/**
 * Button labels used by the EPG source settings components.
 */

internal val epgSourceCancelLabel: @Composable BoxScope.() -> Unit = {
    Text(
        "Cancel",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = onSurfaceDim,
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Uses the same color literal as the Delete label, so both steps of deleting look alike. Its
 * padding and labelSmall style match Cancel, so the two buttons line up side by side.
 */
internal val epgSourceConfirmDeleteLabel: @Composable BoxScope.() -> Unit = {
    Text(
        "Confirm Delete",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color(0xFFEF5350),
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Uses the same small padding and style as the confirm and cancel labels.
 */
internal val epgSourceDeleteLabel: @Composable BoxScope.() -> Unit = {
    Text(
        "Delete",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color(0xFFEF5350),
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Uses 10dp vertical padding and labelMedium, which makes it taller than the delete and cancel
 * labels.
 */
internal val epgSourceBrowseLabel: @Composable BoxScope.() -> Unit = {
    Text(
        "Browse",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        color = primary,
        style = MaterialTheme.typography.labelMedium
    )
}

/**
 * Sets no typography style, only a Medium weight, so its text size comes from Text's default
 * style.
 */
internal val addEpgSourceLabel: @Composable BoxScope.() -> Unit = {
    Text(
        "Add Source",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color(0xFF66BB6A),
        fontWeight = FontWeight.Medium
    )
}
