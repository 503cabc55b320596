/*
 * Keeps reusable composable lambdas for the dashboard in object fields, so callers pass the same
 * instance each time. Each lambda has a layout-scope receiver, so it can only run as content of a
 * matching container. The header reads the container's maximum width to size its image. The other
 * two only show localized text, and they share no state.
 */
package com.beldaria.app.ui.screens.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors

object ComposableSingletonsDashboardScreen {
    // Wordmark and slogan; the wordmark height scales with the available width.
    internal val wordmarkHeader: @Composable BoxWithConstraintsScope.() -> Unit = @Composable {
        // Boundaries are inclusive: 1280dp or wider gives 72dp, 720dp up to 1279dp gives 58dp, and
        // anything narrower gives 46dp. For example, a 960dp maxWidth yields 58dp.
        val wordmarkHeight = if (maxWidth >= 1280.dp) 72.dp else if (maxWidth >= 720.dp) 58.dp else 46.dp
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Only the height is fixed, so ContentScale.Fit keeps the drawable's aspect ratio. The
            // app-name string is its accessibility description.
            Image(
                painter = painterResource(R.drawable.box_seats_wordmark),
                contentDescription = stringResource(R.string.app_name),
                modifier = Modifier.height(wordmarkHeight),
                contentScale = ContentScale.Fit
            )
            // A long slogan stays on one line and ends in an ellipsis instead of wrapping and
            // pushing the layout down.
            Text(
                text = stringResource(R.string.app_slogan),
                color = AppColors.textTertiary,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }

    /**
     * The RowScope receiver lets this be passed straight into a Row-based content slot.
     */
    internal val settingsButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.nav_settings))
    }

    internal val seeAllLabel: @Composable BoxScope.() -> Unit = @Composable {
        // The padding sits on the text itself and gives the label 12dp of horizontal and 6dp of
        // vertical space inside its Box.
        Text(
            stringResource(R.string.category_see_all),
            Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelSmall
        )
    }
}
