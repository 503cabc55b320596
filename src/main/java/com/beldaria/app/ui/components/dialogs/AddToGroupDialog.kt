/*
 * Shows a modal dialog for one piece of content, listing the personal groups it can join or leave
 * plus a set of optional actions, and reports every choice through the caller's callbacks without
 * changing any data itself. Favourites, multiview queueing, hiding, removal from recents and group
 * creation each appear only when their callback (and for some, a channel) is supplied. For the
 * first 500 ms after it opens, the dialog ignores its actions and swallows confirm-key releases.
 * Asking for a new group swaps this dialog out for CreateGroupDialog and brings it back
 * afterwards. Width is fixed on TV and scales with the window elsewhere.
 */
package com.beldaria.app.ui.components.dialogs

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.IconButton
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.OutlinedButton
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text

import com.beldaria.app.R
import com.beldaria.app.device.rememberIsTelevisionDevice
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.mouseClickable
import com.beldaria.domain.model.Category
import com.beldaria.domain.model.Channel

import kotlinx.coroutines.delay

@Composable
fun AddToGroupDialog(
    contentTitle: String,
    channel: Channel? = null,
    groups: List<Category>,
    isFavorite: Boolean,
    memberOfGroups: List<Long>,
    onDismiss: () -> Unit,
    onToggleFavorite: () -> Unit,
    onAddToGroup: (Category) -> Unit,
    onRemoveFromGroup: (Category) -> Unit,
    onCreateGroup: ((String) -> Unit)? = null,
    isQueued: Boolean = false,
    onQueueMultiview: (() -> Unit)? = null,
    onRemoveFromRecent: (() -> Unit)? = null,
    onHide: (() -> Unit)? = null
) {
    // Only one of the two dialogs is ever composed: true shows CreateGroupDialog, false shows the
    // group list.
    var showCreateGroup by remember { mutableStateOf(false) }
    // Starts false and becomes true once, 500 ms after first composition; every guarded action and
    // the key filter read it at event time, not at composition time.
    var canInteract by remember { mutableStateOf(false) }
    // Attached to the favourite button, the first item of the list, so that item is composed and
    // on screen when focus is requested.
    val firstItemFocusRequester = remember { FocusRequester() }
    val isTelevision = rememberIsTelevisionDevice()

    // Keyed on Unit, so this runs once for the whole AddToGroupDialog. It does not run again when
    // the list reappears after CreateGroupDialog closes, so canInteract stays true and focus is
    // not requested a second time.
    LaunchedEffect(Unit) {
        // requestFocus throws if the requester is not yet attached to a focusable node;
        // runCatching contains that, so the delay and the switch to interactive still happen.
        runCatching { firstItemFocusRequester.requestFocus() }
        // The 500 ms window starts after the focus request, so the focused favourite button cannot
        // be triggered by a key still being released from the previous screen.
        delay(500)
        canInteract = true
    }

    // Returning true consumes the event before any button sees it. Only ACTION_UP of the four
    // confirm keys is consumed, so arrow keys, back and key-down events still pass during the
    // lock-out.
    val onPreviewKeyEvent = { event: KeyEvent ->
        val nativeEvent = event.nativeKeyEvent
        if (!canInteract) {
            // Swallow confirm-key releases until the dialog starts accepting input
            nativeEvent.action == AndroidKeyEvent.ACTION_UP &&
                (nativeEvent.keyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER ||
                 nativeEvent.keyCode == AndroidKeyEvent.KEYCODE_ENTER ||
                 nativeEvent.keyCode == AndroidKeyEvent.KEYCODE_BUTTON_A ||
                 nativeEvent.keyCode == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER)
        } else {
            // Once interactive, every key event is passed through untouched.
            false
        }
    }

    // Actions are ignored until the dialog starts accepting input
    val guardedDismiss: () -> Unit = { if (canInteract) onDismiss() }
    // Each guard checks canInteract when invoked. Pointer clicks, focus-based clicks and the
    // dismiss request all go through the same guard, so none of them acts during the first 500 ms.
    val guardedToggleFavorite: () -> Unit = { if (canInteract) onToggleFavorite() }
    // Optional callbacks are called with ?.invoke, so a guarded action whose callback is null does
    // nothing even after the lock-out.
    val guardedQueueMultiview: () -> Unit = { if (canInteract) onQueueMultiview?.invoke() }
    val guardedRemoveFromRecent: () -> Unit = { if (canInteract) onRemoveFromRecent?.invoke() }
    val guardedHide: () -> Unit = { if (canInteract) onHide?.invoke() }
    // Nothing is created here; it only flips showCreateGroup, and only when a create callback
    // exists, so the sub-dialog can never open without somewhere to send the name.
    val guardedCreateGroup: () -> Unit = { if (canInteract && onCreateGroup != null) showCreateGroup = true }
    // Group callbacks receive the whole Category, not just its id, so the caller decides how to
    // persist the change.
    val guardedAddToGroup: (Category) -> Unit = { group -> if (canInteract) onAddToGroup(group) }
    val guardedRemoveFromGroup: (Category) -> Unit = { group -> if (canInteract) onRemoveFromGroup(group) }

    // The null check is repeated because onCreateGroup is a captured parameter that could become
    // null on a later recomposition while showCreateGroup is still true.
    if (showCreateGroup && onCreateGroup != null) {
        // onCreate forwards the name first and closes second, so the caller receives the name
        // before this dialog list is composed again.
        CreateGroupDialog(
            onDismiss = { showCreateGroup = false },
            onCreate = { name ->
                onCreateGroup(name)

                showCreateGroup = false
            }
        )
    }

    // This dialog leaves composition while the create dialog is open, rather than stacking under
    // it. Its per-item focus state is therefore rebuilt when it returns.
    if (!showCreateGroup) {
        // Back presses and outside taps arrive as onDismissRequest and go through the same 500 ms
        // guard. usePlatformDefaultWidth = false lets the width modifier chosen below take effect
        // instead of the platform's default dialog width.
        Dialog(
            onDismissRequest = guardedDismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // The whole card is built as a lambda that takes a width modifier, so the TV and
            // non-TV branches at the end share one layout and differ only in width.
            val dialogBody: @Composable (Modifier) -> Unit = { dialogBodyModifier ->
                Surface(
                    modifier = dialogBodyModifier.padding(16.dp).onPreviewKeyEvent(onPreviewKeyEvent),
                    shape = RoundedCornerShape(16.dp),
                    colors = SurfaceDefaults.colors(containerColor = AppColors.surfaceElevated),
                ) {
                    Column(modifier = Modifier.padding(24.dp)) {
                        // Header row: the title takes weight 1f and the close button keeps only
                        // its own size, so a long title shrinks or wraps instead of pushing the
                        // button out.
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // contentTitle is substituted into the add_group_manage_title string
                            // resource as its format argument.
                            Text(
                                text = stringResource(R.string.add_group_manage_title, contentTitle),
                                style = MaterialTheme.typography.titleLarge,
                                color = AppColors.textPrimary,
                                modifier = Modifier.weight(1f)
                            )
                            // The same guarded dismiss is wired both as the button's click and
                            // through mouseClickable.
                            IconButton(
                                onClick = guardedDismiss,
                                modifier = Modifier.mouseClickable(onClick = guardedDismiss)
                            ) {
                                Icon(Icons.Default.Close, contentDescription = null)
                            }
                        }

                        // weight(1f) gives the list the height left under the header, and the list
                        // scrolls when its buttons do not fit.
                        LazyColumn(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Always present, unlike the optional items below, so
                            // firstItemFocusRequester always has a target.
                            item {
                                // Each item keeps its own focus flag, updated by onFocusChanged,
                                // to drive the focus colouring drawn by the modifiers below.
                                var isFavoriteFocused by remember { mutableStateOf(false) }
                                // Container colour precedence: focus beats favourite state.
                                // Focused gives the focus colour; unfocused and already a
                                // favourite gives warning; unfocused and not a favourite gives
                                // brand. Content stays black in all three.
                                Button(
                                    onClick = guardedToggleFavorite,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .focusRequester(firstItemFocusRequester)
                                        .onFocusChanged { isFavoriteFocused = it.isFocused }
                                        .background(
                                            color = if (isFavoriteFocused) AppColors.focus else Color.Transparent,
                                            shape = CircleShape
                                        )
                                        .border(
                                            width = if (isFavoriteFocused) 3.dp else 0.dp,
                                            color = if (isFavoriteFocused) AppColors.focus else Color.Transparent,
                                            shape = CircleShape
                                        )
                                        .mouseClickable(onClick = guardedToggleFavorite),
                                    colors = ButtonDefaults.colors(
                                        containerColor = if (isFavoriteFocused) AppColors.focus else if (isFavorite) AppColors.warning else AppColors.brand,
                                        contentColor = Color.Black
                                    )
                                ) {
                                    // The icon description and the label use the same string,
                                    // chosen by isFavorite, so the button always names the action
                                    // a click would perform.
                                    Icon(
                                        Icons.Default.Star,
                                        contentDescription = if (isFavorite) stringResource(R.string.add_group_remove_favorites) else stringResource(R.string.add_group_add_favorites),
                                        tint = Color.Black
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    Text(
                                        if (isFavorite) stringResource(R.string.add_group_remove_favorites) else stringResource(R.string.add_group_add_favorites),
                                        color = Color.Black
                                    )
                                }
                            }

                            // Shown only when there is a channel and a queue callback; supplying
                            // only one of them hides the item.
                            if (channel != null && onQueueMultiview != null) {
                                item {
                                    var isQueueFocused by remember { mutableStateOf(false) }
                                    // isQueued only dims the success colour to 80% alpha and
                                    // switches the label. A click still calls the same queue
                                    // callback, so the caller decides what a second click means.
                                    Button(
                                        onClick = guardedQueueMultiview,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .onFocusChanged { isQueueFocused = it.isFocused }
                                            .background(
                                                color = if (isQueueFocused) AppColors.focus else Color.Transparent,
                                                shape = CircleShape
                                            )
                                            .border(
                                                width = if (isQueueFocused) 3.dp else 0.dp,
                                                color = if (isQueueFocused) AppColors.focus else Color.Transparent,
                                                shape = CircleShape
                                            )
                                            .mouseClickable(onClick = guardedQueueMultiview),
                                        colors = ButtonDefaults.colors(
                                            containerColor = if (isQueueFocused) AppColors.focus else if (isQueued) AppColors.success.copy(alpha = 0.8f) else AppColors.success
                                        )
                                    ) {
                                        Icon(
                                            Icons.Default.Add,
                                            contentDescription = stringResource(R.string.multiview_add_to_split),
                                            tint = if (isQueueFocused) Color.Black else Color.White
                                        )
                                        Spacer(Modifier.width(8.dp))
                                        Text(
                                            if (isQueued) stringResource(R.string.multiview_queued) else stringResource(R.string.multiview_add_to_split),
                                            color = if (isQueueFocused) Color.Black else Color.White
                                        )
                                    }
                                }
                            }

                            // The hide action, like queueing, needs both a channel and its
                            // callback.
                            if (channel != null && onHide != null) {
                                item {
                                    var isHideFocused by remember { mutableStateOf(false) }
                                    // The surfaceAccent and textPrimary colours used here match
                                    // the group buttons, with black content on the focus colour.
                                    Button(
                                        onClick = guardedHide,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .onFocusChanged { isHideFocused = it.isFocused }
                                            .background(
                                                color = if (isHideFocused) AppColors.focus else Color.Transparent,
                                                shape = CircleShape
                                            )
                                            .border(
                                                width = if (isHideFocused) 3.dp else 0.dp,
                                                color = if (isHideFocused) AppColors.focus else Color.Transparent,
                                                shape = CircleShape
                                            )
                                            .mouseClickable(onClick = guardedHide),
                                        colors = ButtonDefaults.colors(
                                            containerColor = if (isHideFocused) AppColors.focus else AppColors.surfaceAccent,
                                            contentColor = if (isHideFocused) Color.Black else AppColors.textPrimary
                                        )
                                    ) {
                                        // The Lock icon stands for the hide action; its
                                        // description and the label share the channel_action_hide
                                        // string.
                                        Icon(
                                            Icons.Default.Lock,
                                            contentDescription = stringResource(R.string.channel_action_hide),
                                            tint = if (isHideFocused) Color.Black else AppColors.textPrimary
                                        )
                                        Spacer(Modifier.width(8.dp))
                                        Text(
                                            stringResource(R.string.channel_action_hide),
                                            color = if (isHideFocused) Color.Black else AppColors.textPrimary
                                        )
                                    }
                                }
                            }

                            // Unlike queue and hide, this depends only on its callback and is
                            // shown even when channel is null.
                            if (onRemoveFromRecent != null) {
                                item {
                                    var isRemoveFocused by remember { mutableStateOf(false) }
                                    // Uses the theme's errorContainer and onErrorContainer pair
                                    // rather than AppColors, except when focused.
                                    Button(
                                        onClick = guardedRemoveFromRecent,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .onFocusChanged { isRemoveFocused = it.isFocused }
                                            .background(
                                                color = if (isRemoveFocused) AppColors.focus else Color.Transparent,
                                                shape = CircleShape
                                            )
                                            .border(
                                                width = if (isRemoveFocused) 3.dp else 0.dp,
                                                color = if (isRemoveFocused) AppColors.focus else Color.Transparent,
                                                shape = CircleShape
                                            )
                                            .mouseClickable(onClick = guardedRemoveFromRecent),
                                        colors = ButtonDefaults.colors(
                                            containerColor = if (isRemoveFocused) AppColors.focus else MaterialTheme.colorScheme.errorContainer,
                                            contentColor = if (isRemoveFocused) Color.Black else MaterialTheme.colorScheme.onErrorContainer
                                        )
                                    ) {
                                        // Icon tint follows the same focus switch as the text, so
                                        // both stay readable on the focus colour.
                                        Icon(
                                            Icons.Default.Close,
                                            contentDescription = stringResource(R.string.channel_options_remove_from_recent),
                                            tint = if (isRemoveFocused) Color.Black else MaterialTheme.colorScheme.onErrorContainer
                                        )
                                        Spacer(Modifier.width(8.dp))
                                        Text(
                                            stringResource(R.string.channel_options_remove_from_recent),
                                            color = if (isRemoveFocused) Color.Black else MaterialTheme.colorScheme.onErrorContainer
                                        )
                                    }
                                }
                            }

                            // The spacer is its own list item, so the gap adds to the 8dp spacedBy
                            // gap that LazyColumn already puts between items.
                            item {
                                Spacer(Modifier.height(8.dp))
                            }

                            // Items have no key, so each remembered focus flag belongs to a list
                            // position. If the groups list is reordered, a flag may carry over to
                            // a different group.
                            items(groups) { group ->
                                var isGroupFocused by remember { mutableStateOf(false) }
                                // Membership is a linear search of memberOfGroups by group.id. For
                                // example, with memberOfGroups [3, 7], group 7 is a member, so a
                                // click removes it, while group 5 is not, so a click adds it.
                                val isMember = memberOfGroups.contains(group.id)
                                // The branch is taken from isMember as computed at this
                                // composition. The button shows only the group name, so membership
                                // is visible only through what a click does.
                                val onGroupClick: () -> Unit = {
                                    if (isMember) guardedRemoveFromGroup(group) else guardedAddToGroup(group)
                                }
                                // Group buttons use only the container colour for focus, with no
                                // focus background or border modifiers.
                                Button(
                                    onClick = onGroupClick,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .onFocusChanged { isGroupFocused = it.isFocused }
                                        .mouseClickable(onClick = onGroupClick),
                                    colors = ButtonDefaults.colors(
                                        containerColor = if (isGroupFocused) AppColors.focus else AppColors.surfaceAccent,
                                        contentColor = if (isGroupFocused) Color.Black else AppColors.textPrimary
                                    )
                                ) {
                                    // The list shows group.name as given, with no truncation or
                                    // formatting.
                                    Text(group.name)
                                }
                            }

                            // Creating a group is offered only when a create callback exists,
                            // matching the check in guardedCreateGroup.
                            if (onCreateGroup != null) {
                                item {
                                    // The spacer sits inside the same item as the button, so it
                                    // scrolls with it and adds space above it.
                                    var isCreateFocused by remember { mutableStateOf(false) }
                                    Spacer(Modifier.height(8.dp))
                                    // Outlined style: unfocused, the button has a transparent
                                    // container and a 1dp brandMuted border at 55% alpha; focused,
                                    // it gets a 3dp border and container in the focus colour.
                                    OutlinedButton(
                                        onClick = guardedCreateGroup,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .onFocusChanged { isCreateFocused = it.isFocused }
                                            .background(
                                                color = if (isCreateFocused) AppColors.focus else Color.Transparent,
                                                shape = CircleShape
                                            )
                                            .border(
                                                width = if (isCreateFocused) 3.dp else 1.dp,
                                                color = if (isCreateFocused) AppColors.focus else AppColors.brandMuted.copy(alpha = 0.55f),
                                                shape = CircleShape
                                            )
                                            .mouseClickable(onClick = guardedCreateGroup),
                                        colors = ButtonDefaults.colors(
                                            containerColor = if (isCreateFocused) AppColors.focus else Color.Transparent,
                                            contentColor = if (isCreateFocused) Color.Black else AppColors.textPrimary
                                        )
                                    ) {
                                        // Only the label is shown here; the name itself is entered
                                        // in CreateGroupDialog.
                                        Text(stringResource(R.string.add_group_create))
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // When rememberIsTelevisionDevice reports a TV, the card is always 400dp wide whatever
            // the screen size.
            if (isTelevision) {
                dialogBody(Modifier.width(400.dp))
            } else {
                // BoxWithConstraints gives maxWidth, the width the dialog window offers, and the
                // box centres the card within it.
                BoxWithConstraints(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Breakpoints are strict less-than checks. At 600dp the card is 92% (552dp).
                    // At exactly 700dp it falls to 58% (406dp). At 1000dp it is 58% (580dp). From
                    // 1280dp up it is a fixed 400dp.
                    val dialogWidth = when {
                        maxWidth < 700.dp -> Modifier.fillMaxWidth(0.92f)
                        maxWidth < 1280.dp -> Modifier.fillMaxWidth(0.58f)
                        else -> Modifier.width(400.dp)
                    }
                    // The chosen width goes in as the outermost modifier, before the Surface's own
                    // padding.
                    dialogBody(dialogWidth)
                }
            }
        }
    }
}
