/*
 * Shows a modal options dialog for one category, with one full-width button for each action
 * callback the caller passes and a Cancel button at the end. Passing null for a callback leaves
 * its button out, so the caller decides which options appear. A canInteract flag starts false and
 * becomes true after 500 ms. Every action, Cancel, back press and outside clicks check that flag,
 * and the flag also feeds the key-event blocker on the Surface. Only Hide and Reorder close the
 * dialog themselves after running; the other actions leave closing to the caller.
 */
package com.beldaria.app.ui.components.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import com.beldaria.app.R
import com.beldaria.app.ui.interaction.mouseClickable
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.onSurfaceDim
import com.beldaria.app.ui.theme.primary
import com.beldaria.app.ui.theme.surfaceElevated
import com.beldaria.domain.model.Category
import kotlinx.coroutines.delay

@Composable
fun CategoryOptionsDialog(
    category: Category,
    onDismissRequest: () -> Unit,
    onSetDefault: (() -> Unit)? = null,
    isPinned: Boolean = false,
    onTogglePin: (() -> Unit)? = null,
    onRename: (() -> Unit)? = null,
    onHide: (() -> Unit)? = null,
    onHideFromLiveTv: (() -> Unit)? = null,
    onClearRecent: (() -> Unit)? = null,
    onLockToggle: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null,
    onReorder: (() -> Unit)? = null
) {
    // Because this is Compose state, setting it to true recomposes the dialog. That rebuilds
    // DialogProperties with back press and outside clicks enabled, and gives the gesture blocker
    // the new value.
    var canInteract by remember { mutableStateOf(false) }
    // The returned handler is attached with onPreviewKeyEvent on the Surface below, so it sees key
    // events before any button inside does.
    val gestureBlocker = rememberDialogOpenGestureBlocker(canInteract)
    // Ignore input for a short moment after opening so the opening gesture doesn't trigger an action
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts once when the dialog enters composition. If the dialog
        // leaves composition before 500 ms, the coroutine is cancelled and the flag never becomes
        // true.
        delay(500L)
        canInteract = true
    }
    // The lambda reads canInteract when it is called, not when it is created, so it is keyed only
    // on onDismissRequest. A dismiss request during the first 500 ms is ignored and the dialog
    // stays open.
    val safeDismissRequest = remember(onDismissRequest) {
        {
            if (canInteract) {
                onDismissRequest()
            }
        }
    }

    // usePlatformDefaultWidth is false so that the width comes from widthFraction below rather
    // than the platform's dialog width.
    Dialog(
        onDismissRequest = safeDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = canInteract,
            dismissOnClickOutside = canInteract,
            usePlatformDefaultWidth = false
        )
    ) {
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // With maxWidth 600dp the card is 0.9 × 600 = 540dp. With 960dp it is 0.56 × 960 ≈
            // 538dp. With 1920dp it is 0.38 × 1920 ≈ 730dp.
            val widthFraction = when {
                maxWidth < 700.dp -> 0.9f
                maxWidth < 1280.dp -> 0.56f
                else -> 0.38f
            }

            Surface(
                modifier = Modifier
                    .fillMaxWidth(widthFraction)
                    .onPreviewKeyEvent(gestureBlocker),
                shape = RoundedCornerShape(24.dp),
                colors = SurfaceDefaults.colors(
                    containerColor = surfaceElevated
                )
            ) {
                // The vertical gradient runs from primary at 8% alpha at the top to transparent at
                // the bottom, drawn over the surfaceElevated container color.
                Column(
                    modifier = Modifier
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    primary.copy(alpha = 0.08f),
                                    Color.Transparent
                                )
                            )
                        )
                        .padding(28.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = category.name,
                        style = MaterialTheme.typography.headlineMedium,
                        color = onSurface
                    )
                    Text(
                        text = stringResource(R.string.library_saved_manage_hint),
                        style = MaterialTheme.typography.bodyMedium,
                        color = onSurfaceDim
                    )

                    // These null checks fix the button order: set default, pin, rename, hide, hide
                    // from Live TV, clear recent, reorder, lock, delete, then Cancel.
                    if (onSetDefault != null) {
                        PremiumDialogAction(
                            label = stringResource(R.string.category_options_set_default),
                            onClick = remember(onSetDefault) {
                                {
                                    // Each action lambda is remembered and keyed on its own
                                    // callback, and it reads canInteract at click time. A click
                                    // before the delay ends does nothing and does not close the
                                    // dialog.
                                    if (canInteract) onSetDefault()
                                }
                            }
                        )
                    }
                    if (onTogglePin != null) {
                        // The pin or unpin label comes from isPinned as the caller passes it. The
                        // dialog keeps no pin state of its own, so the label changes only when the
                        // caller recomposes with a new value.
                        PremiumDialogAction(
                            label = stringResource(if (isPinned) R.string.category_options_unpin else R.string.category_options_pin),
                            onClick = remember(onTogglePin) {
                                {
                                    if (canInteract) onTogglePin()
                                }
                            }
                        )
                    }
                    if (onRename != null) {
                        PremiumDialogAction(
                            label = stringResource(R.string.category_options_rename),
                            onClick = remember(onRename) {
                                {
                                    if (canInteract) onRename()
                                }
                            }
                        )
                    }
                    if (onHide != null) {
                        PremiumDialogAction(
                            label = stringResource(R.string.category_options_hide),
                            onClick = remember(onHide, onDismissRequest) {
                                {
                                    // Hide runs onHide and then calls onDismissRequest directly
                                    // rather than safeDismissRequest. The canInteract check just
                                    // above already covers both calls.
                                    if (canInteract) {
                                        onHide()
                                        onDismissRequest()
                                    }
                                }
                            }
                        )
                    }
                    if (onHideFromLiveTv != null) {
                        PremiumDialogAction(
                            label = stringResource(R.string.category_options_hide_from_live_tv),
                            onClick = remember(onHideFromLiveTv) {
                                {
                                    if (canInteract) onHideFromLiveTv()
                                }
                            }
                        )
                    }
                    // Clear recent and Delete are the only actions marked destructive, so they get
                    // the error container colors from PremiumDialogAction.
                    if (onClearRecent != null) {
                        PremiumDialogAction(
                            label = stringResource(R.string.category_options_clear_recent),
                            onClick = remember(onClearRecent) {
                                {
                                    if (canInteract) onClearRecent()
                                }
                            },
                            isDestructive = true
                        )
                    }
                    if (onReorder != null) {
                        PremiumDialogAction(
                            label = stringResource(R.string.category_options_reorder),
                            onClick = remember(onReorder, onDismissRequest) {
                                {
                                    if (canInteract) {
                                        // Like Hide, Reorder closes the dialog right after its
                                        // callback. Every other action leaves the dialog open
                                        // unless the caller closes it.
                                        onReorder()
                                        onDismissRequest()
                                    }
                                }
                            }
                        )
                    }
                    if (onLockToggle != null) {
                        // The lock or unlock label is chosen from category.isUserProtected()
                        // rather than from a parameter, so it follows the Category object the
                        // caller passes in.
                        PremiumDialogAction(
                            label = stringResource(if (category.isUserProtected()) R.string.category_options_unlock else R.string.category_options_lock),
                            onClick = remember(onLockToggle) {
                                {
                                    if (canInteract) onLockToggle()
                                }
                            }
                        )
                    }
                    if (onDelete != null) {
                        PremiumDialogAction(
                            label = stringResource(R.string.category_options_delete),
                            onClick = remember(onDelete) {
                                {
                                    if (canInteract) onDelete()
                                }
                            },
                            isDestructive = true
                        )
                    }

                    // Cancel passes safeDismissRequest to both the Button and mouseClickable, so
                    // both input paths keep the 500 ms gate.
                    Button(
                        onClick = safeDismissRequest,
                        modifier = Modifier.mouseClickable(onClick = safeDismissRequest),
                        colors = ButtonDefaults.colors(
                            containerColor = Color.White.copy(alpha = 0.08f),
                            contentColor = onSurface
                        )
                    ) { Text(stringResource(R.string.action_cancel)) }
                }
            }
        }
    }
}

/**
 * Draws one full-width dialog button. The same onClick is given to Button and to mouseClickable,
 * so any canInteract check inside the handler applies on both input paths. isDestructive swaps the
 * translucent white container and onSurface text for the theme's errorContainer and
 * onErrorContainer colors.
 */
@Composable
private fun PremiumDialogAction(
    label: String,
    onClick: () -> Unit,
    isDestructive: Boolean = false
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .mouseClickable(onClick = onClick),
        colors = ButtonDefaults.colors(
            containerColor = if (isDestructive) 
                MaterialTheme.colorScheme.errorContainer 
            else 
                Color.White.copy(alpha = 0.08f),
            contentColor = if (isDestructive) 
                MaterialTheme.colorScheme.onErrorContainer 
            else 
                onSurface
        )
    ) {
        Text(label)
    }
}
