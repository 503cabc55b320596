/*
 * Holds prebuilt composable lambdas for the player overlays: hints, headers and labels meant as
 * lazy list item content, and scroll cues meant as AnimatedVisibility content. Each one is a val
 * on an object, so it is built once when the object initializes and callers get the same lambda
 * instance on every recomposition. The receiver type decides where a lambda fits: LazyItemScope
 * lambdas go into a lazy list item, and AnimatedVisibilityScope lambdas go into an
 * AnimatedVisibility block. None of them holds state; text comes from string resources and colors
 * come from AppColors.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors

internal object PlayerAuxiliaryOverlaysComposables {
    /**
     * Its vertical padding is 0, against 4 dp on the channel list hint, so this hint sits closer
     * to the items around it.
     */
    val lastGroupHint: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_last_group_hint),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
            color = AppColors.textTertiary,
            style = MaterialTheme.typography.bodySmall
        )
    }
    val channelListHint: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_channel_list_hint),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = AppColors.textTertiary,
            style = MaterialTheme.typography.bodySmall
        )
    }
    /**
     * The gradient runs from canvas at 90 percent opacity at the top to transparent at the bottom.
     * This fades content under the top edge, and only the top corners are rounded, at 26 dp.
     */
    val upChevron: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    brush = Brush.verticalGradient(listOf(AppColors.canvas.copy(alpha = 0.9f), Color.Transparent)),
                    shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp)
                ),
            contentAlignment = Alignment.TopCenter
        ) {
            Text(
                text = "▲",
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White.copy(alpha = 0.55f),
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
    /**
     * This mirrors upChevron: the gradient direction, the rounded corners and the glyph anchor are
     * flipped to the bottom, and the glyph has 8 dp of bottom padding.
     */
    val downChevron: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(
                    brush = Brush.verticalGradient(listOf(Color.Transparent, AppColors.canvas.copy(alpha = 0.9f))),
                    shape = RoundedCornerShape(bottomEnd = 26.dp, bottomStart = 26.dp)
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            Text(
                text = "▼",
                modifier = Modifier.padding(bottom = 8.dp),
                color = Color.White.copy(alpha = 0.55f),
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
    /**
     * The two 8 dp spacers leave equal room above and below the divider before the bold
     * brand-colored title.
     */
    val upcomingScheduleHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
        HorizontalDivider(color = AppColors.surfaceElevated)
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.epg_upcoming_schedule),
            color = AppColors.brand,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )
    }
    /**
     * The two diagnostics cues differ only in the ASCII glyph they pass to DiagnosticsScrollCue,
     * unlike the ▲ and ▼ glyphs the chevrons draw themselves.
     */
    val diagnosticsScrollCueUp: @Composable AnimatedVisibilityScope.() -> Unit = {
        DiagnosticsScrollCue("^")
    }
    val diagnosticsScrollCueDown: @Composable AnimatedVisibilityScope.() -> Unit = {
        DiagnosticsScrollCue("v")
    }
    /**
     * Uses titleMedium with 12 dp of vertical padding, which is larger than the bodySmall hints,
     * so this label stands out as a heading.
     */
    val categoriesLabel: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.label_categories),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
            color = AppColors.brand,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
