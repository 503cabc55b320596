package com.beldaria.app.ui.screens.settings

import androidx.compose.runtime.MutableState

/** What the settings screen syncs of a provider. */
enum class ProviderSyncSelection { TV, MOVIES, EPG }

/**
 * The settings dialogs' flags and pending values, in the order rememberSettingsScreenDialogState passes
 * them. The settings screen holds only the clear-history dialog ([showClearHistoryDialog]); the other
 * entries belong to settings dialogs it does not hold.
 */
internal class SettingsScreenDialogState(
    val showClearHistoryDialog: MutableState<Boolean>, val flag2: MutableState<Boolean>,
    val flag3: MutableState<Boolean>, val flag4: MutableState<Boolean>, val flag5: MutableState<Boolean>,
    val flag6: MutableState<Boolean>, val flag7: MutableState<Boolean>, val flag8: MutableState<Boolean>,
    val flag9: MutableState<Boolean>, val flag10: MutableState<Boolean>, val flag11: MutableState<Boolean>,
    val flag12: MutableState<Boolean>, val flag13: MutableState<Boolean>, val flag14: MutableState<Boolean>,
    val flag15: MutableState<Boolean>, val flag16: MutableState<Boolean>, val flag17: MutableState<Boolean>,
    val flag18: MutableState<Boolean>, val flag19: MutableState<Boolean>, val flag20: MutableState<Boolean>,
    val flag21: MutableState<Boolean>, val flag22: MutableState<Boolean>, val flag23: MutableState<Boolean>,
    val flag24: MutableState<Boolean>, val flag25: MutableState<Boolean>, val flag26: MutableState<Boolean>,
    val flag27: MutableState<Boolean>, val flag28: MutableState<Boolean>, val flag29: MutableState<Boolean>,
    val flag30: MutableState<Boolean>, val flag31: MutableState<Boolean>, val flag32: MutableState<Boolean>,
    val flag33: MutableState<Boolean>, val flag34: MutableState<Boolean>, val flag35: MutableState<Boolean>,
    val flag36: MutableState<Boolean>, val flag37: MutableState<Boolean>, val value38: MutableState<String?>,
    val value39: MutableState<String?>, val providerSyncSelection: MutableState<Set<ProviderSyncSelection>>,
    val flag41: MutableState<Boolean>, val flag42: MutableState<Boolean>, val flag43: MutableState<Boolean>,
    val flag44: MutableState<Boolean>, val flag45: MutableState<Boolean>, val flag46: MutableState<Boolean>,
    val flag47: MutableState<Boolean>, val value48: MutableState<String?>, val value49: MutableState<String?>,
    val value50: MutableState<String?>, val count51: MutableState<Int>, val value52: MutableState<String?>,
    val value53: MutableState<String?>, val value54: MutableState<String?>, val value55: MutableState<String?>,
)

/** The provider section's state, built around the screen's dialog state. */
internal class SettingsProviderSectionState(val dialogState: SettingsScreenDialogState)
