/*
 * Draws one category option as a focusable TV row. It looks the option up by index in the list it
 * was built with, so it can serve as index-based lazy item content. The surface wraps a row
 * holding the option name and, when they apply, a locked label and a positive count. Both click
 * paths run the option's own action first and then onDismiss.
 */
package com.beldaria.app.ui.components.shell

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvClickableSurface

// One row of the category picker; clicking or long-clicking a row also dismisses the picker.
internal class VodCategoryItem(
    private val items: List<VodCategoryOption>,
    private val onDismiss: () -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the lazy list's item count must match this same list.
        val option = items[index]
        TvClickableSurface(
            onClick = {
                option.onClick()
                onDismiss()
            },
            onLongClick = option.onLongClick?.let { longPress ->
                { longPress(); onDismiss() }
            },
            shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(14.dp)),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = AppColors.surfaceElevated,
                focusedContainerColor = AppColors.surfaceEmphasis,
            ),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(2.dp, AppColors.focus),
                    shape = RoundedCornerShape(14.dp),
                ),
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight gives the name all width the badges leave, so long names are cut with
                // an ellipsis instead of pushing the badges off the row.
                Text(
                    text = option.name,
                    color = AppColors.textPrimary,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // The lock label comes before the count, and each badge brings its own 8dp gap.
                if (option.isLocked) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = stringResource(R.string.home_locked_short),
                        color = AppColors.brand,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // A count of zero or less hides the number entirely.
                if (option.count > 0) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = option.count.toString(),
                        color = AppColors.textTertiary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
}
