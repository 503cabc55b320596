/*
 * Holds one label lambda shaped for AnimatedContent: the AnimatedContentScope receiver and the
 * String parameter match that slot, so each target state string comes in and is drawn in bold
 * brand text at 10 sp.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.beldaria.app.ui.design.AppColors

import java.util.Locale

internal object PlayerOverlaySharedComposables {
    /**
     * Uppercasing uses the device's default locale, so the result can vary by locale; under a
     * Turkish locale, "i" becomes "İ". A long target stays on one line and is cut with an
     * ellipsis.
     */
    val animatedIconLabel: @Composable AnimatedContentScope.(String) -> Unit = { target ->
        Text(
            text = target.uppercase(Locale.getDefault()),
            color = AppColors.brandStrong,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
