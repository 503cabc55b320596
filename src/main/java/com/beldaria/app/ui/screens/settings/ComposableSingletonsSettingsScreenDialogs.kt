package com.beldaria.app.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text

import com.beldaria.app.R
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.primary

/**
 * These lambdas capture nothing, so each instance is shared. The text is read from resources
 * during composition, so it follows locale changes.
 */
public object `ComposableSingletons$SettingsScreenDialogsKt` {
    internal val `lambda$1059526750`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_cancel),
            color = onSurface
        )
    }

    /**
     * Confirm uses the primary color while cancel uses onSurface, which sets the confirming action
     * apart.
     */
    internal val `lambda$_1472614820`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_clear_history_confirm),
            color = primary
        )
    }

    internal val `lambda$66929380`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.settings_clear_history_dialog_body),
            color = onSurface
        )
    }

    internal val `lambda$_1199141405`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_clear_history_dialog_title))
    }

    /**
     * RowScope receivers fill button content slots. Plain lambdas fill title and body slots.
     */
    internal val `lambda$_603832639`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_close),
            color = primary
        )
    }

    internal val `lambda$_707128833`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_crash_report_delete),
            color = onSurface
        )
    }

    internal val `lambda$453150106`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.settings_crash_report_view_title))
    }
}
