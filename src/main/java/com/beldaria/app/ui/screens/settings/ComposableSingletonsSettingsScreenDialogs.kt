/*
 * Collects fixed text-only composable lambdas that serve as dialog titles, bodies and button
 * labels in settings. Each one resolves its text through stringResource while composing. Labels
 * with a RowScope receiver fit button content slots. The receiverless lambdas fit title and body
 * slots.
 */
package com.beldaria.app.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text

import com.beldaria.app.R
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.primary

public object ComposableSingletonsSettingsScreenDialogs {
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_cancel),
            color = onSurface
        )
    }

    /**
     * Drawn in primary, like closeButtonLabel, while the cancel and delete labels use onSurface.
     */
    internal val clearHistoryConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_clear_history_confirm),
            color = primary
        )
    }

    /**
     * Having no receiver, this lambda fits any plain content slot, not only a row.
     */
    internal val clearHistoryDialogBody: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.settings_clear_history_dialog_body),
            color = onSurface
        )
    }

    /**
     * No color or style is passed, so the text takes them from the surrounding theme and slot.
     */
    internal val clearHistoryDialogTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_clear_history_dialog_title))
    }

    /**
     * Reads R.string.player_close, so editing that player string also changes this label.
     */
    internal val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_close),
            color = primary
        )
    }

    internal val crashReportDeleteLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_crash_report_delete),
            color = onSurface
        )
    }

    internal val crashReportViewTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_crash_report_view_title))
    }
}
